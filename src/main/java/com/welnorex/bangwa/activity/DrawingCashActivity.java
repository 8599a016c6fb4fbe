/*
 * Lets the signed-in user withdraw money to either a bank card or an Alipay account. On creation
 * it sends an "edit" request through CashApplyApi, then fills the account fields from the reply
 * and puts the available balance in the amount field's hint. A successful reply also becomes
 * cashApplyModel, which the confirm button needs before it will send anything. Confirming checks
 * the entered amount against that balance and a multiple-of-100 rule, then sends an "add" request
 * built from whichever account checkbox is ticked and closes the screen. The two checkboxes are
 * switched against each other in onCheckedChanged.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.CashApplyApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.CashApplyModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;

/**
 * 提现
 */
public class DrawingCashActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Toggled against each other in onCheckedChanged; only cbAlipay decides which fields getMode,
	 * getAccount and getHolder read.
	 */
	private CheckBox cbCreditCard, cbAlipay;
	private EditText etCreditCardHolder, etCreditCard, etAlipayHolder,
			etAlipay, etCurrentFee;
	private ApiClient apiClient;
	private TextView txt_head_title, txt_head_right;
	/**
	 * Set only from a successful "edit" reply and null until then; onClick refuses to submit while
	 * it is null.
	 */
	private CashApplyModel cashApplyModel;
	private CashApplyApi applyApi;
	/**
	 * Selects how onComplete parses the reply: "edit" loads the saved account details and balance,
	 * "add" submits a withdrawal. The load listener uses the value it had when its request was
	 * sent.
	 */
	private String act = "edit";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "提现", this, "DrawingCashActivity");
		setContentView(R.layout.activity_drawing_cash_layout);
		initView();
		// The account load starts after initView because its reply writes into the views that
		// initView looks up.
		DrawMyCash();
	}

	private void initView() {
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_right = (TextView) findViewById(R.id.txt_head_right);
		cbCreditCard = (CheckBox) findViewById(R.id.cbCreditCard);
		cbAlipay = (CheckBox) findViewById(R.id.cbAlipay);
		etAlipayHolder = (EditText) findViewById(R.id.etAlipayHolder);
		etCreditCardHolder = (EditText) findViewById(R.id.etCreditCardHolder);
		etCreditCard = (EditText) findViewById(R.id.etCreditCard);
		etAlipay = (EditText) findViewById(R.id.etAlipay);
		etCurrentFee = (EditText) findViewById(R.id.etCurrentFee);

		txt_head_title.setText("提现");
		txt_head_right.setText("确定");

		findViewById(R.id.btn_head_left).setOnClickListener(this);
		findViewById(R.id.txt_head_right).setOnClickListener(this);
		cbCreditCard.setOnCheckedChangeListener(this);
		cbAlipay.setOnCheckedChangeListener(this);
	}

	public void DrawMyCash() {
		apiClient = new ApiClient(this);
		applyApi = new CashApplyApi();
		applyApi.setAct(act);
		applyApi.setUid(UserInfoUtils.getUserInfo().uid);
		applyApi.setUserType(UserInfoUtils.getUserInfo().type);
		final String loadAct = act;
		apiClient.api(applyApi, new ApiListener() {
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.openMyDialog(DrawingCashActivity.this,
						"正在加载中...");
			}

			public void onError(String error) {
				super.onError(error);
				ProgressDialogUtil.closeMyDialog();
			}

			public void onException(Exception e) {
				super.onException(e);
				ProgressDialogUtil.closeMyDialog();
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeMyDialog();
				Gson gson = new Gson();
				if ("edit".equals(loadAct)) {
					Type type = new TypeToken<BaseModel<CashApplyModel>>() {
					}.getType();
					BaseModel<CashApplyModel> base = gson.fromJson(jsonStr,
							type);
					// Fields are filled only when the server reports success; otherwise the form
					// stays empty and cashApplyModel stays null.
					if (base.success) {
						cashApplyModel = base.result;
						etCreditCard.setText(cashApplyModel.bankcard);
						etCreditCardHolder.setText(cashApplyModel.cardholder);
						etAlipayHolder.setText(cashApplyModel.alipaybindname);
						etAlipay.setText(cashApplyModel.alipay);
						// The balance goes into the hint, not the text, so the amount field still
						// starts empty and the blank check in onClick still applies.
						etCurrentFee.setHint("当前可提现金额为"
								+ StringUtils.decimal(cashApplyModel.balance)
								+ "元");
					}
				} else {
					Type type = new TypeToken<BaseModel<String>>() {
					}.getType();
					BaseModel<String> base = gson.fromJson(jsonStr, type);
					// On this branch the reply's error_msg is shown whatever success says, and the
					// screen then closes.
					ToastUtils.showToast(DrawingCashActivity.this, base.error_msg);
					finish();
				}
			}
		}, true);
	}

	/**
	 * Returns 1 for Alipay and 2 for the bank card; whenever cbAlipay is not ticked, the bank card
	 * is used.
	 */
	public int getMode() {
		return cbAlipay.isChecked() ? 1 : 2;
	}

	public String getAccount() {
		return cbAlipay.isChecked() ? etAlipay.getText().toString()
				: etCreditCard.getText().toString();
	}

	public String getHolder() {
		return cbAlipay.isChecked() ? etAlipayHolder.getText().toString()
				: etCreditCardHolder.getText().toString();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_head_left:
			onBackPressed();
			finish();
			break;
		case R.id.txt_head_right:
			// Requests sent from here on use the "add" act.
			act = "add";
				// Checks run in order: empty amount, balance not loaded, amount above balance,
				// then the 100 rule; a failing check shows a toast and stops.
				if (StringUtils
						.isBlank(etCurrentFee.getText().toString().trim())) {
					ToastUtils.showToast(DrawingCashActivity.this,
							"请输入要提现的金额！");
					return;
				}
				if (cashApplyModel == null) {
					ToastUtils.showToast(DrawingCashActivity.this, "无法获取账户余额！");
					return;
				}
				// Both strings are compared as floats, so a balance of "350" with an amount of
				// "400" stops here.
				if (Float.parseFloat(cashApplyModel.balance) < Float
						.parseFloat(etCurrentFee.getText().toString())) {
					ToastUtils.showToast(DrawingCashActivity.this, "账户余额不够！");
					return;
				}
				// The amount must be at least 100 and leave no remainder when divided by 100. For
				// example, 300 passes, while 50 fails and 250 fails with a remainder of 50.
				if (Float.parseFloat(etCurrentFee.getText().toString()) < 100
						|| Float.parseFloat(etCurrentFee.getText().toString()) % 100 != 0) {
					ToastUtils.showToast(DrawingCashActivity.this,
							"每次提现至少100或者100的整数倍！");
				} else {
					// A new client and request object are built rather than reusing the load
					// request, so this call carries account, holder, mode and amount.
					apiClient = new ApiClient(this);
					applyApi = new CashApplyApi();
					applyApi.setAct(act);
					applyApi.setUid(UserInfoUtils.getUserInfo().uid);
					applyApi.setUserType(UserInfoUtils.getUserInfo().type);
					applyApi.setAccount(getAccount());
					applyApi.setCardholder(getHolder());
					applyApi.setMode(getMode());
					applyApi.setBalance(Float.parseFloat(etCurrentFee.getText()
							.toString()));
					// The reply is not read here, and the screen closes right after the request is
					// handed over, without waiting for the result.
					apiClient.api(applyApi, new ApiListener() {

						@Override
						public void onComplete(String jsonStr) {

						}
					}, true);
					onBackPressed();
					finish();
				}
			break;
		default:
			break;
		}

	}

	/**
	 * Ticking one box unticks the other, and unticking it ticks the other back. The nested
	 * setChecked re-enters this method for the other box, which sets the first box to the state it
	 * already has. The chain then stops because CompoundButton reports only real changes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
		switch (buttonView.getId()) {
		case R.id.cbCreditCard:
			cbAlipay.setChecked(!isCheck);
			break;
		case R.id.cbAlipay:
			cbCreditCard.setChecked(!isCheck);
			break;
		}
	}

}
