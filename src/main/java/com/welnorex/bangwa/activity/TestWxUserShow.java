/*
 * Reads the saved WeChat user from the BangWaDB singleton once in onCreate and copies its openid,
 * sex and name into three text views; nothing refreshes them afterwards.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.db.BangWaDB;
import com.welnorex.bangwa.model.UserInfoModel;

/**
 * 测试页面：显示本地数据库中保存的微信用户信息（openid、性别、昵称）
 */
public class TestWxUserShow extends Activity {
	private BangWaDB bangWaDB;
	private UserInfoModel wxUserInfoModel;
	private TextView openid2;
	private TextView sex2;
	private TextView name2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.test_wxuser_show);
		super.onCreate(savedInstanceState);
		bangWaDB = BangWaDB.getInstance(this);
		// The loaded user is used without a check, so a WeChat user must already be stored
		// locally.
		wxUserInfoModel = bangWaDB.loadWxUser();
		openid2 = (TextView)findViewById(R.id.openid2);
		sex2 = (TextView)findViewById(R.id.sex2);
		name2 = (TextView)findViewById(R.id.name2);
		openid2.setText(wxUserInfoModel.getOpenid());
		sex2.setText(wxUserInfoModel.getWxsex());
		name2.setText(wxUserInfoModel.getWxname());
	}
}
