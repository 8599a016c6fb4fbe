/*
 * Shows the user's wallet totals and links to the cash withdrawal and withdrawal record screens.
 * Data loads in onResume and again when the header's right-hand text is tapped, so the figures
 * refresh whenever the screen comes back to the front, for example after leaving the withdrawal
 * screen. Each load sends the uid, the user type and an act value of edit. It opens a progress
 * dialog when the request starts and closes it in the error, exception and completion callbacks.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.MyPocketApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyPocketModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;

public class MyWalletActivity extends Activity implements View.OnClickListener {

	private TextView txt_head_title, txt_head_right;

	private TextView tvTotalFee, tvCanDraw, tvTobeRecieved, tvDrawing, tvDrawed; // 总收益、可提取、待到账、提取中、已提取

	private TextView tvDrawCash;// 提现
	private TextView tvDrawCashRecord; // 提现记录

	private ApiClient apiClient;

	private MyPocketApi myPocketApi;

	/**
	 * Last successful result; assigned only when the response reports success.
	 */
	private MyPocketModel pocketModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "我的钱包", this,"MyWalletActivity");
		setContentView(R.layout.activity_mywallet_layout);
		initView();
	}

	private void initView() {
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_right = (TextView) findViewById(R.id.txt_head_right);
		// The title and the refresh label are set in code, and the refresh label also works as a
		// button.
		txt_head_title.setText("我的钱包");
		txt_head_right.setText("刷新");

		tvTotalFee = (TextView) findViewById(R.id.tvTotalFee);
		tvCanDraw = (TextView) findViewById(R.id.tvCanDraw);
		tvTobeRecieved = (TextView) findViewById(R.id.tvTobeRecieved);
		tvDrawing = (TextView) findViewById(R.id.tvDrawing);
		tvDrawed = (TextView) findViewById(R.id.tvDrawed);

		tvDrawCash = (TextView) findViewById(R.id.tvDrawCash);
		
		
		
		tvDrawCashRecord = (TextView) findViewById(R.id.tvDrawCashRecord);

		findViewById(R.id.btn_head_left).setOnClickListener(this);
		txt_head_right.setOnClickListener(this);
		tvDrawCash.setOnClickListener(this);
		tvDrawCashRecord.setOnClickListener(this);

	}

	private void initData() {
		// The client and request are rebuilt on every call, so each refresh sends a freshly built
		// request.
		apiClient = new ApiClient(MyWalletActivity.this);
		myPocketApi = new MyPocketApi();
		myPocketApi.setUid(UserInfoUtils.getUserInfo().uid);
		myPocketApi.setAct("edit");
		myPocketApi.setUserType(UserInfoUtils.getUserInfo().type);

		apiClient.api(myPocketApi, new ApiListener() {

			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.openMyDialog(MyWalletActivity.this, "正在加载中...");
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				ProgressDialogUtil.closeMyDialog();
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				ProgressDialogUtil.closeMyDialog();
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeMyDialog();

				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<MyPocketModel>>() {
				}.getType();

				BaseModel<MyPocketModel> base = gson.fromJson(jsonStr, type);

				// The fields change only when success is set; a failed response leaves the
				// previous numbers in place. Each amount goes through StringUtils.decimals:
				// balance is shown as total earnings, permit as withdrawable, wait as pending,
				// during as in progress and already as withdrawn.
				if (base.success) {
					pocketModel = base.result;
					tvTotalFee.setText(StringUtils.decimals(pocketModel.balance));
					tvCanDraw.setText(StringUtils.decimals(pocketModel.permit));
					tvTobeRecieved.setText(StringUtils.decimals(pocketModel.wait));
					tvDrawing.setText(StringUtils.decimals(pocketModel.during));
					tvDrawed.setText(StringUtils.decimals(pocketModel.already));

				}

			}
		}, true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first load happens here and not in initView.
		initData();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tvDrawCash: //提现
			Intent intent = new Intent(MyWalletActivity.this, DrawingCashActivity.class);
			startActivity(intent);
			break;
		case R.id.tvDrawCashRecord:
			startActivity(new Intent(MyWalletActivity.this, DrawingCashRecordActivity.class));
			break;
		case R.id.btn_head_left:
			onBackPressed();
			finish();
			break;
		case R.id.txt_head_right:
			// Runs the same load as onResume, with the progress dialog shown while it runs.
			initData();
			break;
		default:
			break;
		}

	}
}
