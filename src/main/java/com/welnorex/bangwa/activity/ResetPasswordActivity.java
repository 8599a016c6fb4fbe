/*
 * Collects a verification code and a new password (typed twice) for the phone number passed in the
 * "phone" extra. It checks them locally, then sends them through ApiClient as a ResetPasswordApi
 * request. The listener opens a progress dialog on start and closes it on every outcome. Only a
 * response whose success flag is set ends the screen, returning RESULT_OK to the caller.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ResetPasswordApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;

import java.lang.reflect.Type;

/**
 * 忘记密码
 * 
 *
 */
public class ResetPasswordActivity extends Activity{

	private TextView txt_head_title;
	private Button btn_head_left;
	
	private TextView txt_mobileNum;
	private Spinner sp_type;
	private EditText txt_captcha;
	private EditText txt_passWord;
	private EditText txt_passWord2;
	private Button btn_register;
	private String phone;
	private String password;
	private String captcha;
	
	private ResetPasswordApi resetPasswordApi;
	
	private ApiClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "重置密码", this, "ResetPasswordActivity");
		setContentView(R.layout.register_password_activity);
		txt_head_title=(TextView) findViewById(R.id.txt_head_title);
		btn_head_left=(Button) findViewById(R.id.btn_head_left);
		txt_head_title.setText("重置密码");
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header back button runs the normal back handling and then also finishes
				// explicitly.
				ResetPasswordActivity.this.onBackPressed();
				ResetPasswordActivity.this.finish();
			}
		});
		
		txt_mobileNum=(TextView) findViewById(R.id.txt_mobileNum);
		sp_type=(Spinner) findViewById(R.id.sp_type);
		txt_captcha=(EditText) findViewById(R.id.txt_captcha);
		txt_passWord=(EditText) findViewById(R.id.txt_passWord);
		txt_passWord2=(EditText) findViewById(R.id.txt_passWord2);
		btn_register=(Button) findViewById(R.id.btn_register);
		
		// The number comes only from the launching intent. It is shown in a TextView, so the user
		// cannot edit it, and it is read back from that view when submitting.
		txt_mobileNum.setText(getIntent().getExtras().getString("phone"));
		// The layout carries a type selector that has no role when resetting, so it is hidden.
		sp_type.setVisibility(View.GONE);
		btn_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in this order and stop at the first failure: empty code, either
				// password empty, then the two passwords differing. For example, "abc" and "abd"
				// pass the first two checks and get the mismatch toast.
				if(txt_captcha.getText().toString().equals("")){
					Toast.makeText(ResetPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else if(txt_passWord.getText().toString().equals("")||txt_passWord2.getText().toString().equals("")){
					Toast.makeText(ResetPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(!(txt_passWord.getText().toString().equals(txt_passWord2.getText().toString()))){
					Toast.makeText(ResetPasswordActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				}else{
					phone = txt_mobileNum.getText().toString();
					password = txt_passWord.getText().toString();
					captcha = txt_captcha.getText().toString();
					// A new client and request are built on each tap from the current field
					// values.
					client = new ApiClient(ResetPasswordActivity.this);
					resetPasswordApi = new ResetPasswordApi(phone, password, captcha);
					client.api(resetPasswordApi, new ApiListener() {
						@Override
						public void onStart() {
							ProgressDialogUtil.openProgressDialog(ResetPasswordActivity.this, "", "正在加载...");
						}
						@Override
						public void onException(Exception e) {
							// Exceptions only close the dialog and log; the user gets no message.
							ProgressDialogUtil.closeProgressDialog();
							LogUtil.ErrorLog(e);
						}
						@Override
						public void onError(String error) {
							ProgressDialogUtil.closeProgressDialog();
							LogUtil.Log(error);
							Toast.makeText(ResetPasswordActivity.this, error, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(String jsonStr) {
							ProgressDialogUtil.closeProgressDialog();
							
							try {
								Gson gson = new Gson();
								Type type = new TypeToken<BaseModel<String>>() {
								}.getType();
								// The body is parsed as a BaseModel whose result is a String; only
								// success and error_msg are used.
								BaseModel<String> base = gson.fromJson(jsonStr, type);
								if(base.success){
									Intent intent = new Intent();
									// The result intent is empty, so the caller learns only that
									// the reset succeeded.
									setResult(Activity.RESULT_OK, intent);
									finish();
									// On success the server's error_msg text is shown as the
									// confirmation.
									Toast.makeText(ResetPasswordActivity.this, base.error_msg, Toast.LENGTH_SHORT).show();
								}else{
									// A false success flag is only logged. The screen stays open
									// with no toast, so the user can edit the fields and tap
									// again.
									LogUtil.Log(base.error_msg);
								}
			
							} catch (Exception e) {
								// Parse errors are printed and reported with a toast; the dialog
								// was already closed above.
								e.printStackTrace();
								Toast.makeText(ResetPasswordActivity.this, "重置密码失败", Toast.LENGTH_SHORT).show();
							}
						}
						
					}, true);
				}
			}
		});
	}
	
}
