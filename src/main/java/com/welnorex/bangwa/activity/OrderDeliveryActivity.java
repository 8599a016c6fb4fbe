/*
 * Lets the logged-in user ship an order. It shows the customer name, phone, address and order
 * number passed in the intent, lets the user pick a courier from a fixed list and type a tracking
 * number, then posts both with the user's uid and type. A save click checks the tracking number
 * and calls deliveryYes. That method closes the screen when the server reports success with result
 * "1".
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.OrderDeliveryApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;

public class OrderDeliveryActivity extends Activity implements View.OnClickListener {
	private TextView txt_head_right;
	private Button btn_head_left;
	private TextView txt_head_title;
	private Spinner sp_express_type;
	private EditText txt_express_number;
	private UserModel userInfo;
	private ArrayAdapter<String> mAdapter;
	private OrderDeliveryApi api;
	/**
	 * These defaults are replaced in initData by intent extras, which come back null when the
	 * caller did not supply them.
	 */
	private String username = "";
	private String ordernumber = "";
	private String tel = "";
	private String address = "";
	private TextView tv_customer;
	private TextView tv_phonenumber;
	private TextView tv_address;
	private TextView tv_ordernumber;
	private ApiClient apiClient;
	/**
	 * Holds the courier name last chosen in the spinner and stays empty until onItemSelected runs.
	 */
	private String expresstype = "";
	/**
	 * The spinner's entries; the selected position maps straight back into this array.
	 */
	private String[] express_type = { "顺丰速运", "邮政EMS", "跨越快递", "圆通快递",
			"申通快递", "韵达快递", "中通快递", "汇通快递" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_delivery_layout);
		// Order matters: initData writes into the views that initView looks up, and initSpinner
		// needs sp_express_type bound.
		initView();
		initData();
		initSpinner();
	}

	private void initData() {
		// The login user is read once here; deliveryYes later sends its uid and type.
		userInfo = BaseApplication.getInstance().getLoginUser();
		username = getIntent().getStringExtra("username");
		ordernumber = getIntent().getStringExtra("ordernumber");
		tel = getIntent().getStringExtra("tel");
		address = getIntent().getStringExtra("address");
		txt_head_title.setText("发货");
		txt_head_right.setText("保存");
		tv_customer.setText(username);
		tv_ordernumber.setText(ordernumber);
		tv_address.setText(address);
		tv_phonenumber.setText(tel);
		txt_head_right.setOnClickListener(this);
		btn_head_left.setOnClickListener(this);
	}

	private void initView() {
		txt_express_number = (EditText) findViewById(R.id.txt_express_number);
		sp_express_type = (Spinner) findViewById(R.id.sp_express_type);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_right = (TextView) findViewById(R.id.txt_head_right);
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
	}

	private void initSpinner() {
		// 将可选内容与ArrayAdapter连接起来
		mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, express_type);
		// 将adapter 添加到spinner中
		sp_express_type.setAdapter(mAdapter);
		// 添加Spinner事件监听
		sp_express_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the selected position, and it is always a valid index because the
				// adapter was built from this same array.
				expresstype = express_type[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			finish();
			break;
		case R.id.txt_head_right:
			// The trimmed check also rejects input made only of spaces, such as "   ".
			if ("".equals(txt_express_number.getText().toString().trim())
					|| txt_express_number.getText().toString().isEmpty()) {
				ToastUtils.showShortToast(this, "快递单号不能为空");
			} else {
				// The number is sent trimmed, together with whatever courier name the spinner last
				// reported.
				deliveryYes(expresstype, txt_express_number.getText()
						.toString().trim());
			}
			break;
		default:
			break;
		}
	}

	private void deliveryYes(String express_type, String express_number) {
		// Each save builds a new request and client, so repeated taps send separate requests.
		api = new OrderDeliveryApi();
		apiClient = new ApiClient(this);
		api.setUid(userInfo.uid);
		api.setOrderNunmber(ordernumber);
		api.setExpress_number(express_number);
		api.setExpress_type(express_type);
		api.setType(userInfo.type);
		apiClient.api(api, new ApiListener() {

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel>() {
				}.getType();
				BaseModel base = gson.fromJson(jsonStr, type);
				// When success is set, error_msg is toasted whether or not the result is "1"; a
				// result of "1" also closes the screen.
				if (base.success) {
					if ("1".equals(base.result)) {
						OrderDeliveryActivity.this.finish();
					}
					ToastUtils.showToast(OrderDeliveryActivity.this,
							base.error_msg);
				}
			}
		}, true);
	}

}
