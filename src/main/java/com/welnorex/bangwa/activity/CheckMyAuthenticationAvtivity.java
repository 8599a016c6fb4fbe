/*
 * Shows the supplier's certification status and three certificate images, loaded with
 * AuthenticateApi using the act "query". Tapping a certificate opens MyAuthenticateActivity with
 * that certificate's title and current image, and a RESULT_OK return reloads everything. model
 * holds the last successful reply.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.AuthenticateApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.FactoryAuthenticateModel;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;

/**
 * 个人中心---->我的认证: the supplier's three certificates as the server holds them; each opens
 * MyAuthenticateActivity to upload it anew.
 */
public class CheckMyAuthenticationAvtivity extends Activity implements View.OnClickListener {
	/**
	 * Null until the first query succeeds; taps before that pass a null image.
	 */
	private FactoryAuthenticateModel model;
	private TextView tv_status;
	private ImageView img_cert1, img_cert2, img_cert3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_my_authentication_activity);
		((TextView) findViewById(R.id.txt_head_title)).setText("我的认证");
		((Button) findViewById(R.id.btn_head_left)).setOnClickListener(this);
		tv_status = (TextView) findViewById(R.id.tv_status);
		img_cert1 = (ImageView) findViewById(R.id.img_cert1);
		img_cert2 = (ImageView) findViewById(R.id.img_cert2);
		img_cert3 = (ImageView) findViewById(R.id.img_cert3);
		findViewById(R.id.ll_cert1).setOnClickListener(this);
		findViewById(R.id.ll_cert2).setOnClickListener(this);
		findViewById(R.id.ll_cert3).setOnClickListener(this);
		loadData();
	}

	private void loadData() {
		AuthenticateApi authenticateApi = new AuthenticateApi();
		// The uid is sent as text.
		authenticateApi.setUid(String.valueOf(UserInfoUtils.getUserInfo().uid));
		authenticateApi.setAct("query");
		new ApiClient(this).api(authenticateApi, new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<FactoryAuthenticateModel>>() {
				}.getType();
				BaseModel<FactoryAuthenticateModel> base = gson.fromJson(jsonStr, type);
				if (base.success && base.result != null) {
					model = base.result;
					// Only status "1" counts as certified; any other value, null included, shows
					// not certified.
					tv_status.setText("1".equals(model.status) ? "已认证" : "未认证");
					// Empty or missing URLs are skipped and leave that image view untouched.
					loadImage(model.cert1, img_cert1);
					loadImage(model.cert2, img_cert2);
					loadImage(model.cert3, img_cert3);
				} else {
					ToastUtils.showShortToast(CheckMyAuthenticationAvtivity.this, base.error_msg);
				}
			}

			@Override
			public void onError(String error) {
				// The base onError runs first, then the error is toasted.
				super.onError(error);
				ToastUtils.showShortToast(CheckMyAuthenticationAvtivity.this, error);
			}
		}, true);
	}

	private void loadImage(String url, ImageView view) {
		if (StringUtils.isNotEmpty(url)) {
			BaseApplication.getInstance().getImageWorker().loadBitmap(url, view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			onBackPressed();
			break;
		case R.id.ll_cert1:
			authenticate(R.string.type_business_license, model == null ? null : model.cert1);
			break;
		case R.id.ll_cert2:
			authenticate(R.string.type_3CORQS_license, model == null ? null : model.cert2);
			break;
		case R.id.ll_cert3:
			authenticate(R.string.type_legal_license, model == null ? null : model.cert3);
			break;
		}
	}

	private void authenticate(int title, String img) {
		Intent intent = new Intent(this, MyAuthenticateActivity.class);
		intent.putExtra(MyAuthenticateActivity.TITLE, getString(title));
		intent.putExtra(MyAuthenticateActivity.IMG, img);
		// Request code 83 is the one onActivityResult checks below.
		startActivityForResult(intent, 83);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return under that code reloads; backing out leaves the screen as it
		// was.
		if (requestCode == 83 && resultCode == RESULT_OK) {
			loadData();
		}
	}
}
