/*
 * Shows a paged, pull-to-refresh list of the logged-in user's inquiries, requested with display
 * "supply". The initial load, pull-down and an "action.favorites" broadcast all reset to page 1
 * and replace the list, while pull-up moves to the next page and appends. coop sends the request
 * using the shared currentPage and isLoadMore fields, and its callback reads isLoadMore to choose
 * append or replace. initDataList then rebuilds the adapter and scrolls to listIndex. On failure a
 * load-more request rolls the page counter back, so the next pull-up asks for the same page again.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.InquiryListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.InquiryListApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.InquiryDetailModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class InquiryListActivity extends Activity {

	private Button btn_head_left;
	private TextView txt_head_title;
	// 分页数
	private int currentPage = 1;
	/**
	 * Must be set before coop is called, because the callback reads it to decide between appending
	 * and replacing.
	 */
	private boolean isLoadMore = false;
	private ApiClient client;
	private InquiryListApi inquiryListApi;
	private UserModel userInfo;
	private ArrayList<InquiryDetailModel> models;
	private ListView listView;
	private PullToRefreshListView mPullRefreshListView;
	private InquiryListAdapter adapter;
	/**
	 * Row to scroll to after a rebuild: 0 after a replace, or the old size after an append. For
	 * example, with 20 rows and a 10-row page 2, it is 20, the first new row.
	 */
	private int listIndex = 0;
	private int userType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_list_activity);
		userType = getIntent().getIntExtra("userType", 0);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.favorites");
		// Registered before the first request and unregistered in onDestroy.
		registerReceiver(mRefreshBroadcastReceiver2, intentFilter);
		// Read once; coop dereferences userInfo.uid on every request.
		userInfo = BaseApplication.getInstance().getLoginUser();
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		btn_head_left.setOnClickListener(onClick);
		txt_head_title.setText("询价管理");
		models = new ArrayList<InquiryDetailModel>();
		client = new ApiClient(this);
		inquiryListApi = new InquiryListApi();
		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.prl_info);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Shows the current date and time as the pull-down's last-updated label.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						isLoadMore = false;
						currentPage = 1;
						coop();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						// For example, going from page 2 to 3 here; if the request fails, the
						// callback sets it back to 2.
						currentPage = currentPage + 1;
						coop();
					}
				});

		listView = mPullRefreshListView.getRefreshableView();
		isLoadMore = false;
		// The first load is treated like a pull-down refresh of page 1, without the label update.
		coop();

	}

	private void coop() {
		// One InquiryListApi is reused, so each call overwrites uid, display and page before
		// sending.
		inquiryListApi.setUid(userInfo.uid);
		inquiryListApi.setDisplay("supply");
		inquiryListApi.setPage(currentPage);
		client.api(inquiryListApi, new ApiListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception ex) {
				LogUtil.ErrorLog(ex);
				// Only a failed load-more past page 1 is rolled back; a refresh stays on page 1.
				if (isLoadMore && currentPage > 1) {
					currentPage = currentPage - 1;
				}
				// Stops the pull spinner on this failure path, as every other path also does.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onError(String errorStr) {
				LogUtil.Log(errorStr);
				Toast.makeText(InquiryListActivity.this, errorStr,
						Toast.LENGTH_SHORT).show();
				if (isLoadMore && currentPage > 1) {
					currentPage = currentPage - 1;
				}
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onComplete(String json) {

				try {
					Gson gson = new Gson();
					Type type = new TypeToken<BaseModel<ArrayList<InquiryDetailModel>>>() {
					}.getType();
					BaseModel<ArrayList<InquiryDetailModel>> base = gson
							.fromJson(json, type);

					if (isLoadMore) {
						// The old size is captured before appending so the list can scroll to the
						// first new row.
						listIndex = models.size();
						if (base.result != null) {
							models.addAll(base.result);
						} else {
							// With no result on load-more, the list is left as it was and the
							// server message is shown.
							ToastUtils.showShortToast(InquiryListActivity.this,
									base.error_msg);

						}

					} else {
						if (base.result != null) {
							listIndex = 0;
							models.clear();
							// On success the list is replaced by the parsed one.
							models = base.result;
						} else {
							// With no result on refresh, the list is emptied and the message
							// shown; initDataList still runs, so an empty list is shown.
							models.clear();
							ToastUtils.showShortToast(InquiryListActivity.this,
									base.error_msg);
							mPullRefreshListView.onRefreshComplete();
						}

					}
					initDataList();
				} catch (Exception e) {
					e.printStackTrace();
					mPullRefreshListView.onRefreshComplete();
					ToastUtils.showShortToast(InquiryListActivity.this, "加载失败");
				}

			}
		}, true);

	}

	private void initDataList() {
		if (models != null) {
			LogUtil.Log("Size:" + models.size());
			// A new adapter is built on each load instead of updating the old one; setSelection
			// then restores the scroll position.
			adapter = new InquiryListAdapter(this, models, userType);
			listView.setAdapter(adapter);
			listView.setSelection(listIndex);
			mPullRefreshListView.onRefreshComplete();

		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_left:
				onBackPressed();
				break;
			}
		}
	};
	private BroadcastReceiver mRefreshBroadcastReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// currentPage is reset here, so page 1 is fetched again and replaces the list.
			if (action.equals("action.favorites")) {
				// Same as a pull-down refresh, but without the last-updated label.
				isLoadMore = false;
				currentPage = 1;
				coop();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver2);
	}
}
