/*
 * Lets the user pick a nearby store from a paged pull-to-refresh list and hands the choice back to
 * the screen that started this one. The coordinates arrive as lat and lng string extras, and the
 * uid comes from the logged-in user. loadData reuses one request object and refills uid, page and
 * coordinates before each call. The callback then replaces or extends storeModels, depending on
 * isLoadMore, and redraws through initDataList. Tapping a row returns the store name and id with
 * RESULT_OK and closes the screen.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.NearbyStoreListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.NearbyStoreListApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.StoreModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NearbyStoreListActivity extends Activity {

	private ApiClient apiClient;
	private ImageButton imbt_back; // 返回

	private String lat, lng;

	private ListView listView;

	/* 附近商家列表数据源 */
	private ArrayList<StoreModel> storeModels;
	private ListView lv_store_list;
	/**
	 * Sent with every request; stays 0 when there is no logged-in user or the user has no uid.
	 */
	private int uid;
	private UserModel userModel;

	/* 附近商家列表适配器 */
	private NearbyStoreListAdapter storeListAdapter;

	private NearbyStoreListApi nearbyStoreListApi;
	private PullToRefreshListView mPullRefreshListView;

	private int currentPage = 1; // 当前页
	private boolean isLoadMore = false; // 刷新类型 true 上拉加载 false 下拉刷新
	private int listIndex = 0;// 列表指向

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_store_list_activity);

		imbt_back = (ImageButton) findViewById(R.id.imbt_back);
		imbt_back.setOnClickListener(onClick);

		apiClient = new ApiClient(NearbyStoreListActivity.this);
		storeModels = new ArrayList<StoreModel>();
		nearbyStoreListApi = new NearbyStoreListApi();
		userModel = BaseApplication.getInstance().getLoginUser();
		if (userModel != null && userModel.uid != null) {
			uid = userModel.uid;
		}
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_store_list);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// A pull-down sets the current date and time as the header's last-updated label, then
			// reloads from page 1.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				/************************* 下拉刷新逻辑 ************************************/
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isLoadMore = false;
				currentPage = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				/************************ 上拉加载逻辑 ****************************/
				isLoadMore = true;
				currentPage++;
				loadData();

			}
		});
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// The list position counts header rows, so they are subtracted to get the index
				// into storeModels; with one header, position 3 maps to index 2.
				int i = position - listView.getHeaderViewsCount();
				StoreModel storeModel = storeModels.get(i);
				// This intent only carries result data back to the caller through setResult; it
				// does not start OrderAffirmActivity.
				Intent intent = new Intent(NearbyStoreListActivity.this, OrderAffirmActivity.class);
				intent.putExtra("storename", storeModel.storeName);
				intent.putExtra("shopid", storeModel.storeId);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		loadData();
	}

	private void loadData() {
		nearbyStoreListApi.setUid(uid);
		nearbyStoreListApi.setPage(currentPage);
		nearbyStoreListApi.setLat(lat);
		nearbyStoreListApi.setLng(lng);

		apiClient.api(nearbyStoreListApi, new ApiListener() {

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<StoreModel>>>() {
				}.getType();

				BaseModel<ArrayList<StoreModel>> activitiesInfo = gson.fromJson(jsonStr, type);

				if (isLoadMore) {
					// Taken before appending, so the view lands on the first row of the new page.
					listIndex = storeModels.size();
					if (activitiesInfo.result != null && activitiesInfo.result.size() > 0) {
						storeModels.addAll(activitiesInfo.result);
					} else {
						ToastUtils.showShortToast(NearbyStoreListActivity.this, R.string.msg_list_null);
					}
				} else {
					listIndex = 0;
					storeModels.clear();
					if (activitiesInfo.result != null && activitiesInfo.result.size() > 0) {
						// The cleared list is dropped and the server's list becomes the data
						// source; later pages are appended into that object.
						storeModels = activitiesInfo.result;
					} else {
						storeModels.clear();
						ToastUtils.showShortToast(NearbyStoreListActivity.this, R.string.msg_list_null);
					}
				}

				initDataList();

			}

			@Override
			public void onError(String error) {
				if (isLoadMore) {
					// Rolling the page back makes the next pull-up ask for the same page again; a
					// failed page 3 leaves currentPage at 2.
					currentPage--;
				}
				// An error response empties and redraws the list, whether the call was a refresh
				// or a load-more, then shows the error text as a toast.
				storeModels.clear();
				initDataList();
				mPullRefreshListView.onRefreshComplete();
				LogUtil.Log(error);
				Toast.makeText(NearbyStoreListActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore) {
					currentPage--;
				}
				// An exception leaves the displayed rows as they were and only stops the spinner.
				mPullRefreshListView.onRefreshComplete();
				LogUtil.ErrorLog(e);
			}
		}, true);
	}

	private void initDataList() {
		// A new adapter wraps the current list each time; for successful responses, the spinner is
		// released here.
		if (storeModels != null) {
			LogUtil.Log("Size:" + storeModels.size());

			storeListAdapter = new NearbyStoreListAdapter(NearbyStoreListActivity.this, storeModels);
			listView.setAdapter(storeListAdapter);
			listView.setSelection(listIndex);
			mPullRefreshListView.onRefreshComplete();
		}

	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.imbt_back:
				// Back goes only through onBackPressed, so setResult is never called and the
				// caller gets the default cancelled result.
				onBackPressed();
				break;

			default:
				break;
			}
		}
	};
}
