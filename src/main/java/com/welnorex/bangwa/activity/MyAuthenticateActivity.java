/*
 * Lets the user pick a photo for one kind of authentication document and upload it, reporting
 * progress and returning RESULT_OK when the server accepts it. The document kind is chosen by
 * matching the TITLE extra against three string resources. That kind, the user id and act "edit"
 * are set on an AuthenticateApi in onCreate. Picking a photo stores its path in the static picPath
 * and on the API, then swaps the pick button for the upload button. Upload posts message 1 to the
 * handler, which runs toUploadFile on a new thread. UploadUtil's callbacks are turned into
 * Messages, so progress and the final response are handled on the handler's thread.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.AuthenticateApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.http.UploadUtil;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.utils.ImageUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;

import uk.co.senab.photoview.PhotoView;

/**
 * 个人中心---->我的认证
 *
 */
public class MyAuthenticateActivity extends Activity implements View.OnClickListener, UploadUtil.OnUploadProcessListener{
	/**
	 * Static, so it is shared by every instance of this activity; it is set only in
	 * onActivityResult and tested before an upload starts.
	 */
	public static String picPath = null;
	private ImageButton imbtn_head_left,btn_head_right_default,btn_head_right_update;
	private ProgressBar progressBar;
	private ApiClient client;
	private PhotoView imgCamera;
	private TextView tv_head_title;
	private AuthenticateApi authenticateApi;
	public static final String TITLE = "title";
	public static final String IMG = "img";
	private Integer authenticate;
	private boolean isUploading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_authenticate_activity);
		progressBar = (ProgressBar) findViewById(R.id.prb_upload);
		initView();
		client = new ApiClient(this);
		authenticateApi = new AuthenticateApi();
		// The numeric uid is sent as a string.
		authenticateApi.setUid(String.valueOf(UserInfoUtils.getUserInfo().uid));
		authenticateApi.setAct("edit");
		// Maps the title to auth type "1", "2" or "3"; a title matching none of the three
		// resources leaves the type null.
		authenticateApi.setAuth_type(getAct(getIntent().getStringExtra(TITLE)));
		tv_head_title.setText(getIntent().getStringExtra(TITLE));
		// Shows the image already on file, whose address comes from the IMG extra, until a new
		// photo is picked.
		BaseApplication.getInstance().getImageWorker().loadBitmap(getIntent().getStringExtra(IMG), imgCamera);
	}
	/**
	 * Compares against localized resource strings, so the TITLE extra must be exactly one of those
	 * three texts, e.g. the business-license text gives "1".
	 */
	private String getAct(String act) {
		String  authType = null;
		if(act.equals(getResources().getString(R.string.type_business_license))){
			authType = "1";
		}else if(act.equals(getResources().getString(R.string.type_3CORQS_license))){
			authType = "2";
		}else if(act.equals(getResources().getString(R.string.type_legal_license))){
			authType = "3";
		}
		return authType;
	}
	private void initView() {
		imgCamera = (PhotoView) findViewById(R.id.img_camera);
		imbtn_head_left = (ImageButton) findViewById(R.id.imbtn_head_left);
		btn_head_right_default = (ImageButton) findViewById(R.id.btn_head_right_default);
		btn_head_right_update = (ImageButton) findViewById(R.id.btn_head_right_update);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		imbtn_head_left.setOnClickListener(this);
		btn_head_right_default.setOnClickListener(this);
		btn_head_right_update.setOnClickListener(this);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	/**
	 * The handler also switches on the literal 1 (start upload), so no new code may reuse 1.
	 */
	private static final int UPLOAD_FILE_DONE = 2;
	private static final int UPLOAD_IN_PROCESS = 5;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Blocks a second upload and leaving mid-upload; nothing here re-enables them, and
				// the screen closes once a response body arrives.
				btn_head_right_update.setClickable(false);
				imbtn_head_left.setClickable(false);
				isUploading = true;
				// The network call runs off the handler's thread; results come back only through
				// the listener methods above.
				new Thread(){
					public void run() {
						toUploadFile();
					};
				}.start();
				break;

			case UPLOAD_FILE_DONE:
				String result = "响应码："+msg.arg1+"\n"+"响应信息："+msg.obj+"\n"
						+	"耗时："+UploadUtil.getRequestTime()+"秒";
				LogUtil.Log(result);
				// A null body is only logged. The screen stays open with no result set. A failed
				// upload or a body that is not JSON counts as a failed submission.
				if(msg.obj != null){
					Gson gson = new Gson();
					Type typeOfT = new TypeToken<BaseModel>(){}.getType();
					BaseModel baseModel = null;
					try {
						baseModel = gson.fromJson(msg.obj.toString(), typeOfT);
					} catch (JsonParseException e) {
						LogUtil.Log("Exception=" + e);
					}
					// Success needs both a parsed model and its success flag; the activity
					// finishes either way once a body has arrived.
					if(baseModel != null && baseModel.success){
						Intent i = new Intent();
						setResult(Activity.RESULT_OK, i);
					}else{
						ToastUtils.showToast(MyAuthenticateActivity.this, "审核资料提交失败,请稍后重试");
					}
					finish();
				}
				break;
			case UPLOAD_INIT_PROCESS:
				progressBar.setMax(msg.arg1);
				break;
			case UPLOAD_IN_PROCESS:
				progressBar.setProgress(msg.arg1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbtn_head_left:
			onBackPressed();
			break;
		case R.id.btn_head_right_default:
			Intent intent = new Intent(MyAuthenticateActivity.this,SelectPicActivity.class);
			intent.putExtra("isCrop", false);
			// Request code 3 is the one matched in onActivityResult; isCrop false asks the picker
			// for the uncropped photo.
			startActivityForResult(intent , 3);
			break;
		case R.id.btn_head_right_update:
			// Guards the upload on picPath, not on the API's image field; both are set together in
			// onActivityResult.
			if (picPath != null) {
				handler.sendEmptyMessage(1);
				tv_head_title.setText("上传中...");
			} else {
				// Duration 1 is Toast.LENGTH_LONG.
				Toast.makeText(this, "请选择/拍摄认证图片", 1).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 3:
				// Clears the old preview before the new bitmap is loaded.
				imgCamera.setImageBitmap(null);

				picPath = data.getStringExtra("photo_path");
				LogUtil.Log("最终选择的图片=" + picPath);

				Bitmap bm = ImageUtils.getimage(picPath);
				imgCamera.setImageBitmap(bm);
				// The same path that is previewed becomes the file sent by toUploadFile.
				authenticateApi.setImage(picPath);
				btn_head_right_default.setVisibility(View.INVISIBLE);
				btn_head_right_update.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
	private void toUploadFile()
	{
		UploadUtil uploadUtil = UploadUtil.getInstance();
		// The listener must be set before uploadFile so that the init, progress and done callbacks
		// reach this activity.
		uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态

		// Sends the picked file under the field name "image[]" to the API URL, together with the
		// uid, act and auth type set in onCreate.
		uploadUtil.uploadFile(authenticateApi.getImage(),
				"image[]", authenticateApi.getUrl(),authenticateApi.getParamMap());
	}
}
