/*
 * Shows a pull-to-refresh list of theme promotions for the type given in the launching Intent (4
 * when the extra is absent), with a one-row grid of hot products, and opens
 * PromotionsNewDetailListActivity for a tapped promotion. Each loadData call sends two separate
 * requests. The first fetches the promotion list, whose result is appended or used as the new list
 * according to isLoadMore and then rendered by initProductList. The second is a hot-product query
 * rendered by initHotProduct. onCreate registers the refresh listener and calls init, which runs
 * the first load and then attaches the item click listener. A progress dialog covers only the
 * promotion request.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.HotProductAdapter;
import com.welnorex.bangwa.adapter.PromotionsNewAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProductApi;
import com.welnorex.bangwa.api.PromotionsNewApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.HotProductModel;
import com.welnorex.bangwa.model.PromotionsNewDetailModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.widget.GridViewForScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PromotionsNewActivity extends Activity {

	private Button btn_head_left;
	private ListView listView;
	private TextView txt_head_title;
	private ApiClient client;
	/**
	 * Used only for the hot-product request.
	 */
	private ApiClient client2;
	private boolean isLoadMore = false;
	private int currentPage = 1;
	/**
	 * Row selected after the promotion adapter is rebuilt.
	 */
	private int listPosition = 0;
	private PromotionsNewApi promotionsNewApi;
	private ArrayList<PromotionsNewDetailModel> promotionsNewDetailModel;
	private PullToRefreshListView mPullRefreshListView;
	private PromotionsNewAdapter promotionsNewAdapter;
	private ArrayList<HotProductModel> hotProductModels;
	private ProductApi productApi;
	private GridViewForScrollView pn_hot_product;
	private HotProductAdapter hotProductAdapter;
	private TextView tv_source;
	private TextView tv_addtime;
	private TextView tv_title;
	private WebView tv_content;
	/**
	 * Promotion type read from the Intent. Inside the API callbacks, a local reflect Type with the
	 * same name hides this field.
	 */
	private Integer type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotions_new_activity);
		
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		pn_hot_product = (GridViewForScrollView) findViewById(R.id.pn_hot_product);
		btn_head_left.setOnClickListener(clickListener);
		txt_head_title.setText("主题馆");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pna_promotions_new);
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
        		// Reset so that the rebuilt list opens at its top.
        		listPosition = 0;

        		loadData();
            	
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	isLoadMore = true;
            	currentPage = currentPage + 1;
            	loadData();
            }

        });
		init();
	}
	
	private void loadData() {	
		
		// Assigned here as well as in init. The first call, from init, happens before init sets
		// listView, so the callbacks depend on this line.
		listView = mPullRefreshListView.getRefreshableView();
		
		type = getIntent().getIntExtra("type", 4);
		// A new empty list is created on each call, and the callback below appends to it or
		// replaces it.
		promotionsNewDetailModel = new ArrayList<PromotionsNewDetailModel>();
		client = new ApiClient(this);
		promotionsNewApi = new PromotionsNewApi();
		// The request carries only the type.
		promotionsNewApi.setType(type);
		client.api(promotionsNewApi, new ApiListener() {
			@Override
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(PromotionsNewActivity.this, "", "正在加载...");
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<PromotionsNewDetailModel>>>() {
				}.getType();
				BaseModel<ArrayList<PromotionsNewDetailModel>> base = gson.fromJson(
						jsonStr, type);
				
				if(isLoadMore){
					// Row count before appending, which becomes the selection once the adapter is
					// rebuilt.
					listPosition = listView.getCount();
					if(base.result != null){
						promotionsNewDetailModel.addAll(base.result);
					}else{
						ToastUtils.showShortToast(PromotionsNewActivity.this, R.string.msg_list_null);
					}
				}else{
					// A non-null result replaces the list. A null result clears it, so the screen
					// shows no rows and a toast explains why.
					if(base.result != null){
						promotionsNewDetailModel.clear();
						promotionsNewDetailModel = base.result;
					}else{
						promotionsNewDetailModel.clear();
						ToastUtils.showShortToast(PromotionsNewActivity.this, R.string.msg_list_null);
					}
				}
				initProductList();
			}

			@Override
			public void onError(String error) {
				// On failure the refresh animation and the dialog are both ended here, because
				// initProductList is not reached.
				mPullRefreshListView.onRefreshComplete();
				ToastUtils.showShortToast(PromotionsNewActivity.this, R.string.msg_list_null);
				ProgressDialogUtil.closeProgressDialog();
			}

			@Override
			public void onException(Exception e) {
				mPullRefreshListView.onRefreshComplete();
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
			}
		}, true);
		
		hotProductModels = new ArrayList<HotProductModel>();
		client2 = new ApiClient(this);
		productApi = new ProductApi();
		productApi.setSorting(1);
		productApi.setSubTypeId(1);
		productApi.setTable_type(1);
		client2.api(productApi, new ApiListener() {
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<HotProductModel>>>() {
				}.getType();
				BaseModel<ArrayList<HotProductModel>> base = gson.fromJson(jsonStr,
						type);
				// Acts only when the response reports success. A successful response without a
				// result shows its error message, and an unsuccessful one changes nothing.
				if (base.success) {
					if (base.result != null) {
						hotProductModels = base.result;
						initHotProduct();
					}else{
						ToastUtils.showShortToast(PromotionsNewActivity.this, base.error_msg);
					}
				}
			}
			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String error) {
				// The raw error text is both logged and shown to the user.
				LogUtil.e(error);
				ToastUtils.showShortToast(PromotionsNewActivity.this, error);
			}
		}, true);
	}

	/**
	 * Binds the hot products to the grid and sizes the grid as a single row.
	 */
	private void initHotProduct() {
		hotProductAdapter = new HotProductAdapter(this, hotProductModels);

		pn_hot_product.setAdapter(hotProductAdapter);
		// one column per product, laid out in a single row
		pn_hot_product.setNumColumns(hotProductAdapter.getCount());
		ViewGroup.LayoutParams gpp = pn_hot_product.getLayoutParams();
		// The width grows by 200 px per product so that every column fits in one row; for example,
		// 5 products give a grid 1000 px wide.
		gpp.width = hotProductAdapter.getCount() * 200;
	}
	
	private void init() {
		// loadData runs first and assigns listView, so the listener below is attached to the same
		// list view that the callbacks update.
		loadData();
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				// Removes the header-row offset so the position indexes promotionsNewDetailModel.
				// For example, with one header the first row arrives as 1 and maps to 0.
				location = location - listView.getHeaderViewsCount();
				// Reads the field at click time, so it indexes whatever list the last response
				// left in place.
				PromotionsNewDetailModel selectItem = promotionsNewDetailModel.get(location);
				Intent intent = new Intent(PromotionsNewActivity.this,
						PromotionsNewDetailListActivity.class);
				intent.putExtra("id", selectItem.id);
				startActivity(intent);
			}
		});
		
	}
	
	private void initProductList() {

		if (promotionsNewDetailModel != null) {
			LogUtil.Log("Size:" + promotionsNewDetailModel.size() + "listPosition:"
					+ listPosition);
			// The adapter is rebuilt on every load so it wraps the current list object.
			promotionsNewAdapter = new PromotionsNewAdapter(this,promotionsNewDetailModel);
			listView.setAdapter(promotionsNewAdapter);
			listView.setSelection(listPosition);
			// Ends the pull indicator after the rows are bound and the selection is restored.
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * Header click handler: the back button runs the normal back handling and then closes this
	 * screen.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_left:
				onBackPressed();
				finish();
				break;
			default:
				break;
			}
		}
	};
}
