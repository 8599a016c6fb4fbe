/*
 * Fetches one inquiry by the "id" intent extra and shows it. For any userType other than 256, the
 * user can also edit and send a reply. No layout is set until the detail request succeeds:
 * onCreate starts the request, and onComplete stores the parsed model and calls init, which picks
 * a layout and binds the views. Tapping the right header button calls reply, which sends the text
 * with the loaded inquiry's id, uid and buyerId. The shared inquiryDetailModel field means reply
 * depends on init having run first.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.InquiryDetailApi;
import com.welnorex.bangwa.api.InquiryReplyApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.InquiryDetailModel;
import com.welnorex.bangwa.utils.ImageUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;

import java.lang.reflect.Type;

public class InquiryDetailActivity extends Activity implements View.OnClickListener {
	private String id;
	private ImageView id_productImage;
	private TextView id_productName, id_productPrice, id_contactor,
			id_remarks, id_telephone;
	private Button btn_head_left, btn_head_right;
	private TextView txt_head_title;
	private ApiClient client;
	private InquiryDetailApi inquiryDetailApi;
	private ApiClient apiClient;
	private InquiryReplyApi replyApi;

	private EditText id_reply;

	/**
	 * Defaults to 0 when the extra is absent; only 256 selects the read-only layout, and every
	 * other value gets the reply layout.
	 */
	private int userType = 0;

	/**
	 * Assigned only in the detail request's onComplete, so it is null until a response with a
	 * non-null result arrives.
	 */
	private InquiryDetailModel inquiryDetailModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		userType = getIntent().getIntExtra("userType", 0);
		client = new ApiClient(this);
		inquiryDetailApi = new InquiryDetailApi(id);
		// Until this callback succeeds the activity has no content view, so no view may be touched
		// before init.
		client.api(inquiryDetailApi, new ApiListener() {
			@Override
			public void onStart() {
				// The dialog opened here is closed in each of the three other callbacks.
				ProgressDialogUtil.openProgressDialog(
						InquiryDetailActivity.this, "", "正在加载...");
			}

			@Override
			public void onException(Exception ex) {
				ProgressDialogUtil.closeProgressDialog();
				// Failures are only logged, and the screen stays open without a layout.
				LogUtil.ErrorLog(ex);

			}

			@Override
			public void onError(String errorStr) {
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.Log(errorStr);
			}

			@Override
			public void onComplete(String json) {
				ProgressDialogUtil.closeProgressDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<InquiryDetailModel>>() {
				}.getType();
				BaseModel<InquiryDetailModel> base = gson.fromJson(json, type);
				// A null parse result, as Gson returns for an empty body, or a missing result
				// closes the screen instead of showing empty fields.
				if (base == null || base.result == null) {
					finish();
					return;
				}
				inquiryDetailModel = base.result;
				// init reads inquiryDetailModel fields, so it must come after the assignment
				// above.
				init();
			}
		}, true);
	}

	private void init() {
		// 256: purchaser view without reply editing
		if (userType == 256) {
			setContentView(R.layout.inquiry_detail_activity);
		} else {
			// btn_head_right and id_reply are bound only in this branch, and only here does the
			// right button get a listener, so reply can run only with this layout.
			setContentView(R.layout.inquiry_detail_activity2);
			btn_head_right = (Button) findViewById(R.id.btn_head_right);
			btn_head_right.setText("完成");
			btn_head_right.setOnClickListener(this);
			id_telephone = (TextView) findViewById(R.id.id_telephone);
			id_telephone.setText(inquiryDetailModel.telephone);
			id_reply = (EditText) findViewById(R.id.id_reply);
			// Pre-fills any existing reply so the user edits it rather than starting from blank.
			id_reply.setText(inquiryDetailModel.reply);
		}
		id_productImage = (ImageView) findViewById(R.id.id_productImage);
		id_productName = (TextView) findViewById(R.id.id_productName);
		id_productPrice = (TextView) findViewById(R.id.id_productPrice);
		id_contactor = (TextView) findViewById(R.id.id_contactor);
		id_remarks = (TextView) findViewById(R.id.id_remarks);
		// The image is loaded only for a non-empty URL; otherwise the ImageView keeps whatever the
		// layout sets.
		if (StringUtils.isNotEmpty(inquiryDetailModel.productImage)) {
			ImageUtils.loadImage(this, inquiryDetailModel.productImage,
					id_productImage);
		}

		id_productName.setText(inquiryDetailModel.productName);
		id_productPrice.setText(inquiryDetailModel.productPrice);
		id_contactor.setText(inquiryDetailModel.contactor);
		id_remarks.setText(inquiryDetailModel.remarks);

		// The header views are bound after the layout choice, so both layouts must contain
		// btn_head_left and txt_head_title.
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(this);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_title.setText("询价详情");

	}

	private void reply() {
		// Only an exactly empty string is rejected; text of only spaces is sent.
		if (id_reply.getText().toString().equals("")) {
			Toast.makeText(this, "请填写回复内容", Toast.LENGTH_SHORT).show();
		} else {
			// Disabled while the request is in flight so a second tap cannot send the reply twice.
			// It is re-enabled when the request ends, whether it succeeds or fails.
			btn_head_right.setClickable(false);
			apiClient = new ApiClient(this);
			// The ids come from the loaded model, so the reply targets the inquiry that is shown
			// and not the raw "id" extra.
			replyApi = new InquiryReplyApi(inquiryDetailModel.id,
					inquiryDetailModel.uid, inquiryDetailModel.buyerId,
					id_reply.getText().toString());
			apiClient.api(replyApi, new ApiListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onException(Exception ex) {
					ProgressDialogUtil.closeProgressDialog();
					LogUtil.ErrorLog(ex);
					btn_head_right.setClickable(true);

				}

				@Override
				public void onError(String errorStr) {
					ProgressDialogUtil.closeProgressDialog();
					LogUtil.Log(errorStr);
					btn_head_right.setClickable(true);
					Toast.makeText(InquiryDetailActivity.this, errorStr,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(String json) {
					ProgressDialogUtil.closeProgressDialog();
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<BaseModel<String>>() {
						}.getType();
						BaseModel<String> base = gson.fromJson(json, type);
						String result = base.result;
						// Both outcomes show the server's error_msg, so the server text serves as
						// feedback either way.
						if (base.success) {
							Toast.makeText(InquiryDetailActivity.this,
									base.error_msg, Toast.LENGTH_SHORT).show();

						} else {
							LogUtil.Log(base.error_msg);
							Toast.makeText(InquiryDetailActivity.this,
									base.error_msg, Toast.LENGTH_SHORT).show();

						}
						btn_head_right.setClickable(true);
						// The screen closes after any parsed response, success or not; only a
						// parse exception keeps it open so the user can retry.
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						btn_head_right.setClickable(true);
						Toast.makeText(InquiryDetailActivity.this, "回复失败，请重试",
								Toast.LENGTH_SHORT).show();
					}

				}
			}, true);
		}

	}

	@Override
	public void onClick(View v) {
		// The left header button goes back; the right one, wired only in the reply layout, sends
		// the reply.
		switch (v.getId()) {
		case R.id.btn_head_left:
			onBackPressed();
			break;
		case R.id.btn_head_right:
			reply();
			break;
		}

	}

}
