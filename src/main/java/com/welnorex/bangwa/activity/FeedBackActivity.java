/*
 * Lets the logged-in user write feedback, choose one of two categories with two image toggles, and
 * submit it through the feedback API. Each toggle posts message 1 or 2 to a handler, which swaps
 * the pressed images and sets the type field. loadData() sends the uid, that type and the text,
 * and closes the screen when the JSON reply reports success.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.FeedbackApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity {

	private EditText et_content;
	private ImageView im_feedback,im_suggest;
	private TextView tv_submit;
	private Button btn_head_left;
	/**
	 * Category sent with the feedback: 1 for the im_feedback choice and 2 for im_suggest. It
	 * starts at 1, which matches the handler's case 1.
	 */
	private int type =1;
	private UserModel userModel;
	private ApiClient client;
	private FeedbackApi feedBackApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);

		client = new ApiClient(this);
		userModel = BaseApplication.getInstance().getLoginUser();
		tv_submit = (TextView)findViewById(R.id.tv_submit);
		im_feedback = (ImageView)findViewById(R.id.im_feedback);
		im_suggest = (ImageView)findViewById(R.id.im_suggest);
		et_content = (EditText)findViewById(R.id.et_content);

		btn_head_left = (Button)findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(clicklistener);
		tv_submit.setOnClickListener(clicklistener);
		feedBackApi = new FeedbackApi();
		im_feedback.setOnClickListener(clicklistener);
		im_suggest.setOnClickListener(clicklistener);
	}


	/**
	 * 提交反馈内容
	 */
	private void loadData(String content) {
		
		// The uid comes from the login user read in onCreate, so a logged-in user is needed to
		// submit.
		feedBackApi.setUid(userModel.uid);
		feedBackApi.setType(type);
		feedBackApi.setContent(content);
		
		client.api(feedBackApi, new ApiListener() {
			@Override
			public void onStart() {
				// Each of the three result callbacks closes the dialog opened here, so every
				// outcome dismisses it.
				ProgressDialogUtil.openProgressDialog(FeedBackActivity.this,
						"", "正在提交。。。");
			}
			
			@Override
			public void onException(Exception e) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
			}
			
			@Override
			public void onError(String error) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.Log(error);
				Toast.makeText(FeedBackActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				if (StringUtils.isNotBlank(jsonStr)) {

					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						boolean success = jsonObject.optBoolean("success");
						jsonObject.optInt("result");
						String error_msg = jsonObject.optString("error_msg");
						// error_msg is shown whether or not the request succeeded, so the server's
						// message also serves as the success notice.
						ToastUtils.showShortToast(FeedBackActivity.this, error_msg);
						// Only a reply with success true closes the screen. Otherwise the typed
						// text stays in place to edit or resend.
						if(success){
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, true);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	View.OnClickListener clicklistener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_submit:
				String content = et_content.getText().toString();
				// Only an exactly empty string is rejected; text made only of whitespace is still
				// submitted.
				if(content.equals("")){
					Toast.makeText(FeedBackActivity.this, "请输入您的建议", Toast.LENGTH_SHORT).show();
				}else{
					loadData(content);
				}
				
				break;
			case R.id.btn_head_left:
				onBackPressed();
				break;
			case R.id.im_feedback:
				handler.sendEmptyMessage(1);
				break;
			case R.id.im_suggest:
				handler.sendEmptyMessage(2);
				break;
			}
		}
	};

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				im_feedback.setImageResource(R.drawable.feedback_press);
				im_suggest.setImageResource(R.drawable.suggest);
				type = 1;
				break;
			case 2:
				im_feedback.setImageResource(R.drawable.feedback);
				im_suggest.setImageResource(R.drawable.suggest_press);
				type = 2;
				break;

			}
		}
	};
}
