/*
 * Shows a paged list of flash-sale promotions with a countdown to the sale's start or end.
 * loadProduct requests page currentPage through ApiClient. onComplete either replaces or appends
 * to productList, depending on isLoadMore, then stores isStart and the remaining seconds in
 * recLen, and initProductList rebuilds the adapter. Pull-down resets to page 1, pull-up moves to
 * the next page, and a failed load-more steps the page back. A Handler reposts runnable every
 * second from onCreate, reading the recLen and isStart that each load overwrites, until onDestroy
 * removes it.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.PromotionsSnapListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.PromotionsSnapApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.PromotionsModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PromotionsSnapListActivity extends Activity {
	private PromotionsSnapApi promotionsSnapApi;
	private PromotionsModel promotionsSnapModel;
	private ApiClient client;
	private PullToRefreshListView mpullToRefreshListView;
	private ListView productListView;
	private ArrayList<PromotionsModel.Promos> productList;// 秒杀
	/**
	 * Page sent with the next request; it starts at 1 and pull-down resets it to 1.
	 */
	private int currentPage = 1;
	/**
	 * Tells onComplete whether to append the response (true) or replace the list (false); the pull
	 * listeners set it before each load.
	 */
	private boolean isLoadMore = false;
	/**
	 * Row selected after the adapter is rebuilt: 0 after a refresh, or the previous row count
	 * after a load-more, so the view lands on the first new row.
	 */
	private int listPosition = 0;
	TextView txtHeadTitle;
	Button btnHeadLeft;
	private PromotionsSnapListAdapter promotionsSnapListAdapter;
	private TextView tv_endtime;
	/**
	 * True while the sale is running, so recLen counts down to end_time and the text shows the
	 * time until the end; false counts down to start_time instead.
	 */
	private boolean isStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "秒杀", this,
				"PromotionsSnapListActivity");
		setContentView(R.layout.promotions_snap_list_activity);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		client = new ApiClient(PromotionsSnapListActivity.this);
		promotionsSnapApi = new PromotionsSnapApi();
		productList = new ArrayList<PromotionsModel.Promos>();
		txtHeadTitle = (TextView) findViewById(R.id.txt_head_title);
		txtHeadTitle.setText("秒杀");
		btnHeadLeft = (Button) findViewById(R.id.btn_head_left);
		btnHeadLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				PromotionsSnapListActivity.this.finish();
			}
		});
		mpullToRefreshListView = (PullToRefreshListView) findViewById(R.id.psl_product);
		mpullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = false;
						currentPage = 1;
						loadProduct();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						currentPage++;
						loadProduct();
					}

				});
		productListView = mpullToRefreshListView.getRefreshableView();
		// The first load asks for page 1 in replace mode, since isLoadMore starts false.
		loadProduct();
		// The countdown starts at once; until a response sets recLen, it only reposts itself.
		handler.postDelayed(runnable, 1000);
	}

	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Only reposts while recLen is unset or > 0. Once it shows the ended text the loop
			// stops, and a later load that sets recLen does not restart it.
			if (recLen == null) {
				handler.postDelayed(this, 1000);
				return;
			}
			// Exactly one branch runs per tick, chosen by the value before the decrement; e.g. 61
			// shows 1分钟1秒 and becomes 60, and the next tick takes the under-a-minute branch, which
			// shows a bare number.
			if (recLen > 0) {
				if (recLen <= 60) {// 一分钟内
					tv_endtime.setText("" + String.valueOf(recLen));
					handler.postDelayed(this, 1000);
					recLen--;
				}
				// Minutes and seconds, e.g. 125 shows 2分钟5秒.
				if (recLen > 60 && recLen < 3600) {
					minute = recLen / 60;
					if (isStart) {
						tv_endtime.setText("离秒杀活动结束时间："
								+ String.valueOf(minute) + "分钟" + recLen % 60
								+ "秒");
					} else {
						tv_endtime.setText("离秒杀活动开始时间："
								+ String.valueOf(minute) + "分钟" + recLen % 60
								+ "秒");
					}
					handler.postDelayed(this, 1000);
					recLen--;
				}
				// E.g. 90061 gives day 90061/3600/24 = 1, hour 25 % 24 = 1, minute 61/60 = 1 and 1
				// second.
				if (recLen >= 3600) {
					day = recLen / 3600 / 24;
					hour = recLen / 3600 % 24;
					minute = recLen % 3600 / 60;
					if (isStart) {
						tv_endtime.setText("离秒杀活动结束时间："
								+ String.valueOf(day) + "天" + String.valueOf(hour)
								+ "小时" + String.valueOf(minute) + "分钟" + recLen
								% 3600 % 60 + "秒");
					} else {
						tv_endtime.setText("离秒杀活动开始时间："
								+ String.valueOf(day) + "天" + String.valueOf(hour)
								+ "小时" + String.valueOf(minute) + "分钟" + recLen
								% 3600 % 60 + "秒");
					}
					handler.postDelayed(this, 1000);
					recLen--;
				}
			} else {
				// Reached when recLen is 0 or below; nothing is reposted, so this text stays.
				tv_endtime.setText(isStart ? "秒杀活动已结束" : "秒杀活动已开始");
			}
		}
	};
	private Integer recLen;
	private Integer day;
	private Integer hour;
	private Integer minute;

	@Override
	protected void onDestroy() {
		// Stops the once-a-second repost so the runnable no longer touches the views after the
		// activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void loadProduct() {
		// The same PromotionsSnapApi instance is reused, so only the page changes between
		// requests.
		promotionsSnapApi.setPage(currentPage);
		client.api(promotionsSnapApi, new ApiListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<PromotionsModel>>() {
				}.getType();
				BaseModel<PromotionsModel> base = gson.fromJson(jsonStr, type);
				if (isLoadMore) {
					// Taken before the new rows are added, so the selection lands on the first
					// appended row.
					listPosition = productListView.getCount();
					if (base.result != null) {
						promotionsSnapModel = base.result;
						if (base.result.promos != null) {
							// When result is null on a load-more, the list and countdown stay as
							// they were and only the toast appears; currentPage stays advanced.
							productList.addAll(base.result.promos);
						}
						// 是否开始
						isStart = promotionsSnapModel.isStart;
						if (isStart) {
							// Each response replaces recLen, so the running countdown jumps to the
							// latest page's value.
							recLen = promotionsSnapModel.end_time;
						} else {
							recLen = promotionsSnapModel.start_time;
						}
					} else {
						ToastUtils.showShortToast(PromotionsSnapListActivity.this,
								R.string.msg_list_null);
					}
				} else {
					if (base.result != null) {
						listPosition = 0;
						productList.clear();
						// After a refresh the list is the response's own list, and later pages are
						// appended to it. If promos is null, an empty list is used.
						productList = base.result.promos != null ? base.result.promos
								: new ArrayList<PromotionsModel.Promos>();
						promotionsSnapModel = base.result;
						// 是否开始
						isStart = promotionsSnapModel.isStart;
						if (isStart) {
							recLen = promotionsSnapModel.end_time;
						} else {
							recLen = promotionsSnapModel.start_time;
						}
					} else {
						// A null result on refresh empties the list, and initProductList then
						// shows an empty adapter.
						productList.clear();
						ToastUtils.showShortToast(PromotionsSnapListActivity.this,
								R.string.msg_list_null);
					}
				}
				// Runs for every parsed response in both modes, so on success the refresh
				// indicator is ended here.
				initProductList();
			}

			@Override
			public void onError(String error) {
				if (isLoadMore) {
					// Undoes the increment from onPullUpToRefresh so the same page is requested
					// again next time.
					currentPage--;
				}
				mpullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore) {
					currentPage--;
				}
				mpullToRefreshListView.onRefreshComplete();
				LogUtil.ErrorLog(e);
			}
		}, true);
	}

	private void initProductList() {
		if (productList != null) {
			LogUtil.Log("Size:" + productList.size());
			// Each load builds a new adapter over the current productList rather than updating the
			// old one.
			promotionsSnapListAdapter = new PromotionsSnapListAdapter(
					PromotionsSnapListActivity.this, productList);
			productListView.setAdapter(promotionsSnapListAdapter);
			productListView.setSelection(listPosition);
			// Ends the pull indicator started by either pull direction.
			mpullToRefreshListView.onRefreshComplete();
		}
	}
}
