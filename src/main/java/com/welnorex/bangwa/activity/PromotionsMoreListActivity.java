/*
 * Shows a paged, pull-to-refresh list of promotion items and opens B2CGoodsDetaliActivity with the
 * tapped item's id. It follows the brand-list flow: onCreate wires the header, refresh and
 * item-click listeners and loads page 1, a pull-down resets to page 1 and replaces the list, and a
 * pull-up raises currentPage and appends. Each response arrives as a PromotionsModel whose promos
 * list is unwrapped before the append-or-replace step. initProductList then rebuilds the adapter
 * and restores listPosition. A progress dialog is opened when a request starts and closed in
 * onComplete.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.PromotionsMoreListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.PromotionsApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.PromotionsModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PromotionsMoreListActivity extends Activity implements View.OnClickListener {

	private ApiClient client;
	/**
	 * 1-based page number sent with each request. A pull-up raises it, and a failed load-more
	 * lowers it so that the next pull-up asks for the same page again.
	 */
	private int currentPage = 1;
	private PromotionsApi promotionsApi;
	/**
	 * Backing list for the adapter and the click handler. A refresh replaces it with the parsed
	 * promos list, and a load-more appends to it.
	 */
	private ArrayList<PromotionsModel.Promos> promotionsModel;
	private boolean isLoadMore = false;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	/**
	 * 0 after a replace; the row count before appending after a load-more.
	 */
	private int listPosition = 0;
	private String lat,lng;
	private PromotionsMoreListAdapter PromotionsMoreListAdapter;
	private UserModel userModel;
	private boolean isLogin = false;
	private String tittle;
	private int brandid;
	private Button btn_head_left;
	private ImageView im_head_left;
	private TextView txt_head_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the brand product list layout, so the view ids used below (prl_product and the
		// header button and title) come from that layout.
		setContentView(R.layout.productbrand_list_activity);
		
		LogUtil.Log("onCreateView");
		client = new ApiClient(this);
		
		tittle = getIntent().getStringExtra("tittle");
		checkLogin();
		promotionsModel = new ArrayList<PromotionsModel.Promos>();
		brandid = getIntent().getIntExtra("brandid", 0);
		lat = LocationUtils.getLat();
		lng = LocationUtils.getLng();
		
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		// The header shows this fixed label rather than a value from the Intent.
		txt_head_title.setText("秒杀");
		btn_head_left.setOnClickListener(this);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_product);
		
		mPullRefreshListView
        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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

        		loadData();
            	
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	isLoadMore = true;
            	currentPage = currentPage + 1;
            	loadData();
            }

        });
		
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				// Removes the header-row offset so the position indexes promotionsModel. For
				// example, with one header the first item arrives as 1 and maps to 0.
				location = location - listView.getHeaderViewsCount();
				PromotionsModel.Promos selectItem = promotionsModel.get(location);
				Intent intent = new Intent(PromotionsMoreListActivity.this,
						B2CGoodsDetaliActivity.class);
				// Reads the field at click time, so it picks from whatever list the last response
				// left in place.
				intent.putExtra("id", selectItem.id);
				startActivity(intent);
			}
		});
		
		loadData();
	}
	
	private void checkLogin() {
		isLogin = UserInfoUtils.isLogin();
		if(isLogin){
			userModel = UserInfoUtils.getUserInfo();
		}
	}
	
	private void loadData() {		
		promotionsApi = new PromotionsApi();
		// The request carries only the page number.
		promotionsApi.setPage(currentPage);
		client.api(promotionsApi, new ApiListener() {

			@Override
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(PromotionsMoreListActivity.this, "", "正在加载...");
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				Gson gson = new Gson();
				// The payload wraps the item list inside a PromotionsModel.
				Type type = new TypeToken<BaseModel<PromotionsModel>>() {
				}.getType();
				BaseModel<PromotionsModel> promotions = gson.fromJson(jsonStr, type);
				// Repackages the promos list into a list-shaped BaseModel so that the branch below
				// works on the same shape as the brand list. A null result gives a null list,
				// which leads to the error toast.
				BaseModel<ArrayList<PromotionsModel.Promos>> base = new BaseModel<ArrayList<PromotionsModel.Promos>>();
				base.error_msg = promotions.error_msg;
				base.result = promotions.result == null ? null : promotions.result.promos;
				
				if (isLoadMore) {
					// Row count before the append. For example, one header plus 10 items gives 11,
					// which is where the first new item will sit.
					listPosition = listView.getCount();
					if (base.result != null) {
						promotionsModel.addAll(base.result);
					} else {
						ToastUtils.showShortToast(PromotionsMoreListActivity.this, base.error_msg);
					}

				} else {
					listPosition = 0;
					// Clearing first means a null result leaves an empty list on screen instead of
					// the previous rows.
					promotionsModel.clear();

					if (base.result != null) {
						// Adopts the parsed list as the backing list; later appends go into this
						// list.
						promotionsModel = base.result;
					} else {
						ToastUtils.showShortToast(PromotionsMoreListActivity.this, base.error_msg);
					}
				}
				initProductList();
			}

			@Override
			public void onError(String error) {
				if (isLoadMore) {
					// Undoes the pull-up increment so that a retry requests the same page.
					currentPage = currentPage - 1;
				}
				// Failure skips initProductList, so the refresh animation is ended here.
				mPullRefreshListView.onRefreshComplete();
				ToastUtils.showShortToast(PromotionsMoreListActivity.this, R.string.msg_list_null);
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore) {
					currentPage = currentPage - 1;
				}
				mPullRefreshListView.onRefreshComplete();
				LogUtil.ErrorLog(e);
			}
		}, true);
	}
	
	private void initProductList() {

		if (promotionsModel != null) {
			LogUtil.Log("Size:" + promotionsModel.size() + "listPosition:"
					+ listPosition);
			// Rebuilt on every load so the adapter wraps the list object that promotionsModel
			// holds now.
			PromotionsMoreListAdapter = new PromotionsMoreListAdapter(this,promotionsModel);
			listView.setAdapter(PromotionsMoreListAdapter);
			// Restores the position chosen in onComplete before the refresh indicator is
			// dismissed.
			listView.setSelection(listPosition);

			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_left:
			// Runs the normal back handling, then closes this screen explicitly.
			onBackPressed();
			finish();
			break;

		default:
			break;
		}
	}
}
