/*
 * Shows a paged, pull-to-refresh list of products for the brand id passed in the launching Intent,
 * and opens B2CGoodsDetaliActivity for a tapped row. onCreate wires the header, the refresh
 * listener and the item click listener, then calls loadData for page 1. A pull-down resets to page
 * 1 and replaces the list, while a pull-up raises currentPage and appends. Each completed response
 * goes through initProductList, which rebuilds the adapter over productbrandModels and restores
 * the scroll row saved in listPosition. isLoadMore, currentPage and listPosition are shared
 * between the listeners and the API callback, so each response is handled by the flags set just
 * before its request.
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
import com.welnorex.bangwa.adapter.ProductbrandListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProductbrandApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductbrandModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ProductbrandListActivity extends Activity implements View.OnClickListener {

	private ApiClient client;
	/**
	 * 1-based page number sent with each request. A pull-up raises it before loading, and a failed
	 * or empty load-more lowers it again so that the next pull-up asks for the same page.
	 */
	private int currentPage = 1;
	private ProductbrandApi productbrandApi;
	private ArrayList<ProductbrandModel> productbrandModels;
	/**
	 * Read in the callbacks to choose between appending the response (true, after a pull-up) and
	 * replacing the list (false, on the first load or a pull-down).
	 */
	private boolean isLoadMore = false;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	/**
	 * Row selected after the adapter is rebuilt: 0 after a replace, or the row count taken before
	 * appending on a load-more.
	 */
	private int listPosition = 0;
	private String lat,lng;
	private ProductbrandListAdapter productbrandListAdapter;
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
		setContentView(R.layout.productbrand_list_activity);
		
		LogUtil.Log("onCreateView");
		client = new ApiClient(this);
		
		tittle = getIntent().getStringExtra("tittle");
		CheckNetUtil.goLoadingFailed(ProductbrandListActivity.this, tittle, ProductbrandListActivity.this, "ProductbrandListActivity");
		// Must run before the first loadData, which reads isLogin and userModel to decide whether
		// to send a uid.
		checkLogin();
		productbrandModels = new ArrayList<ProductbrandModel>();
		brandid = getIntent().getIntExtra("brandid", 0);
		lat = LocationUtils.getLat();
		lng = LocationUtils.getLng();
		
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_title.setText(tittle);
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
				// The reported position counts the header rows of the pull-to-refresh list.
				// Subtracting them gives the index into productbrandModels; for example, with one
				// header the first product arrives as 1 and maps to 0.
				location = location - listView.getHeaderViewsCount();
				ProductbrandModel selectItem = productbrandModels.get(location);
				Intent intent = new Intent(ProductbrandListActivity.this,
						B2CGoodsDetaliActivity.class);
				intent.putExtra("id", String.valueOf(selectItem.id));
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
	
	/**
	 * Builds a fresh request on each call from the location, currentPage and brandid, and adds the
	 * uid only when logged in.
	 */
	private void loadData() {		
		productbrandApi = new ProductbrandApi();
		productbrandApi.setLat(lat);
		productbrandApi.setLng(lng);
		productbrandApi.setPage(currentPage);
		productbrandApi.setBrandid(brandid);
		if(isLogin){
			productbrandApi.setUid(userModel.uid);
		}
		client.api(productbrandApi, new ApiListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(String jsonStr) {

				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<ProductbrandModel>>>() {
				}.getType();
				BaseModel<ArrayList<ProductbrandModel>> base = gson.fromJson(
						jsonStr, type);
				
				if (isLoadMore) {
					// Row count before the append. For example, one header plus 20 products gives
					// 21, and setSelection(21) later lands on the first appended product.
					listPosition = listView.getCount();
					// An empty or missing page means there is no more data, so the counter steps
					// back. For example, if page 4 returns nothing, currentPage returns to 3 and
					// the next pull-up asks for 4 again.
					if (base.result == null || base.result.isEmpty()) {
						currentPage = currentPage - 1;
					}
					if (base.result != null) {
						productbrandModels.addAll(base.result);
					} else {
						// Only a null result shows the server message; an empty list is appended
						// silently.
						ToastUtils.showShortToast(ProductbrandListActivity.this, base.error_msg);
					}

				} else {
					listPosition = 0;
					productbrandModels.clear();

					if (base.result != null) {
						// The parsed list becomes the backing list itself. Later appends go into
						// it, and the click listener reads this field, so both see the same rows.
						productbrandModels = base.result;
					} else {
						ToastUtils.showShortToast(ProductbrandListActivity.this, base.error_msg);
					}
				}
				initProductList();
			}

			@Override
			public void onError(String error) {
				// initProductList, which normally ends the refresh animation, is not reached on
				// failure, so the animation is stopped here.
				mPullRefreshListView.onRefreshComplete();
				if (isLoadMore) {
					// Undoes the page increment from the pull-up so that a retry requests the same
					// page.
					currentPage = currentPage - 1;
				}
				ToastUtils.showShortToast(ProductbrandListActivity.this, R.string.msg_list_null);
			}

			@Override
			public void onException(Exception e) {
				mPullRefreshListView.onRefreshComplete();
				if (isLoadMore) {
					currentPage = currentPage - 1;
				}
				LogUtil.ErrorLog(e);
			}
		}, true);
	}
	
	private void initProductList() {

		if (productbrandModels != null) {
			LogUtil.Log("Size:" + productbrandModels.size() + "listPosition:"
					+ listPosition);
			// The adapter is rebuilt rather than notified, so it always wraps the list object that
			// productbrandModels holds now.
			productbrandListAdapter = new ProductbrandListAdapter(this,productbrandModels);
			listView.setAdapter(productbrandListAdapter);
			listView.setSelection(listPosition);

			// Ends the pull indicator only after the new rows are bound and the selection is set.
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
