/*
 * Lists alliance businesses near the current location, one page at a time, in a pull-to-refresh
 * list. Pulling down resets to page 1 and replaces the rows; pulling up asks for the next page and
 * appends it. currentPage, isLoadMore and listIndex are shared between the pull handlers and the
 * response callbacks, which rebuild the adapter and scroll to where the new rows begin. Tapping a
 * row opens that business's store page.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.BusinessListAdapter;
import com.welnorex.bangwa.api.AllianceBusinessListApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.model.AllianceBusinessModel;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 商家列表: alliance businesses, paged, each row opening its store.
 */
public class BusinessListActivity extends Activity {

	private ApiClient apiClient;
	private AllianceBusinessListApi allianceBusinessListApi;
	private ArrayList<AllianceBusinessModel> businessModels;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	/**
	 * Pages start at 1; the number is raised before a load-more request and lowered again if that
	 * request fails.
	 */
	private int currentPage = 1;
	/**
	 * Tells the response callback whether to append the page or replace the list.
	 */
	private boolean isLoadMore = false;
	/**
	 * Row to scroll to after the adapter is rebuilt: the old row count when appending, 0 on a
	 * refresh.
	 */
	private int listIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_list_activity);
		((TextView) findViewById(R.id.txt_head_title)).setText("商家");
		((Button) findViewById(R.id.btn_head_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		apiClient = new ApiClient(this);
		allianceBusinessListApi = new AllianceBusinessListApi();
		businessModels = new ArrayList<AllianceBusinessModel>();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_business_list);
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
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// Tap positions count the list's header views, so those are subtracted to index
				// businessModels.
				AllianceBusinessModel model = businessModels.get(position - listView.getHeaderViewsCount());
				Intent intent = new Intent(BusinessListActivity.this, B2bStoreDetailActivity.class);
				intent.putExtra("storeId", model.storeId);
				intent.putExtra("storename", model.storeName);
				intent.putExtra("logo", model.logo);
				startActivity(intent);
			}
		});
		loadData();
	}

	private void loadData() {
		allianceBusinessListApi.setPage(currentPage);
		// The location is read afresh for every page.
		allianceBusinessListApi.setLat(LocationUtils.getLat());
		allianceBusinessListApi.setLng(LocationUtils.getLng());
		apiClient.api(allianceBusinessListApi, new ApiListener() {

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<AllianceBusinessModel>>>() {
				}.getType();
				BaseModel<ArrayList<AllianceBusinessModel>> base = gson.fromJson(jsonStr, type);
				if (isLoadMore) {
					// E.g. with 20 rows loaded and a new page of 20, listIndex is 20 and the list
					// lands on the first new row.
					listIndex = businessModels.size();
					if (base.result != null && base.result.size() > 0) {
						businessModels.addAll(base.result);
					} else {
						ToastUtils.showShortToast(BusinessListActivity.this, R.string.msg_list_null);
					}
				} else {
					listIndex = 0;
					businessModels.clear();
					if (base.result != null && base.result.size() > 0) {
						businessModels.addAll(base.result);
					} else {
						ToastUtils.showShortToast(BusinessListActivity.this, R.string.msg_list_null);
					}
				}
				// A new adapter resets the scroll position, which is why setSelection follows.
				listView.setAdapter(new BusinessListAdapter(BusinessListActivity.this, businessModels));
				listView.setSelection(listIndex);
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onError(String error) {
				// A failed load-more rolls the page back so the next pull asks for the same page
				// again, e.g. a failing page 3 returns currentPage to 2.
				if (isLoadMore && currentPage > 1) {
					currentPage--;
				}
				// All three callbacks end the refresh so the pull indicator stops whatever the
				// outcome.
				mPullRefreshListView.onRefreshComplete();
				LogUtil.Log(error);
				Toast.makeText(BusinessListActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore && currentPage > 1) {
					currentPage--;
				}
				mPullRefreshListView.onRefreshComplete();
				LogUtil.ErrorLog(e);
			}
		}, true);
	}
}
