/*
 * Lists the logged-in user's orders a page at a time in a pull-to-refresh list, filtered by a
 * status tab. Pulling down, changing tab or receiving the "action.myOrder" broadcast resets to
 * page 1 and replaces the list; pulling up requests the next page and appends it. Every load goes
 * through loadData, which reuses one FactoryOrderApi object. The orders list is shared with
 * MyOrderAdapter and changed in place, then the adapter is told to redraw.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.MyOrderAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.FactoryOrderApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyOrderModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 我的订单: orderStatus -1 全部, 0 待付款, 1 待发货, 2 待收货, 3 待评价, 4 售后
 */
public class MyOrdersActivity extends Activity {
	/**
	 * Tab ids are in status order: index i stands for status i-1. So rb_all at 0 is -1 (all) and
	 * rb_returngoods at 5 is status 4. This order must stay in step with the status codes.
	 */
	private int[] statusTabs = { R.id.rb_all, R.id.rb_nopay, R.id.rb_waitdelivery, R.id.rb_waitgoods,
			R.id.rb_waitevaluation, R.id.rb_returngoods };
	private int orderStatus;
	private boolean isMember;
	private UserModel userInfo;
	private ApiClient client;
	private FactoryOrderApi orderApi;
	private ArrayList<MyOrderModel> orders = new ArrayList<MyOrderModel>();
	private MyOrderAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView lv_orders;
	/**
	 * currentPage and isLoadMore describe the request being made. They are set before loadData,
	 * and its callbacks read them to choose between replacing and appending.
	 */
	private int currentPage = 1;
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders_activity);
		orderStatus = getIntent().getIntExtra("orderStatus", -1);
		isMember = getIntent().getBooleanExtra("isMember", false);
		userInfo = BaseApplication.getInstance().getLoginUser();
		client = new ApiClient(this);
		orderApi = new FactoryOrderApi();

		((TextView) findViewById(R.id.txt_head_title)).setText("我的订单");
		((Button) findViewById(R.id.btn_head_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_orders);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = false;
				currentPage = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				currentPage++;
				loadData();
			}
		});
		lv_orders = mPullRefreshListView.getRefreshableView();
		adapter = new MyOrderAdapter(this, orders, isMember);
		lv_orders.setAdapter(adapter);

		RadioGroup rg_order_status = (RadioGroup) findViewById(R.id.rg_order_status);
		// An incoming orderStatus must be in -1..4; for example, 2 checks statusTabs[3],
		// rb_waitgoods. The tab is checked before the listener is attached, so this does not start
		// a second load beside the one at the end of onCreate.
		rg_order_status.check(statusTabs[orderStatus + 1]);
		rg_order_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < statusTabs.length; i++) {
					if (statusTabs[i] == checkedId) {
						// This reverses the mapping above: the tab at index 3 sets orderStatus 2.
						orderStatus = i - 1;
					}
				}
				isLoadMore = false;
				currentPage = 1;
				loadData();
			}
		});

		IntentFilter intentFilter = new IntentFilter("action.myOrder");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		loadData();
	}

	/**
	 * OrdersDetailActivity sends "action.myOrder" after a payment. The list reloads from page 1,
	 * and RESULT_OK is set so this screen's caller also learns that something changed.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			MyOrdersActivity.this.setResult(RESULT_OK);
			isLoadMore = false;
			currentPage = 1;
			loadData();
		}
	};

	private void loadData() {
		orderApi.setUid(userInfo.uid);
		orderApi.setPage(currentPage);
		// Status -1 (all) is sent as null rather than as -1.
		orderApi.setOrderStatus(orderStatus == -1 ? null : orderStatus);
		client.api(orderApi, new ApiListener() {
			@Override
			public void onComplete(String jsonStr) {
				mPullRefreshListView.onRefreshComplete();
				Type type = new TypeToken<BaseModel<ArrayList<MyOrderModel>>>() {
				}.getType();
				BaseModel<ArrayList<MyOrderModel>> base = new Gson().fromJson(jsonStr, type);
				// A first-page load replaces the list and a load-more appends to it. An empty page
				// toasts the empty-list message; on a first-page load the list is then left
				// cleared.
				if (!isLoadMore) {
					orders.clear();
				}
				if (base.result != null && base.result.size() > 0) {
					orders.addAll(base.result);
				} else {
					ToastUtils.showShortToast(MyOrdersActivity.this, R.string.msg_list_null);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String error) {
				mPullRefreshListView.onRefreshComplete();
				// This undoes the page step taken in onPullUpToRefresh, so the next pull-up
				// requests the same page again. Page 1 is never decremented.
				if (isLoadMore && currentPage > 1) {
					currentPage--;
				}
				LogUtil.Log(error);
				Toast.makeText(MyOrdersActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onException(Exception e) {
				mPullRefreshListView.onRefreshComplete();
				if (isLoadMore && currentPage > 1) {
					currentPage--;
				}
				LogUtil.ErrorLog(e);
			}
		}, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver was registered in onCreate with this activity as context, so it must be
		// removed here to stop it outliving the activity.
		unregisterReceiver(mRefreshBroadcastReceiver);
	}
}
