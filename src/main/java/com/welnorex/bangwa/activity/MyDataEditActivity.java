/*
 * Edits the logged-in user's profile: contact name, sex, introduction and avatar. coop fetches the
 * current profile with act "edit" and writes it into UserInfoUtils. Only on success does it call
 * init, which binds the views, attaches the click listeners and fills the form. Until then no
 * button or the avatar responds. Submit posts message 1; the handler starts a thread running
 * toUploadFile, which builds a new UserInfoApi from the form and uploads the chosen avatar with
 * it. The upload's done callback returns to the handler, which sets result -1 (RESULT_OK) and
 * finishes on success, or shows a failure toast and stays.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.UserInfoApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.http.UploadUtil;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.ImageUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;
import com.welnorex.bangwa.widget.RoundAngleImageView;

import java.lang.reflect.Type;

public class MyDataEditActivity extends Activity implements
		View.OnClickListener, UploadUtil.OnUploadProcessListener {
	/**
	 * Profile returned by the server; userInfo is the login user taken from BaseApplication and
	 * supplies uid and type.
	 */
	private UserModel userModel;
	private UserModel userInfo;
	private ApiClient client;
	private UserInfoApi userInfoApi;
	private UserInfoApi userInfoApi2;

	private EditText et_nickname;
	private EditText et_introduction;
	private RadioGroup rg_sex;
	private RadioButton rb_male;
	private RadioButton rb_female;
	private RoundAngleImageView se_head;
	/**
	 * Stays null until a non-empty picture path is picked; it is the file passed to the upload.
	 */
	private String logo;
	public static String picPath = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_data_edit);
		userInfo = BaseApplication.getInstance().getLoginUser();
		coop();
	}

	private void init() {
		((Button) findViewById(R.id.btn_head_left)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_head_right)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_head_right)).setText("提交");
		((TextView) findViewById(R.id.txt_head_title)).setText("编辑个人资料");
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_introduction = (EditText) findViewById(R.id.et_introduction);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		se_head = (RoundAngleImageView) findViewById(R.id.se_head);
		se_head.setOnClickListener(this);
		// The form is filled only for user types 32 and 64; any other type leaves it blank.
		if (userModel != null && (userModel.type == 32 || userModel.type == 64)) {
			if (userModel.contactor != null) {
				et_nickname.setText(userModel.contactor);
			}
			if (userModel.introduction != null) {
				// A literal "null" text from the server is shown as an empty introduction.
				if("null".equals(userModel.introduction)){
					et_introduction.setText("");
				}else{
					et_introduction.setText(userModel.introduction);
				}
			}else{
				et_introduction.setText("");
			}
			// Sex "0" checks male and "1" female; any other value leaves the layout's default
			// checked state.
			if ("0".equals(userModel.sex)) {
				rb_male.setChecked(true);
				rb_female.setChecked(false);
			} else if ("1".equals(userModel.sex)) {
				rb_female.setChecked(true);
				rb_male.setChecked(false);
			}
			if (StringUtils.isNotEmpty(userModel.logo)) {
				ImageUtils.loadImage(this, userModel.logo, se_head);
			}
		}

	}

	private void coop() {
		client = new ApiClient(this);
		userModel = new UserModel();
		userInfoApi2 = new UserInfoApi();
		userInfoApi2.setUid(userInfo.uid);
		// An isMember extra of 1 requests the type-64 profile instead of the login user's own
		// type; toUploadFile applies the same rule.
		if (getIntent().getIntExtra("isMember", 0) == 1) {
			userInfoApi2.setType(64);
		} else {
			userInfoApi2.setType(userInfo.type);
		}
		userInfoApi2.setAct("edit");
		client.api(userInfoApi2, new ApiListener() {
			@Override
			public void onError(String error) {
				LogUtil.Log("error=" + error);
				ToastUtils.showShortToast(MyDataEditActivity.this,error);
				super.onError(error);
			}

			@Override
			public void onException(Exception e) {
				LogUtil.Log("Exception=" + e);
				super.onException(e);
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				BaseModel baseModel;
				Type typeOfT = new TypeToken<BaseModel<UserModel>>() {
				}.getType();
				baseModel = gson.fromJson(jsonStr, typeOfT);
				// On failure nothing further happens, so init never runs and the form stays
				// unbound.
				if (baseModel.success) {
					userModel = (UserModel) baseModel.result;
					// The fetched model replaces the stored user info, so the stored values of
					// these two fields are copied onto it first and kept.
					userModel.minfo = UserInfoUtils.getUserInfo().minfo;
					userModel.isDistributor = UserInfoUtils.getUserInfo().isDistributor;
					UserInfoUtils.setUserInfo(userModel);
					init();
				}
			}
		}, true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_head_left: {
			onBackPressed();
			break;
		}
		case R.id.btn_head_right: {

			// Message 1 is handled by the handler below, which starts the upload thread.
			handler.sendEmptyMessage(1);
			break;
		}
		case R.id.se_head: {
			Intent selectPicIntent = new Intent(MyDataEditActivity.this,SelectPicActivity.class);
			// Request code 3 is matched in onActivityResult.
			startActivityForResult(selectPicIntent, 3);
			break;
		}
		}
	}

	private static final int UPLOAD_FILE_DONE = 2;
	private static final int UPLOAD_IN_PROCESS = 5;
	private static final int UPLOAD_INIT_PROCESS = 4;
	/**
	 * Only messages 1 and 2 do anything here; progress messages 4 and 5 fall to default and are
	 * dropped.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new Thread(){
					public void run() {
						toUploadFile();

					};
				}.start();
				break;		
			case UPLOAD_FILE_DONE:
				String result = "响应码：" + msg.arg1 + "\n" + "响应信息："
						+ msg.obj + "\n" + "耗时："
						+ UploadUtil.getRequestTime() + "秒";
				LogUtil.Log(result);

				Gson gson = new Gson();
				BaseModel<UserModel> baseModel;
				Type typeOfT = new TypeToken<BaseModel<UserModel>>() {
				}.getType();
				baseModel = null;
				try {
					baseModel = gson.fromJson(String.valueOf(msg.obj), typeOfT);
				} catch (JsonParseException e) {
					LogUtil.Log("Exception=" + e);
				}
				// Success also requires a non-null result, which stricter than a bare success
				// flag.
				if (baseModel != null && baseModel.success && baseModel.result != null) {
					ToastUtils.showShortToast(MyDataEditActivity.this,"提交成功");
					Intent mIntent = new Intent();
					// -1 is Activity.RESULT_OK.
					setResult(-1, mIntent);
					MyDataEditActivity.this.finish();
				} else {
					// Logs the server's error message when the body parsed, or the raw body when
					// it did not.
					LogUtil.Log(baseModel != null ? baseModel.error_msg : String.valueOf(msg.obj));
					ToastUtils.showShortToast(MyDataEditActivity.this,"提交失败");
				}
				break;

			default:
				break;
			}
		};
	};

	private void toUploadFile() {
		UploadUtil uploadUtil = UploadUtil.getInstance();
		// The listener must be set before uploadFile so the done callback reaches this activity's
		// handler.
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
		LogUtil.Log("introduction=" + et_introduction.getText().toString());
		userInfoApi = new UserInfoApi();
		userInfoApi.setAct("edit");
		userInfoApi.setUid(userInfo.uid);
		if (getIntent().getIntExtra("isMember", 0) == 1) {
			userInfoApi.setType(64);
		} else {
			userInfoApi.setType(userInfo.type);
		}
		userInfoApi.setContactor(et_nickname.getText().toString());
		// "0" only when male is checked; female or no choice both send "1".
		userInfoApi
				.setSex(rg_sex.getCheckedRadioButtonId() == R.id.rb_male ? "0"
						: "1");
		userInfoApi.setIntroduction(et_introduction.getText().toString());
		LogUtil.Log("BOO", userInfoApi.getUid()+"======"+userInfoApi.getType()+"======"+userInfoApi.getContactor()+"====="+userInfoApi.getSex());
		// Sends the avatar under "image[]" together with the form fields as parameters; logo may
		// still be null if no picture was picked.
		uploadUtil.uploadFile(logo, "image[]", userInfoApi.getUrl(),
				userInfoApi.getParamMap());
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) {
			case 3:
				se_head.setImageBitmap(null);
				picPath = data.getStringExtra("photo_path");
				LogUtil.Log("最终选择的图片=" + picPath);
				// Decodes the picked file at full size for the preview.
				Bitmap bm = BitmapFactory.decodeFile(picPath);
				se_head.setImageBitmap(bm);
				// An empty path keeps the previously chosen avatar as the one to upload.
				if (!StringUtils.isEmpty(picPath)) {
					logo = picPath;
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
