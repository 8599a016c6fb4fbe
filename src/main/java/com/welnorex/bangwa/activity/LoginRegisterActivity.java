/*
 * Hosts two panels on one screen: a phone-and-password login form and a RegisterFragment, swapped
 * by two tabs that toggle their visibility. Login sends LoginApi, stores the returned UserModel
 * through UserInfoUtils and finishes with RESULT_OK. The register and forgot-password links both
 * open RegisterCaptchaActivity with a source of "1" or "2", which doubles as the request code.
 * Only a successful "1" result ends this screen, passing back the stored user and its type.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.LoginApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;

/**
 * 登录注册: logs in with phone and password, and hosts RegisterFragment under the register tab.
 * Returns RESULT_OK once a user is logged in or registered.
 */
public class LoginRegisterActivity extends Activity implements View.OnClickListener {
	private EditText et_phone, et_pass;
	private View ll_login, fl_register;
	private ApiClient client;
	private LoginApi loginApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register_activity);
		((TextView) findViewById(R.id.txt_head_title)).setText("登录");
		findViewById(R.id.btn_head_left).setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pass = (EditText) findViewById(R.id.et_pass);
		ll_login = findViewById(R.id.ll_login);
		fl_register = findViewById(R.id.fl_register);
		((Button) findViewById(R.id.btn_login)).setOnClickListener(this);
		findViewById(R.id.tv_login_tab).setOnClickListener(this);
		findViewById(R.id.tv_register_tab).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
		// The fragment is added once, into fl_register. Switching tabs only hides or shows its
		// container, so whatever the user typed there stays while they move between tabs.
		getFragmentManager().beginTransaction()
				.add(R.id.fl_register, new RegisterFragment()).commit();
		client = new ApiClient(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			onBackPressed();
			break;
		case R.id.tv_login_tab:
			ll_login.setVisibility(View.VISIBLE);
			fl_register.setVisibility(View.GONE);
			break;
		case R.id.tv_register_tab:
			ll_login.setVisibility(View.GONE);
			fl_register.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_register:
			startCaptcha("1");
			break;
		case R.id.tv_forget:
			startCaptcha("2");
			break;
		case R.id.btn_login:
			login();
			break;
		}
	}

	private void startCaptcha(String source) {
		Intent intent = new Intent(this, RegisterCaptchaActivity.class);
		intent.putExtra("source", source);
		// The source string is parsed into the request code, so "1" (register) returns as 1 and
		// "2" (forgot password) as 2 in onActivityResult. Only these two values reach this method.
		startActivityForResult(intent, Integer.parseInt(source));
	}

	private void login() {
		String phone = et_phone.getText().toString();
		String pass = et_pass.getText().toString();
		// These are empty checks only: whitespace-only input passes and is sent as entered. The
		// phone is checked before the password, so only one toast shows at a time.
		if (phone.equals("")) {
			ToastUtils.showShortToast(this, "请输入手机号码");
			return;
		}
		if (pass.equals("")) {
			ToastUtils.showShortToast(this, "请输入密码");
			return;
		}
		loginApi = new LoginApi(phone, pass);
		loginApi.setBaidu_uid(UserInfoUtils.getBaiduUserid());
		client.api(loginApi, new ApiListener() {
			@Override
			public void onError(String error) {
				super.onError(error);
				ToastUtils.showShortToast(LoginRegisterActivity.this, error);
			}

			@Override
			public void onComplete(String jsonStr) {
				Type type = new TypeToken<BaseModel<UserModel>>() {
				}.getType();
				BaseModel<UserModel> base = new Gson().fromJson(jsonStr, type);
				// Success needs both the flag and a user object. Otherwise the server's error_msg
				// is logged and shown, and the screen stays open for another try.
				if (base.success && base.result != null) {
					UserInfoUtils.setUserInfo(base.result);
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					LogUtil.Log(base.error_msg);
					ToastUtils.showShortToast(LoginRegisterActivity.this, base.error_msg);
				}
			}
		}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功: the new user was stored by the registration screens.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// The user is read back from UserInfoUtils, not from data. The registration screens
			// must therefore have stored it before returning RESULT_OK.
			UserModel user = UserInfoUtils.getUserInfo();
			Intent intent = new Intent();
			intent.putExtra("info", user);
			intent.putExtra("type", user.type);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
