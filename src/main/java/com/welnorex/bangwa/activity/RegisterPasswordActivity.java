/*
 * Collects a password and account type to finish a registration whose phone number, captcha and
 * third-party login details arrive as intent extras. It validates the form and hands everything on
 * to MyInformationActivity with act set to add. Success there (request code 10) closes this
 * screen; an OK result from any other request is also passed back to the caller before closing.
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

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.BusinessTypeAdapater;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.RegisterApi;
import com.welnorex.bangwa.api.UserInfoApi;

/**
 * Description:注册页面-设置密码
 */
public class RegisterPasswordActivity extends Activity
{
	private TextView								txt_mobileNum;
	private EditText 								txt_captcha;
	private EditText								txt_passWord;
	private EditText 								txt_passWord2;
	private Button									btn_register;
	private Spinner									sp_type;
	/**
	 * Captcha received from the launching intent; the typed value must equal it before the form is
	 * accepted, and it is overwritten with the typed text just before forwarding.
	 */
	private String									captcha;
	private ApiClient								client;
	private RegisterApi								registerApi;
	private String									phone;
	private String									pass;
	private int										type;
	private UserInfoApi								userInfoApi;
	private String									mOpenid;
	private String									mNickname;
	private String									mSex;
	private int 									umType;
	
	
    private TextView txt_head_title;
    private Button btn_head_left;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_password_activity);
		// 第三方授权登录信息
		mOpenid = getIntent().getExtras().getString("openid");
		mSex = getIntent().getExtras().getString("sex");
		mNickname = getIntent().getExtras().getString("nickname");
		umType = getIntent().getExtras().getInt("umType");

		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        btn_head_left = (Button) findViewById(R.id.btn_head_left);
        
        txt_head_title.setText("设置密码");
        btn_head_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
                finish();
            }
        });
		
        
  
		txt_mobileNum = (TextView) findViewById(R.id.txt_mobileNum);
		sp_type = (Spinner) findViewById(R.id.sp_type);
		txt_captcha = (EditText) findViewById(R.id.txt_captcha);
		captcha = getIntent().getExtras().getString("captcha");
		// Prefilling the field with the received captcha means the later equality check passes
		// unless the user edits it.
		txt_captcha.setText(captcha);
		txt_passWord = (EditText) findViewById(R.id.txt_passWord);
		txt_passWord2 = (EditText) findViewById(R.id.txt_passWord2);
		btn_register = (Button) findViewById(R.id.btn_register);
		txt_mobileNum.setText(getIntent().getExtras().getString("phone"));
		
		sp_type.setAdapter(new BusinessTypeAdapater(this));
		
		btn_register.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Checks run in order and only the first failing one shows a toast: spinner
				// position 0 counts as no type chosen, then empty captcha, empty passwords,
				// mismatched passwords, and finally a captcha differing from the received one.
				if (sp_type.getSelectedItemPosition() == 0)
				{
					Toast.makeText(RegisterPasswordActivity.this, "请选择您账户类型", Toast.LENGTH_SHORT).show();
				}
				else if (txt_captcha.getText().toString().equals(""))
				{
					Toast.makeText(RegisterPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}
				else if (txt_passWord.getText().toString().equals("") || txt_passWord2.getText().toString().equals(""))
				{
					Toast.makeText(RegisterPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}
				else if (!txt_passWord.getText().toString().equals(txt_passWord2.getText().toString()))
				{
					Toast.makeText(RegisterPasswordActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				}
				else if (!txt_captcha.getText().toString().equals(captcha))
				{
					Toast.makeText(RegisterPasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				}
				else
				{
					phone = txt_mobileNum.getText().toString();
					pass = txt_passWord.getText().toString();
					// The selected spinner item's text must be a plain integer or parseInt throws
					// NumberFormatException; for example an item rendering as 2 sends type 2.
					type = Integer.parseInt(sp_type.getSelectedItem().toString());
					captcha = txt_captcha.getText().toString();
					Intent intent = new Intent(RegisterPasswordActivity.this, MyInformationActivity.class);
					intent.putExtra("act", "add");
					intent.putExtra("type", type);
					intent.putExtra("captcha",captcha);
					intent.putExtra("phone", phone);
					intent.putExtra("pass", pass);
					intent.putExtra("openid", mOpenid);
					intent.putExtra("nickname", mNickname);
					intent.putExtra("umType",umType);
					// Request code 10 lets onActivityResult tell this hand-off apart from other
					// results.
					startActivityForResult(intent, 10);
					
					
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Canceled or other non-OK results leave this screen open so the user can retry.
		if (resultCode == RESULT_OK)
		{
			if(requestCode == 10){
			      finish();
			}else{
				setResult(RESULT_OK);
				finish();
			}
			
		}

	}

}
