/*
 * Shows and saves the user's withdrawal accounts: bank card number and holder, and Alipay account
 * and bound name. The act field drives both the request and how its reply is read. initData runs
 * first with act "edit", fetching the stored details into the four fields. Tapping the header's
 * right text sets act to "add" and calls initData again, which sends the current field values. It
 * then shows the server's message and closes.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.MyCashModeInfoApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyCashInfoModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;

/**
 * 我的账号安全/银行卡
 *
 */
public class MyCardActivity extends Activity implements View.OnClickListener{
	private EditText etCardName,etCardNumber,etAlipayNumber,etAlipayHolder;
	private TextView txt_head_right,txt_head_title;
	private ApiClient apiClient;
	private MyCashModeInfoApi myCashModeInfoApi;
	private MyCashInfoModel myCashInfoModel;
	/**
	 * Starts as "edit" and only ever changes to "add"; initData and its response handler both
	 * branch on it.
	 */
	private String act="edit";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "账号安全",this,"MyCardActivity");
		setContentView(R.layout.activity_mycart_layout);
		initView();
		initData();
	}
	/**
	 * Builds a fresh API object on every call, so a save request carries only what is set below.
	 */
	private void initData() {
		apiClient =new ApiClient(this);
		myCashModeInfoApi =new MyCashModeInfoApi();
		myCashModeInfoApi.setUid(UserInfoUtils.getUserInfo().uid);
		myCashModeInfoApi.setUserType(UserInfoUtils.getUserInfo().type);
		// Field values are sent only when saving; the load request carries just uid, user type and
		// act.
		if("add".equals(act)){
			myCashModeInfoApi.setBankcard(etCardNumber.getText().toString());
			myCashModeInfoApi.setCardholder(etCardName.getText().toString());
			myCashModeInfoApi.setAlipay(etAlipayNumber.getText().toString());
			myCashModeInfoApi.setAlipaybindname(etAlipayHolder.getText().toString());
		}
		myCashModeInfoApi.setAct(act);
		apiClient.api(myCashModeInfoApi, new ApiListener() {

			@Override
			public void onException(Exception e) {
				ProgressDialogUtil.closeMyDialog();
				super.onException(e);
			}

			@Override
			public void onError(String error) {
				ProgressDialogUtil.closeMyDialog();
				super.onError(error);
			}

			@Override
			public void onStart() {
				// The progress dialog opened here is closed in each of the other three callbacks.
				ProgressDialogUtil.openMyDialog(MyCardActivity.this, "正在加载中...");
				super.onStart();
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeMyDialog();
				Gson gson =new Gson();
				BaseModel<MyCashInfoModel> baseModel;
				// Reads act when the reply arrives, so a reply is parsed according to the mode at
				// that moment.
				if("edit".equals(act)){
					Type typeOfT=new TypeToken<BaseModel<MyCashInfoModel>>() {}.getType();
					baseModel =gson.fromJson(jsonStr, typeOfT);
					// On failure the fields stay as they were and only the server's error message
					// is shown.
					if(baseModel.success){
						myCashInfoModel=baseModel.result;
						etCardName.setText(myCashInfoModel.cardholder);
						etCardNumber.setText(myCashInfoModel.bankcard);
						etAlipayNumber.setText(myCashInfoModel.alipay);
						etAlipayHolder.setText(myCashInfoModel.alipaybindname);
					}else {
						ToastUtils.showToast(MyCardActivity.this, baseModel.error_msg);
					}
				}else{
					// A save reply is parsed with a String result, and only error_msg is shown,
					// whether or not it succeeded; the screen then closes.
					Type typeOfT=new TypeToken<BaseModel<String>>() {}.getType();
					BaseModel<String> baseModel1 = gson.fromJson(jsonStr, typeOfT);	
					ToastUtils.showToast(MyCardActivity.this, baseModel1.error_msg);
					finish();
				}
			}
		}, true);
	}
	private void initView() {
		etCardName=(EditText) findViewById(R.id.etCardName);
		etCardNumber=(EditText) findViewById(R.id.etCardNumber);
		etAlipayNumber=(EditText) findViewById(R.id.etAlipayNumber);
		etAlipayHolder=(EditText) findViewById(R.id.etAlipayHolder);	
		txt_head_title= (TextView) findViewById(R.id.txt_head_title);
		txt_head_right=(TextView) findViewById(R.id.txt_head_right);
		txt_head_title.setText("账号安全");
		// Tapping this label submits the fields as they now stand; no separate edit mode is
		// entered.
		txt_head_right.setText("编辑");
		findViewById(R.id.btn_head_left).setOnClickListener(this);
		findViewById(R.id.txt_head_right).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			onBackPressed();
			finish();
			break;
		case R.id.txt_head_right:
			// Switching act before calling initData turns the request into a save of the current
			// field values.
			act="add";
			initData();
			break;
		default:
			break;
		}
	}
}
