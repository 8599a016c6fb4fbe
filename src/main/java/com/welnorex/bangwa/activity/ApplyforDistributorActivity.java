/*
 * Collects a distributor application (name, identity number, phone and email) and submits it for
 * the logged-in user. The stored user info is read once in onCreate, and register takes its type
 * and uid from it, so register depends on onCreate having run. The finish button checks the fields
 * in order and submits only when all of them pass. The server reply either closes the screen or
 * shows a message.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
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
import com.welnorex.bangwa.api.ApplyforDistributorApi;
import com.welnorex.bangwa.api.UserInfoApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;

public class ApplyforDistributorActivity extends Activity implements
		View.OnClickListener {
	private TextView txt_head_title;
	private EditText txt_name, txt_identity_number, txt_phone_number,
			txt_email_address;
	private Button btn_head_left, btn_head_right;
	private ApiClient client;
	private ApplyforDistributorApi applyforDistributorApi;
	private UserModel userInfo;
	private UserInfoApi loadUserInfoApi;
	private UserInfoApi userInfoApi;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyfor_distributor);
		
        userInfo=UserInfoUtils.getUserInfo();
		init();
		
	}

	private void init() {
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title.setText("申请成为分销商");
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setText("完成");
		txt_name = (EditText) findViewById(R.id.txt_name1);
		txt_identity_number = (EditText) findViewById(R.id.txt_identity_number1);
		txt_phone_number = (EditText) findViewById(R.id.txt_phone_number1);
		txt_email_address = (EditText) findViewById(R.id.txt_email_address1);
		btn_head_left.setOnClickListener(this);
		btn_head_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_head_left:
			onBackPressed();
			break;
		case R.id.btn_head_right:
			// The checks run in order and stop at the first failure, showing one toast: the first
			// three fields only need to be non-empty, while the email must pass
			// StringUtils.isEmailStr. A duration of 0 equals Toast.LENGTH_SHORT.
			if (txt_name.getText().toString().equals(""))
				Toast.makeText(this, "请填写真实姓名", 0).show();
			else if (txt_identity_number.getText().toString().equals(""))
				Toast.makeText(this, "请填写身份证号", 0).show();
			else if (txt_phone_number.getText().toString().equals(""))
				Toast.makeText(this, "请填写手机号码", 0).show();
			else if (!StringUtils.isEmailStr(txt_email_address.getText()
					.toString()))
				Toast.makeText(this, "邮箱格式不正确", 0).show();
			else {
				register();
			}
			break;
		}
	}
	
	  public void register() {
	        // A new request and client are built for each submission and filled from the current
	        // field text; whitespace is sent as typed, because only an exactly empty string was
	        // rejected.
	        applyforDistributorApi=new ApplyforDistributorApi();
	        client=new ApiClient(this);
	        applyforDistributorApi.setContactor(txt_name.getText().toString());
	        applyforDistributorApi.setEmail(txt_email_address.getText().toString());
	        applyforDistributorApi.setCellphone(txt_phone_number.getText().toString());
	        applyforDistributorApi.setIdentification(txt_identity_number.getText().toString());
	        applyforDistributorApi.setType(userInfo.type);
	        applyforDistributorApi.setUid(userInfo.uid);
	        // minfo is sent as this fixed string on every submission.
	        applyforDistributorApi.setMinfo("111111");
	        client.api(applyforDistributorApi, new ApiListener() {
	            @Override
	            public void onStart() {
	            }
	            @Override
	            public void onException(Exception e) {
	            	 // Exceptions are only logged; the user sees nothing and can press finish
	            	 // again.
	            	 LogUtil.ErrorLog("ApplyforDistributorActivity",e);
	                
	            }
	            @Override
	            public void onError(String e) {
	            	 LogUtil.Log(e);
	                 // The error text from the client is shown to the user as it is.
	                 Toast.makeText(ApplyforDistributorActivity.this, e, 0).show();
	            }
	            @Override
	            public void onComplete(String jsonStr) {
	            	// Any parse failure is logged and a short message is shown; the screen
	            	// stays as it is.
	            	try {
	            		Gson gson=new Gson();
	                    Type type=new TypeToken<BaseModel<String>>(){}.getType();
	                    BaseModel<String> base=gson.fromJson(jsonStr,type);
	                    String result=base.result;
	                 // On success the server's error_msg is shown as the confirmation and the
	                 // screen closes. A failure shows a message only when result is "2"; any other
	                 // failure leaves the screen silent.
	                 if(base.success){
	                	 ToastUtils.showShortToast(ApplyforDistributorActivity.this, base.error_msg);
	                	finish();
				     }else {
						if("2".equals(result)){
							ToastUtils.showShortToast(ApplyforDistributorActivity.this, base.error_msg);
						}
					  }
					} catch (Exception e) {
						LogUtil.ErrorLog("ApplyforDistributorActivity",e);
						ToastUtils.showShortToast(ApplyforDistributorActivity.this, "提交失败，请稍后重试");
					}
	            }
	        }, true);
	    }

}
