/*
 * Shows the user's withdrawal history as a paged list with pull-to-refresh. Pulling down resets to
 * page 1 and replaces the list, while pulling up asks for the next page and appends it. Both paths
 * go through loadRecords. Its callback uses the shared isLoadMore flag to choose between replacing
 * and appending, then rebuilds the adapter in initRecordsList and scrolls to listIndex.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.CashRecordAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.CashRecordApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.CashRecordModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 * 
 */
public class DrawingCashRecordActivity extends Activity implements
		View.OnClickListener {
	private TextView txt_head_title;
	private List<CashRecordModel.Records> records;
	private ListView listView;
	private ApiClient apiClient;
	private CashRecordModel recordModel;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Position the list scrolls to after a rebuild. It is 0 after a refresh and the old record
	 * count after a load-more, so the first new row shows: 10 rows plus a new page selects row 10.
	 */
	private int listIndex;
	/**
	 * Page the next request asks for. It starts at 1, is raised before a load-more is sent and is
	 * lowered again if that request fails.
	 */
	private int currentPage = 1;
	/**
	 * Read by the callback when the reply arrives, not when the request was sent.
	 */
	private boolean isLoadMore = false;
	private CashRecordApi cashRecordApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "提现记录", this,
				"DrawingCashRecordActivity");
		setContentView(R.layout.activity_drawing_cash_record_layout);
		initView();
	}

	private void initView() {
		records = new ArrayList<CashRecordModel.Records>();
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prlDrawingCashRecord);
		txt_head_title.setText("提现记录");
		findViewById(R.id.btn_head_left).setOnClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = false;
						currentPage = 1;
						loadRecords();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						currentPage++;
						loadRecords();
					}

				});
		listView = mPullToRefreshListView.getRefreshableView();

		// The first page loads right away with isLoadMore false, so its reply replaces the empty
		// list.
		loadRecords();
	}

	public void loadRecords() {
		apiClient = new ApiClient(this);
		cashRecordApi = new CashRecordApi();
		cashRecordApi.setPage(currentPage);
		cashRecordApi.setUid(UserInfoUtils.getUserInfo().uid);
		cashRecordApi.setUserType(UserInfoUtils.getUserInfo().type);
		apiClient.api(cashRecordApi, new ApiListener() {
			public void onError(String error) {
				super.onError(error);
				// Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
				// same page again.
				if (isLoadMore)
					currentPage--;
				mPullToRefreshListView.onRefreshComplete();
				ToastUtils.showToast(DrawingCashRecordActivity.this, error);
			}

			public void onException(Exception e) {
				super.onException(e);
				if (isLoadMore)
					currentPage--;
				mPullToRefreshListView.onRefreshComplete();
			}

			public void onStart() {
				super.onStart();
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<CashRecordModel>>() {
				}.getType();
				BaseModel<CashRecordModel> base = gson.fromJson(jsonStr, type);
				recordModel = base.result;
				if (isLoadMore) {
					// Taken before appending, so it points at the first row of the new page.
					listIndex = records.size();
					if (base.result != null) {
						if (recordModel.records != null)
							records.addAll(recordModel.records);
						else
							ToastUtils.showShortToast(
									DrawingCashRecordActivity.this,
									R.string.msg_list_null);
					}
				} else {
					if (base.result != null) {
						listIndex = 0;
						records.clear();
						// After the assignment below, records is the model's own list object, and
						// later appends go into it.
						if (recordModel.records != null)
							records = recordModel.records;
					} else { // 无数据
						// With no result at all, the list is emptied and the adapter is rebuilt
						// with no rows.
						records.clear();
						ToastUtils.showShortToast(DrawingCashRecordActivity.this,
								R.string.msg_list_null);
						mPullToRefreshListView.onRefreshComplete();
					}
				}
				initRecordsList();
			}
		}, true);
	}

	/**
	 * 初始化记录列表
	 */
	private void initRecordsList() {
		if (records != null) {
			// A new adapter is set on every reply instead of notifying the old one, so the view
			// follows the current records reference, which a refresh may replace.
			CashRecordAdapter adapter = new CashRecordAdapter(this, records);
			listView.setAdapter(adapter);
			listView.setSelection(listIndex);
		}
		// Always ends the pull animation, even when records is null.
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_head_left:
			onBackPressed();
			finish();
			break;
		default:
			break;
		}

	}
}
