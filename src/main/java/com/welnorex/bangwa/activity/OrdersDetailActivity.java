/*
 * Shows one order, fetched by oid for the logged-in user, and offers at most one action on it. The
 * detail is reloaded on every onResume. The action is chosen from the server's order status and
 * whether the user acts as buyer: an unpaid order lets a buyer pay here, and a paid one lets a
 * seller open OrderDeliveryActivity with the address data. A successful payment broadcasts
 * "action.myOrder" so an open order list refreshes, then reloads this detail.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.OrderDetailAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.OrderDetailApi;
import com.welnorex.bangwa.api.PayApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyOrderDetailModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.widget.GridViewForScrollView;

import java.lang.reflect.Type;

/**
 * 订单详情: the buyer pays an unpaid order here, the seller ships a paid one.
 */
public class OrdersDetailActivity extends Activity {
	private int oid;
	private int orderStatus;
	private boolean isMember;
	private UserModel userInfo;
	private ApiClient client;
	private MyOrderDetailModel myOrderDetailModel;
	private GridViewForScrollView gv_scenelist;
	private Button btn_order_action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_detail_activity);
		userInfo = BaseApplication.getInstance().getLoginUser();
		oid = getIntent().getIntExtra("oid", 0);
		// This is only a starting value. loadData overwrites it with the server's status, which
		// both the button choice and the click handler use.
		orderStatus = getIntent().getIntExtra("orderStatus", 0);
		isMember = getIntent().getBooleanExtra("isMember", false);
		client = new ApiClient(this);

		((TextView) findViewById(R.id.txt_head_title)).setText("订单详情");
		((Button) findViewById(R.id.btn_head_left)).setOnClickListener(onClick);
		gv_scenelist = (GridViewForScrollView) findViewById(R.id.gv_scenelist);
		gv_scenelist.setNumColumns(1);
		btn_order_action = (Button) findViewById(R.id.btn_order_action);
		btn_order_action.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first start, since onResume follows onCreate, and again after any
		// screen opened from here returns, for example after shipping.
		loadData();
	}

	private boolean isBuyer() {
		// && binds tighter than ||: type 64 is always a buyer, and type 32 is a buyer only when
		// the isMember extra is true. Type 32 with isMember false counts as seller.
		return userInfo.type == 64 || userInfo.type == 32 && isMember;
	}

	private void loadData() {
		OrderDetailApi api = new OrderDetailApi();
		api.setOid(oid);
		api.setUid(userInfo.uid);
		api.setType(userInfo.type);
		client.api(api, new ApiListener() {
			@Override
			public void onError(String error) {
				LogUtil.Log(error);
				Toast.makeText(OrdersDetailActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String jsonStr) {
				Type type = new TypeToken<BaseModel<MyOrderDetailModel>>() {
				}.getType();
				BaseModel<MyOrderDetailModel> base = new Gson().fromJson(jsonStr, type);
				if (base.success) {
					myOrderDetailModel = base.result;
					// The status is cached so the click handler decides between pay and ship on
					// the status last shown, not the one passed in.
					orderStatus = myOrderDetailModel.orderStatus;
					showDetail();
				} else {
					ToastUtils.showShortToast(OrdersDetailActivity.this, base.error_msg);
				}
			}
		}, true);
	}

	private void showDetail() {
		((TextView) findViewById(R.id.tv_order_number)).setText("订单号： " + myOrderDetailModel.orderNumber);
		((TextView) findViewById(R.id.tv_consignee)).setText(myOrderDetailModel.name + "  " + myOrderDetailModel.tel);
		((TextView) findViewById(R.id.tv_address)).setText(myOrderDetailModel.address);
		((TextView) findViewById(R.id.tv_store_name)).setText(myOrderDetailModel.storeName);
		((TextView) findViewById(R.id.tv_order_price)).setText("￥" + StringUtils.decimals(myOrderDetailModel.orderPrice));
		gv_scenelist.setAdapter(new OrderDetailAdapter(this, myOrderDetailModel.carts, myOrderDetailModel));
		// The button is hidden first so a reload after a status change, for example paid then
		// shipped, removes a button that no longer applies. Statuses other than 0 and 1 show no
		// button.
		btn_order_action.setVisibility(View.GONE);
		if (orderStatus == 0 && isBuyer()) {
			btn_order_action.setText("去付款");
			btn_order_action.setVisibility(View.VISIBLE);
		} else if (orderStatus == 1 && !isBuyer()) {
			btn_order_action.setText("发货");
			btn_order_action.setVisibility(View.VISIBLE);
		}
	}

	private void pay() {
		PayApi payApi = new PayApi();
		payApi.setUid(userInfo.uid);
		payApi.setOrderNumber(myOrderDetailModel.orderNumber);
		// The charge is the order price as the server reported it; no discount is applied on this
		// screen.
		payApi.setPaymoney(myOrderDetailModel.orderPrice);
		payApi.setPayMethod(1);
		client.api(payApi, new ApiListener() {
			@Override
			public void onError(String error) {
				Toast.makeText(OrdersDetailActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String jsonStr) {
				Type type = new TypeToken<BaseModel<String>>() {
				}.getType();
				BaseModel<String> base = new Gson().fromJson(jsonStr, type);
				if (base.success) {
					ToastUtils.showShortToast(OrdersDetailActivity.this, "支付成功");
					// This tells MyOrdersActivity to reload its list and set RESULT_OK. The reload
					// here then hides the pay button once the status is no longer 0.
					sendBroadcast(new Intent("action.myOrder"));
					loadData();
				} else {
					ToastUtils.showShortToast(OrdersDetailActivity.this, base.error_msg);
				}
			}
		}, true);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_left:
				onBackPressed();
				break;
			case R.id.btn_order_action:
				// The button is visible only for status 0 to a buyer or status 1 to a seller, so
				// any status other than 0 here means shipping.
				if (orderStatus == 0) {
					pay();
				} else {
					Intent intent = new Intent(OrdersDetailActivity.this, OrderDeliveryActivity.class);
					intent.putExtra("username", myOrderDetailModel.name);
					intent.putExtra("ordernumber", myOrderDetailModel.orderNumber);
					intent.putExtra("tel", myOrderDetailModel.tel);
					intent.putExtra("address", myOrderDetailModel.address);
					startActivity(intent);
				}
				break;
			}
		}
	};
}
