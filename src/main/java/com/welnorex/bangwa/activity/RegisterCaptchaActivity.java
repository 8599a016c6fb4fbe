/*
 * Collects a phone number, checks the agreement box and the number's format, then requests a
 * captcha through CaptchaApi and sends the user on according to the "source" extra. Source "1"
 * opens GetCaptchaActivity with the returned phone and captcha plus the third-party login extras
 * taken in onCreate. Source "2" opens ResetPasswordActivity with the phone only. When either
 * follow-up screen returns RESULT_OK, onActivityResult closes this screen, and for every request
 * code except 10 it also passes RESULT_OK back to its own caller.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.CaptchaApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;

/**
 * 获取验证码界面
 */
public class RegisterCaptchaActivity extends Activity implements View.OnClickListener{

	private EditText txt_mobileNum;
	private Button btn_sendCaptcha;
    private CheckBox cb_agreement;
	private TextView txt_head_title;
	private Button btn_head_left,btn_head_right;
	private String phone;
	private String source;   //区别注册还是重置密码 1是注册2是忘记密码
	private CaptchaApi captchaApi;
	private ApiClient client;
	/**
	 * umType, mOpenid, mSex and mNickname are only read from the launching intent and forwarded
	 * unchanged to GetCaptchaActivity.
	 */
	private int umType;
	private String mOpenid;
	private String mSex;
	private String mNickname;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The launching intent must carry extras and a "source" string, because both are
        // dereferenced without null checks here and in the source comparisons below.
        source =getIntent().getExtras().getString("source");
        mOpenid = getIntent().getExtras().getString("openid");
        mSex = getIntent().getExtras().getString("sex");
        mNickname = getIntent().getExtras().getString("nickname");
        umType = getIntent().getExtras().getInt("umType");
		setContentView(R.layout.register_captcha_activity);
		txt_mobileNum = (EditText) findViewById(R.id.txt_mobileNum);
		btn_sendCaptcha = (Button) findViewById(R.id.btn_sendCaptcha);
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        btn_head_left = (Button) findViewById(R.id.btn_head_left);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        btn_head_right.setOnClickListener(this);
        // Any source other than "1" or "2" leaves the layout's default title in place.
        if (source.equals("1")){
            txt_head_title.setText("注册");
        } else if (source.equals("2")) {
            txt_head_title.setText("忘记密码");
        }
        btn_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
				finish();
            }
        });
		btn_sendCaptcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // The agreement box is checked before the phone number, so an unchecked box shows
                // only the agreement toast.
                if (!cb_agreement.isChecked()) {
					ToastUtils.showShortToast(RegisterCaptchaActivity.this, "您尚未同意服务协议！");
				}else {
					sendVerifyCode();
				}
            }
		});
	}

	/**
	 * 发送验证码
	 */
	public void sendVerifyCode() {
		// The empty check runs before the format check so that an empty field gets its own message
		// instead of the format error.
		if (txt_mobileNum.getText().toString().equals("")) {
			Toast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
		}else {
			phone = txt_mobileNum.getText().toString();
			if(!StringUtils.isMobileNO(phone)){
				ToastUtils.showToast(this,"请输入正确的手机号码！");
			}else {
				client = new ApiClient(this);
				captchaApi = new CaptchaApi(phone, source);
				client.api(captchaApi, new ApiListener() {
					@Override
					public void onStart() {
						ProgressDialogUtil.openProgressDialog(RegisterCaptchaActivity.this, "", "正在加载...");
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
						Toast.makeText(RegisterCaptchaActivity.this,error,Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(String jsonStr) {
						// The dialog is closed before parsing, so a parse failure caught below
						// still dismisses it.
						ProgressDialogUtil.closeProgressDialog();
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<BaseModel<UserModel>>() {}.getType();
							BaseModel<UserModel> base = gson.fromJson(jsonStr, type);
							// When success is false, error_msg is only logged and the user sees no
							// message.
							if (base.success) {
								UserModel info = base.result;
								LogUtil.Log("phone:"+info.phone);
								if (source.equals("1")){
									Intent intent = new Intent(RegisterCaptchaActivity.this,GetCaptchaActivity.class);
									intent.putExtra("phone",info.phone);
									intent.putExtra("captcha",info.captcha);
									intent.putExtra("openid",mOpenid);
									intent.putExtra("sex",mSex);
									intent.putExtra("nickname",mNickname);
									intent.putExtra("umType",umType);
									// Request codes 12 and 10 are the values that onActivityResult
									// branches on.
									startActivityForResult(intent,12);
								} else if (source.equals("2")) {
									Intent intent = new Intent(RegisterCaptchaActivity.this,ResetPasswordActivity.class);
									intent.putExtra("phone",info.phone);
									startActivityForResult(intent,10);
								}
								Toast.makeText(RegisterCaptchaActivity.this,base.error_msg,Toast.LENGTH_SHORT).show();

							}else {
								LogUtil.Log(base.error_msg);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as the user backing out, leaves this screen open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				finish();
			} else if(requestCode==12) {
				setResult(RESULT_OK);
				finish();
			}else{
				// Request codes other than 10 and 12 are handled the same way as 12.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_head_right:
				onBackPressed();
				finish();
				break;
		}
	}
}
