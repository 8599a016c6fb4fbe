/*
 * Sets the password that completes registration for a phone number passed in by the calling
 * screen. onCreate reads the phone and type extras and the stored location. The register button
 * checks that the password is not empty before calling doRegister. doRegister sends an "add"
 * request through UserInfoApi; on success it saves the returned user, hands it back as RESULT_OK
 * with the extra "info", and finishes.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.UserInfoApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;

public class RegisterActivity extends Activity {
	private String phone;
	private EditText et_pass;
	private String pass;
	private UserInfoApi userInfoApi;
	private ApiClient client;
	private int mType;
	/**
	 * These stay 0.0 when LocationUtils has no value, so the request still carries a location.
	 */
	private Float lat = 0.0f, lng = 0.0f;// 经度纬度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		phone = getIntent().getStringExtra("phone");
		// Defaults to 0 when the caller passes no type, and is sent unchanged as the user type.
		mType = getIntent().getIntExtra("mType", 0);
		if (LocationUtils.getLat() != null)
			lat = Float.valueOf(LocationUtils.getLat());
		if (LocationUtils.getLng() != null)
			lng = Float.valueOf(LocationUtils.getLng());
		LogUtil.Log("=========Lat=", lat + "=========");
		LogUtil.Log("=========Lng=", lng + "=========");
		userInfoApi = new UserInfoApi();
		client = new ApiClient(RegisterActivity.this);
		et_pass = (EditText) findViewById(R.id.et_pass);
		((TextView) findViewById(R.id.txt_head_title)).setText("设置密码");
		((TextView) findViewById(R.id.btn_head_left))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
						RegisterActivity.this.finish();
					}
				});
		((Button) findViewById(R.id.btn_register))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only an empty string is rejected; whitespace is passed through as the
						// password.
						if (et_pass.getText().toString().equals("")) {
							ToastUtils.showShortToast(RegisterActivity.this,
									"密码不能为空.");
						} else {
							doRegister();
						}
					}
				});
	}

	/**
	 * 注册
	 */
	public void doRegister() {
		// The field is read again here, so its current text is what gets sent.
		pass = et_pass.getText().toString();
		userInfoApi.setAct("add");
		userInfoApi.setType(mType);
		userInfoApi.setPass(pass);
		userInfoApi.setPhone(phone);
		// Sex is always sent as "0".
		userInfoApi.setSex("0");
		userInfoApi.setLat(lat);
		userInfoApi.setLng(lng);
		client.api(userInfoApi, new ApiListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String error) {
				LogUtil.Log(error);
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(RegisterActivity.this, error, 0).show();
			}

			@Override
			public void onComplete(String jsonStr) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<BaseModel<UserModel>>() {
					}.getType();
					BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
					// When success is false, nothing is shown and the screen stays open.
					if (base.success) {
						ToastUtils.showShortToast(RegisterActivity.this,
								"注册成功!");
						UserModel info = base.result;
						UserInfoUtils.setUserInfo(info);
						Intent intent = new Intent();
						// The caller gets the user model in "info"; putExtra with this object
						// requires UserModel to be Serializable or Parcelable.
						intent.putExtra("info", base.result);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, true);
	}
}
