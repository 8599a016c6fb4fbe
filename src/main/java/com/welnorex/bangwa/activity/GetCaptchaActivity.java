/*
 * Shows the phone number and verification code passed in by the caller, then forwards both to
 * SelectTypeActivity with request code 121. When that screen returns RESULT_OK, this one also sets
 * RESULT_OK and finishes, passing the success back to its own caller.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnorex.bangwa.R;

public class GetCaptchaActivity extends Activity {

	private String captcha,phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_captcha);
		captcha = getIntent().getStringExtra("captcha");
		phone = getIntent().getStringExtra("phone");
		((TextView) findViewById(R.id.txt_head_title)).setText("提交验证码");
		
		final TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		final EditText et_captcha = (EditText) findViewById(R.id.et_captcha);
		tv_phone.setText(phone);
		// The code field is prefilled from the extra, but the button forwards the original extra
		// value, not the field's text.
		et_captcha.setText(captcha);
		
		((TextView) findViewById(R.id.btn_head_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});
		
		((Button) findViewById(R.id.btn_sendCaptcha)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(GetCaptchaActivity.this, SelectTypeActivity.class);
				mIntent.putExtra("captcha", captcha);
				mIntent.putExtra("phone",phone);
				startActivityForResult(mIntent, 121);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user backing out of the next screen, leaves this screen
		// open.
		if (resultCode == Activity.RESULT_OK && requestCode == 121) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
