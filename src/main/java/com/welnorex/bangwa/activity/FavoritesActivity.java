/*
 * Shows the logged-in user's shop or goods favorites in a pull-to-refresh list, loaded one page at
 * a time from the favorites API. The intent extra favoritesType sets the title, the type that
 * coop() sends and the adapter mode. The first load, a pull-down and an "action.favorites"
 * broadcast each reset to page 1 and replace the list. A pull-up asks for the next page and
 * appends it. The refresh callbacks and the response handler share currentPage, isLoadMore,
 * listIndex and favoritesModels, and initDataList() rebuilds the adapter after each parsed
 * response.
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
import com.welnorex.bangwa.adapter.FavoritesAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.FavoritesApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.FavoritesModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoritesActivity extends Activity{
	
	private PullToRefreshListView mPullRefreshListView;
	private int currentPage = 1;
	/**
	 * True while the pending request is a pull-up append rather than a replacing refresh. The
	 * response callbacks read it to choose between appending and clearing.
	 */
	private boolean isLoadMore = false;
	private ArrayList<FavoritesModel> favoritesModels;
	private FavoritesAdapter adapter;
	/**
	 * Row to scroll to after the adapter is rebuilt: 0 after a refresh, or the old size after an
	 * append so the first new item is shown.
	 */
	private int listIndex = 0;
	
	private ListView listView;
	private ApiClient client;
	private UserModel userInfo;
	private int favoritesType;
	
	private Button btn_head_left;
	private TextView txt_head_title;
	
	private FavoritesApi favoritesApi;
	private int typeNew;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.favorites_activity);
		
		favoritesType = getIntent().getIntExtra("favoritesType",0);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.favorites");
		registerReceiver(mRefreshBroadcastReceiver2, intentFilter);
		
		userInfo = BaseApplication.getInstance().getLoginUser();
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		
		btn_head_left.setOnClickListener(onClick);
		// Any favoritesType other than 1, including the default 0 when the extra is absent, is
		// treated as goods favorites.
		if(favoritesType==1){
			txt_head_title.setText("店铺收藏");
		}else{
			txt_head_title.setText("商品收藏");
		}
		
		CheckNetUtil.goLoadingFailed(this,txt_head_title.getText().toString(),this, "FavoritesActivity");
		favoritesModels = new ArrayList<FavoritesModel>();
		client = new ApiClient(this);
		favoritesApi = new FavoritesApi();
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_info);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isLoadMore = false;
				currentPage = 1;
				coop();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				isLoadMore = true;
				currentPage = currentPage + 1;
				coop();
			}
		});
		listView = mPullRefreshListView.getRefreshableView();
		
		isLoadMore = false;
		coop();
	}
	
	/**
	 * Callers must set isLoadMore and currentPage before calling, because the callbacks read them
	 * only when the response arrives.
	 */
	private void coop() {
		// Maps the screen type to the API type: favoritesType 1 sends type 2, and anything else
		// sends type 0.
		if(favoritesType==1){
			typeNew=2;
		}else{
			typeNew=0;
		}
		favoritesApi.setUid(userInfo.uid);
		favoritesApi.setType(typeNew);
		favoritesApi.setPage(currentPage);
		client.api(favoritesApi, new ApiListener() {
			
			@Override
			public void onStart() {
				
			}
			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog(e);
				mPullRefreshListView.onRefreshComplete();
				// Undoes the pull-up increment so the next pull-up retries the same page. For
				// example, a failing page 3 leaves currentPage at 2.
				if (isLoadMore) currentPage = currentPage - 1;
			}
			@Override
			public void onError(String error) {
				LogUtil.Log(error);
				Toast.makeText(FavoritesActivity.this, error, Toast.LENGTH_SHORT).show();
				mPullRefreshListView.onRefreshComplete();
				if (isLoadMore) currentPage = currentPage - 1;
			}
			@Override
			public void onComplete(String jsonStr) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<BaseModel<ArrayList<FavoritesModel>>>() {
					}.getType();
					BaseModel<ArrayList<FavoritesModel>> base = gson.fromJson(jsonStr, type);
					
					if (isLoadMore) {
						// Saves the old size before appending. With 20 items loaded, the list then
						// jumps to row 20, the first item of the new page.
						listIndex = favoritesModels.size();
						if (base.result != null)
							favoritesModels.addAll(base.result);
						else {
							ToastUtils.showShortToast(FavoritesActivity.this, base.error_msg);
						}
					} else {
						if (base.result != null){
							listIndex = 0;
							favoritesModels.clear();
							// The field now refers to the parsed list itself, so later appends go
							// into the response's list.
							favoritesModels = base.result;
						}else{
							favoritesModels.clear();
							ToastUtils.showShortToast(FavoritesActivity.this, base.error_msg);
							mPullRefreshListView.onRefreshComplete();
						}
					}
					// Also runs when the result was null, so an empty refresh clears the shown
					// rows and stops the pull indicator.
					initDataList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}, true);
	}
	
	/**
	 * Builds a new adapter over the whole list on each call, restores the scroll position and ends
	 * the pull indicator. Does nothing while the list is null.
	 */
	private void initDataList() {
		if (favoritesModels != null) {
			LogUtil.Log("Size:" + favoritesModels.size());
			adapter = new FavoritesAdapter(this, favoritesModels,favoritesType);
			listView.setAdapter(adapter);
			listView.setSelection(listIndex);
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	
	View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_head_left:
				onBackPressed();
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver2);
	}
	
	/**
	 * 收到收藏变更广播后重新加载列表
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads as a refresh that replaces the list, starting again from page 1.
			if (intent.getAction().equals("action.favorites")) {
				isLoadMore = false;
				currentPage = 1;
				coop();
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
