/*
 * Shows a paged list of system messages fetched by SystemInfoListApi in a pull-to-refresh list.
 * Pulling down resets to page 1 and replaces the data, while pulling up increments currentPage and
 * appends; isLoadMore tells the shared callback in loadData which of the two to do. Each
 * successful response ends in initClientInfoLlist, which binds a new adapter to
 * systemMessageModels and scrolls to listPosition. Tapping a row opens NoticeDetailActivity with
 * that message's id.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.NoticeListAdapter3;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.SystemInfoListApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.SystemMessageModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MsgActivity extends Activity{
	/**
	 * Rebuilt on each successful response instead of being notified, so it wraps whatever list
	 * systemMessageModels currently references.
	 */
	private NoticeListAdapter3 noticeListAdapter3;
	private PullToRefreshListView mPullRefreshListView; // 刷新方式
	private ListView lv_msg; // 列表
	/**
	 * Starts at 1. It is incremented before a load-more request and decremented again in onError
	 * or onException, so a failed page is asked for again on the next pull-up.
	 */
	private int currentPage = 1; //当前第几页
	private boolean isLoadMore = false; //是否是加载更多
	private SystemInfoListApi systemInfoListApi;
	private ApiClient client;
	private ArrayList<SystemMessageModel> systemMessageModels;
	/**
	 * Row to select after rebinding: 0 after a refresh, or the old list size after load-more. For
	 * example, with 20 items loaded, page 2 arriving gives selection 20, the first new item.
	 */
	private int listPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "消息", this, "MsgActivity");
		setContentView(R.layout.information_list_activity);
		((TextView)findViewById(R.id.txt_head_title)).setText("消息");
		Button btn_head_left = (Button)findViewById(R.id.btn_head_left); //上一页按钮
		btn_head_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});
		
		client = new ApiClient(this);
		systemInfoListApi = new SystemInfoListApi();
		systemMessageModels = new ArrayList<SystemMessageModel>();
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_info);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull-down always restarts from the first page and tells onComplete to
						// replace the list instead of appending to it.
						isLoadMore = false;
						currentPage = 1;
						loadData();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						// The page advances before the request, and the failure callbacks undo it
						// when isLoadMore is set.
						currentPage++;
						loadData();
					}
				});

		lv_msg = mPullRefreshListView.getRefreshableView();
		lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long index) {
				// Positions from the list view count its header rows, so subtracting them gives
				// the index into systemMessageModels.
				position = position - lv_msg.getHeaderViewsCount();
				SystemMessageModel systemMessageModel = systemMessageModels
						.get(position);
				Intent intent = new Intent(MsgActivity.this,
						NoticeDetailActivity.class);
				intent.putExtra("id", systemMessageModel.id);
				startActivity(intent);
			}
		});

		loadData();
	
	}

	protected void loadData() {
		// The page is read from currentPage when the call is made, so set currentPage and
		// isLoadMore before calling.
		systemInfoListApi.setPage(currentPage);
		client.api(systemInfoListApi, new ApiListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				BaseModel<ArrayList<SystemMessageModel>> baseModel;
				// TypeToken keeps the generic type, so Gson builds SystemMessageModel objects
				// inside result instead of untyped maps.
				Type type = new TypeToken<BaseModel<ArrayList<SystemMessageModel>>>() {
				}.getType();
				baseModel = gson.fromJson(jsonStr, type);

				if (isLoadMore) {
					// The size is recorded before appending so the view lands on the first newly
					// added message.
					listPosition = systemMessageModels.size();
					if (baseModel.result != null) {
						systemMessageModels.addAll(baseModel.result);
					} else {
						ToastUtils.showShortToast(MsgActivity.this,
								R.string.msg_list_null);
					}
				} else {
					listPosition = 0;
					// On refresh the list is cleared and the field is then pointed at the
					// response's own list. If result is null, the cleared list stays, so the view
					// shows no rows and a toast appears.
					systemMessageModels.clear();
					
					if (baseModel.result != null) {
						systemMessageModels = baseModel.result;
					} else {
						ToastUtils.showShortToast(MsgActivity.this,
								R.string.msg_list_null);
					}
				}
				// Runs on both branches, even when result is null; this is what ends the refresh
				// spinner after a response.
				initClientInfoLlist();
			}

			@Override
			public void onError(String error) {
				// Rolls back the page advanced by a pull-up and stops the spinner here, because
				// initClientInfoLlist is not reached on failure.
				if (isLoadMore) currentPage--;
				mPullRefreshListView.onRefreshComplete();
				ToastUtils.showShortToast(MsgActivity.this, R.string.msg_list_null);
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore) currentPage--;
				mPullRefreshListView.onRefreshComplete();
				LogUtil.ErrorLog(e);
			}
		} , true);
	}
	
	

	protected void initClientInfoLlist() {
		// Creates a fresh adapter over the current list, selects listPosition and stops the
		// pull-to-refresh indicator.
		if (systemMessageModels != null) {
			noticeListAdapter3 = new NoticeListAdapter3(MsgActivity.this,
					systemMessageModels);
			lv_msg.setAdapter(noticeListAdapter3);
			lv_msg.setSelection(listPosition);
			mPullRefreshListView.onRefreshComplete();
		}
	}

}
