/*
 * Confirms a purchase of the cart lines listed in the comma-separated cids extra, then pays for
 * it. onCreate shows the passed count and price at once and starts four independent requests: the
 * cart, to recount and reprice only the chosen lines; the user's addresses; the express options;
 * and the user's red packets. The express spinner switches between a delivery address and a
 * pick-up store, each chosen in another screen and returned through onActivityResult. Submitting
 * places the order with AddOrderApi and, on success, pays the returned order number with the
 * current total before finishing.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.api.AddOrderApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ChooseExpressApi;
import com.welnorex.bangwa.api.CouponSelectApi;
import com.welnorex.bangwa.api.CouponValueApi;
import com.welnorex.bangwa.api.MyAddressApi;
import com.welnorex.bangwa.api.MyCartApi;
import com.welnorex.bangwa.api.PayApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ChooseExpressModel;
import com.welnorex.bangwa.model.CouponSelectModel;
import com.welnorex.bangwa.model.CouponValueModel;
import com.welnorex.bangwa.model.MyAddressModel;
import com.welnorex.bangwa.model.MyCartModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 确认订单: the cart items of cids, address or pick-up store, express, red packet, total; places
 * the order and pays it.
 * express_type "2" is pick-up at a nearby store, any other type is delivery to the address.
 */
public class OrderAffirmActivity extends Activity {
	/**
	 * These are the request codes for the address picker and the store picker, matched in
	 * onActivityResult.
	 */
	private static final int SELECT_ADDRESS = 1;
	private static final int SELECT_STORE = 2;
	private UserModel userInfo;
	private ApiClient client;
	/**
	 * num and pri start as the values passed in and are replaced by the cart recount in loadItems.
	 * mid and buy_type are only handed on to AddOrderApi.
	 */
	private int num, buy_type, mid;
	private double pri;
	private String cids;
	/**
	 * 0 means nothing chosen yet. On submit, only the id that the current express type needs is
	 * checked.
	 */
	private int addId, shopId;
	/**
	 * This is the sum of the selected red packet's values, and 0 when none is selected.
	 */
	private double couponValue;
	private ArrayList<ChooseExpressModel> expressModels = new ArrayList<ChooseExpressModel>();
	private ArrayList<CouponSelectModel> couponModels = new ArrayList<CouponSelectModel>();
	private ChooseExpressModel express;
	private TextView tv_consignee, tv_address, tv_store, tv_num, tv_total;
	private View ll_address;
	private Spinner sp_express, sp_red_packet;
	private EditText et_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_affirm_activity);
		userInfo = BaseApplication.getInstance().getLoginUser();
		client = new ApiClient(this);
		num = getIntent().getIntExtra("num", 0);
		pri = getIntent().getDoubleExtra("pri", 0);
		cids = getIntent().getStringExtra("cids");
		buy_type = getIntent().getIntExtra("buy_type", 0);
		mid = getIntent().getIntExtra("mid", 0);

		((TextView) findViewById(R.id.txt_head_title)).setText("确认订单");
		((Button) findViewById(R.id.btn_head_left)).setOnClickListener(onClick);
		ll_address = findViewById(R.id.ll_address);
		ll_address.setOnClickListener(onClick);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_store = (TextView) findViewById(R.id.tv_store);
		tv_store.setOnClickListener(onClick);
		tv_total = (TextView) findViewById(R.id.tv_total);
		et_remark = (EditText) findViewById(R.id.et_remark);
		sp_express = (Spinner) findViewById(R.id.sp_express);
		sp_red_packet = (Spinner) findViewById(R.id.sp_red_packet);
		findViewById(R.id.tv_submit).setOnClickListener(onClick);
		tv_num = (TextView) findViewById(R.id.tv_num);
		// Shows the passed-in count and price before the cart request returns.
		showTotal();
		loadItems();
		loadAddress();
		loadExpress();
		loadCoupons();
	}

	private double total() {
		// The discount is subtracted from the goods price and clamped at 0: pri 80 with
		// couponValue 100 gives 0, not -20. pay() charges this same figure.
		return Math.max(0, pri - couponValue);
	}

	private void showTotal() {
		tv_num.setText("共" + num + "件");
		tv_total.setText("￥" + StringUtils.decimals(total()));
	}

	private boolean isPickUp() {
		// Before the express list loads, express is null and delivery is assumed.
		return express != null && "2".equals(express.express_type);
	}

	private void loadItems() {
		MyCartApi api = new MyCartApi();
		api.setUid(userInfo.uid);
		client.api(api, new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				Type type = new TypeToken<BaseModel<ArrayList<MyCartModel>>>() {
				}.getType();
				BaseModel<ArrayList<MyCartModel>> base = new Gson().fromJson(jsonStr, type);
				if (base.result == null) {
					return;
				}
				// cids holds cart line ids such as "12,15". They are compared to product ids as
				// strings, so the ids must have no spaces around the commas.
				List<String> ids = Arrays.asList(cids.split(","));
				ArrayList<String> lines = new ArrayList<String>();
				// The totals are rebuilt from the server's cart, not from the extras. For example,
				// lines of 2 at "9.5" and 1 at "20" give num 3 and pri 39.0. A line whose id is
				// not in cids is skipped.
				num = 0;
				pri = 0;
				for (MyCartModel shop : base.result) {
					for (MyCartModel.Product product : shop.products) {
						if (ids.contains(product.id + "")) {
							lines.add(product.product_name + "  x" + product.shopping_number + "  ￥" + product.product_price);
							num += product.shopping_number;
							pri += product.shopping_number * Double.valueOf(product.product_price);
						}
					}
				}
				((ListView) findViewById(R.id.lv_items)).setAdapter(new ArrayAdapter<String>(OrderAffirmActivity.this,
						android.R.layout.simple_list_item_1, lines));
				showTotal();
			}
		}, false);
	}

	private void loadAddress() {
		MyAddressApi api = new MyAddressApi();
		api.setUid(userInfo.uid);
		client.api(api, new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				Type type = new TypeToken<BaseModel<ArrayList<MyAddressModel>>>() {
				}.getType();
				BaseModel<ArrayList<MyAddressModel>> base = new Gson().fromJson(jsonStr, type);
				if (base.success && base.result != null && base.result.size() > 0) {
					// The first address is the fallback. Any address with defaultStatus 1 replaces
					// it, and if several do, the last one wins.
					MyAddressModel address = base.result.get(0);
					for (MyAddressModel m : base.result) {
						if (m.defaultStatus != null && m.defaultStatus == 1) {
							address = m;
						}
					}
					showAddress(address.id, address.name, address.tel, address.address);
				}
			}
		}, false);
	}

	private void showAddress(int id, String name, String tel, String address) {
		// addOrder sends addId for delivery. Both the initial load and the picker go through here,
		// so the id and the text shown stay in step.
		addId = id;
		tv_consignee.setText(name + "  " + tel);
		tv_address.setText(address);
	}

	private void loadExpress() {
		client.api(new ChooseExpressApi(), new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				Type type = new TypeToken<BaseModel<ArrayList<ChooseExpressModel>>>() {
				}.getType();
				BaseModel<ArrayList<ChooseExpressModel>> base = new Gson().fromJson(jsonStr, type);
				if (base.success && base.result != null) {
					// The list replaces the field before the adapter is built, so spinner
					// positions index expressModels directly.
					expressModels = base.result;
					String[] names = new String[expressModels.size()];
					for (int i = 0; i < names.length; i++) {
						names[i] = expressModels.get(i).express_name;
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderAffirmActivity.this,
							android.R.layout.simple_spinner_item, names);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_express.setAdapter(adapter);
					sp_express.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// The spinner reports its first item once the adapter is set. That
							// sets express and the address/store visibility without any user
							// action.
							express = expressModels.get(position);
							ll_address.setVisibility(isPickUp() ? View.GONE : View.VISIBLE);
							tv_store.setVisibility(isPickUp() ? View.VISIBLE : View.GONE);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				}
			}
		}, false);
	}

	private void loadCoupons() {
		CouponSelectApi api = new CouponSelectApi();
		api.setUid(userInfo.uid);
		client.api(api, new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				Type type = new TypeToken<BaseModel<ArrayList<CouponSelectModel>>>() {
				}.getType();
				BaseModel<ArrayList<CouponSelectModel>> base = new Gson().fromJson(jsonStr, type);
				if (base.success && base.result != null) {
					couponModels = base.result;
					// Position 0 is the "no red packet" entry, so red packet i sits at position
					// i+1 and is read back with position - 1.
					String[] cards = new String[couponModels.size() + 1];
					cards[0] = "不使用红包";
					for (int i = 0; i < couponModels.size(); i++) {
						cards[i + 1] = couponModels.get(i).coupon_card_number;
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderAffirmActivity.this,
							android.R.layout.simple_spinner_item, cards);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_red_packet.setAdapter(adapter);
					sp_red_packet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							if (position == 0) {
								// With no red packet chosen, the discount is dropped at once
								// without a request.
								couponValue = 0;
								showTotal();
							} else {
								loadCouponValue(couponModels.get(position - 1).coupon_card_number);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				}
			}
		}, false);
	}

	private void loadCouponValue(final String cardNumber) {
		CouponValueApi api = new CouponValueApi();
		api.setUid(userInfo.uid);
		api.setCoupon_card_number(cardNumber);
		client.api(api, new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				// A reply for a card that is no longer selected is ignored. This way quick
				// switching between red packets cannot leave an older card's value in the total.
				if (!cardNumber.equals(sp_red_packet.getSelectedItem())) {
					return;
				}
				Type type = new TypeToken<BaseModel<CouponValueModel>>() {
				}.getType();
				BaseModel<CouponValueModel> base = new Gson().fromJson(jsonStr, type);
				// The value is reset before summing, so an unsuccessful or empty answer leaves no
				// discount. The card's coupon_value entries are added together; for example, 5 and
				// 10 give 15.
				couponValue = 0;
				if (base.success && base.result != null && base.result.coupon_value != null) {
					for (float value : base.result.coupon_value) {
						couponValue += value;
					}
				}
				showTotal();
			}
		}, false);
	}

	private void addOrder() {
		AddOrderApi api = new AddOrderApi();
		api.setUid(userInfo.uid);
		api.setCid(cids);
		api.setBuy_type(buy_type);
		// mid is sent as text, so a missing extra sends "0".
		api.setMid(mid + "");
		// The same payment method code, 1, is sent again with the payment in pay().
		api.setPayMethod(1);
		api.setRemark(et_remark.getText().toString());
		// Only one destination is sent: the store id for pick-up, otherwise the address id.
		if (isPickUp()) {
			api.setShopId(shopId);
		} else {
			api.setAddId(addId);
		}
		client.api(api, new ApiListener() {
			@Override
			public void onError(String error) {
				Toast.makeText(OrderAffirmActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String jsonStr) {
				Type type = new TypeToken<BaseModel<String>>() {
				}.getType();
				BaseModel<String> base = new Gson().fromJson(jsonStr, type);
				if (base.success) {
					// On success, result holds the new order number, which is paid straight away.
					pay(base.result);
				} else {
					ToastUtils.showShortToast(OrderAffirmActivity.this, base.error_msg);
				}
			}
		}, true);
	}

	private void pay(String orderNumber) {
		PayApi payApi = new PayApi();
		payApi.setUid(userInfo.uid);
		payApi.setOrderNumber(orderNumber);
		// The amount is total() at the moment of paying, after the red packet discount, narrowed
		// to float.
		payApi.setPaymoney((float) total());
		payApi.setPayMethod(1);
		client.api(payApi, new ApiListener() {
			@Override
			public void onError(String error) {
				LogUtil.Log(error);
				ToastUtils.showShortToast(OrderAffirmActivity.this, error);
				// Both an error and a completed pay request close the screen. The order was
				// already placed by this point, whether or not payment went through.
				finish();
			}

			@Override
			public void onComplete(String jsonStr) {
				Type type = new TypeToken<BaseModel<String>>() {
				}.getType();
				BaseModel<String> base = new Gson().fromJson(jsonStr, type);
				ToastUtils.showShortToast(OrderAffirmActivity.this, base.success ? "支付成功" : base.error_msg);
				finish();
			}
		}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current address or store as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == SELECT_ADDRESS) {
			showAddress(data.getIntExtra("addid", 0), data.getStringExtra("name"), data.getStringExtra("tel"),
					data.getStringExtra("address"));
		} else if (requestCode == SELECT_STORE) {
			shopId = data.getIntExtra("shopid", 0);
			tv_store.setText(data.getStringExtra("storename"));
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_left:
				onBackPressed();
				break;
			case R.id.ll_address:
				Intent address = new Intent(OrderAffirmActivity.this, MyAddressActivity.class);
				address.putExtra("tag", "orderAffirm");
				startActivityForResult(address, SELECT_ADDRESS);
				break;
			case R.id.tv_store:
				Intent store = new Intent(OrderAffirmActivity.this, NearbyStoreListActivity.class);
				// The store list gets the last located position as strings. These can be null when
				// no location is known yet.
				store.putExtra("lat", LocationUtils.getLat());
				store.putExtra("lng", LocationUtils.getLng());
				startActivityForResult(store, SELECT_STORE);
				break;
			case R.id.tv_submit:
				// The check follows the current express type: pick-up needs a store and delivery
				// needs an address. The other id is not required.
				if (isPickUp() && shopId == 0) {
					ToastUtils.showShortToast(OrderAffirmActivity.this, "请选择自提门店");
				} else if (!isPickUp() && addId == 0) {
					ToastUtils.showShortToast(OrderAffirmActivity.this, "请选择收货地址");
				} else {
					addOrder();
				}
				break;
			}
		}
	};
}
