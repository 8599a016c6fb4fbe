/*
 * Shows one store's product grid with "hot" and "new" sorting, paging through pull-to-refresh, and
 * a favorite toggle for the store. onCreate reads the storeId, storename and logo extras and
 * checks login to get a uid. It then asks the server whether the store is already a favorite and
 * loads page 1 sorted as hot. Each loadData response goes into productList, and initProductList
 * rebuilds the adapter from it and scrolls to listPosition. Every reload path sets the shared
 * currentPage, isLoadMore and sorting fields before calling loadData. Add and remove favorite
 * responses post messages to handler, which swaps the two icons.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.AreaProductGridAdapter;
import com.welnorex.bangwa.api.AddfavoritesApi;
import com.welnorex.bangwa.api.AllianceProductListApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.DelfavoriteApi;
import com.welnorex.bangwa.api.SearchFavoriteApi;
import com.welnorex.bangwa.api.StoreDetailApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.AllianceProductListModel;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.StoreDetailModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;
import com.welnorex.bangwa.widget.RoundAngleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class B2bStoreDetailActivity extends Activity implements OnClickListener {
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView gridView;
	/**
	 * client serves the product list and favorite add/remove, client2 the favorite lookup, and
	 * client3 the store detail request.
	 */
	private ApiClient client,client2,client3;
	private AllianceProductListApi allianceProductListApi;
	private StoreDetailApi storeDetailApi;
	private AddfavoritesApi addfavoritesApi;
	private DelfavoriteApi delfavoriteApi;
	private SearchFavoriteApi searchFavoriteApi;
	private UserModel userModel;
	/**
	 * One-based page sent to the server; it is raised before a pull-up load and lowered again if
	 * that load fails.
	 */
	private int currentPage = 1;
	/**
	 * True means the next response is appended to productList; false means it replaces the list.
	 */
	private boolean isLoadMore = false;
	/**
	 * Grid index to select after the adapter is rebuilt; 0 for a fresh list, the previous item
	 * count when appending.
	 */
	private int listPosition = 0;
	private Boolean isLogin;
	/**
	 * uid stays 0 unless a logged-in user has a uid; favoriteId holds the storeId extra and is
	 * sent both as the product query bid and as the favorite target.
	 */
	private int uid,favoriteId;
	private AreaProductGridAdapter areaProductGridAdapter;
	private  ArrayList<AllianceProductListModel> productList;
	/**
	 * Sort code sent to the server: 1 for the hot tab, 2 for the new tab, as set in onClick.
	 */
	private int sorting = 1;// 默认热门
	private TextView  txt_head_title;
	private ImageView  im_new_line,im_hot_line,im_notcollected,im_collected;
	private TextView tv_hot;
	private TextView tv_new;
	private String  storeName,logo;
	private StoreDetailModel storeDetailModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b2b_store_detail);
		((RelativeLayout)findViewById(R.id.rl_new)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.rl_hot)).setOnClickListener(this);
		((Button) this.findViewById(R.id.btn_head_left)).setOnClickListener(this);
		//初始化
		txt_head_title=(TextView) findViewById(R.id.txt_head_title);
		tv_hot=(TextView) findViewById(R.id.tv_hot);
		tv_new=(TextView) findViewById(R.id.tv_new);
		im_new_line=(ImageView) findViewById(R.id.im_new_line);
		im_hot_line=(ImageView) findViewById(R.id.im_hot_line);
		im_notcollected=(ImageView) findViewById(R.id.im_notcollected);
		im_collected=(ImageView) findViewById(R.id.im_collected);
		im_notcollected.setOnClickListener(this);
		im_collected.setOnClickListener(this);
		favoriteId=getIntent().getExtras().getInt("storeId");
		storeName=getIntent().getExtras().getString("storename");
	    logo=getIntent().getExtras().getString("logo");
       if(storeName!=null){
    	   txt_head_title.setText(storeName);
    	   
       }
		
		loadHeadImage();
		// Must run before uid is read and before searhFavorite, which sends nothing when isLogin
		// is false.
		checkLogin();
		if(isLogin){
			if(userModel.uid!=null){
				this.uid=userModel.uid;
			}
			
			
		}

		client = new ApiClient(this);
		client2=new ApiClient(this);
		client3=new ApiClient(this);
		allianceProductListApi = new AllianceProductListApi();
		productList=new ArrayList<AllianceProductListModel>();
		storeDetailApi=new StoreDetailApi();
		// Needs client2 and uid to be set first, so it has to come after both.
		searhFavorite();
	    
		// Initial tab styling matches sorting = 1, the hot tab.
		tv_hot.setTextColor(Color.RED);
		tv_new.setTextColor(Color.BLACK);
		im_new_line.setImageResource(R.color.gray_line);
		im_hot_line.setImageResource(R.color.red);
		
		loadData();
		pullToRefreshGridView = (PullToRefreshGridView) this.findViewById(R.id.prg_product);
		pullToRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						String label = DateUtils
								.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down restarts at page 1 in replace mode, so the response overwrites
						// the list.
						isLoadMore = false;
						currentPage = 1;
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-up asks for the next page in append mode; the error callbacks undo
						// this increment.
						isLoadMore = true;
						currentPage += 1;
						loadData();
					}

				});

		gridView = pullToRefreshGridView.getRefreshableView();
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,long id) {
				
				// position indexes productList directly, which works because the adapter is always
				// built from the same list object.
				AllianceProductListModel selectItem = productList.get(position);
				Intent intent = new Intent(B2bStoreDetailActivity.this,B2CGoodsDetaliActivity.class);
				// Table type 2 matches the table_type sent in the product list query.
				intent.putExtra("table_type", 2);
				intent.putExtra("id",String.valueOf(selectItem.id));
				startActivity(intent);
				
			}
		});

	}
	/**
	 * 加载头像图片
	 */
	private void loadHeadImage() {
		// The image is requested only when the logo extra is present and not empty.
		if(logo!=null){
			RoundAngleImageView store_head = (RoundAngleImageView) this.findViewById(R.id.store_head);
			if(StringUtils.isNotEmpty(this.logo)){
				BaseApplication.getInstance().getImageWorker().loadBitmap(logo,store_head);
			}
		}
	
		
	}
	/**
	 * 检查用户登录状态
	 */
	private void checkLogin(){
		isLogin=UserInfoUtils.isLogin();
		if(isLogin){
			userModel=UserInfoUtils.getUserInfo();
		}
	}
	/**
	 * Builds the request from the current page, sort and store id, so callers must set those
	 * fields first.
	 */
	private void loadData() {
		allianceProductListApi.setPage(currentPage);
		allianceProductListApi.setSorting(sorting);
		allianceProductListApi.setTable_type(2);
		allianceProductListApi.setBid(favoriteId);

		client.api(allianceProductListApi, new ApiListener() {

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<AllianceProductListModel>>>() {}.getType();
				// A null result means the server returned no items for this page.
				BaseModel<ArrayList<AllianceProductListModel>> base = gson.fromJson(jsonStr, type);
				if(isLoadMore){
					// Records the count before appending so the grid jumps to the first new item;
					// with 20 shown and 20 more loaded, selection becomes index 20.
					listPosition = gridView.getCount();
					if(base.result != null){
					  productList.addAll(base.result);
					}else{
						ToastUtils.showShortToast(B2bStoreDetailActivity.this, R.string.msg_list_null);
					}
				}else{
					listPosition = 0;
					if(base.result != null){
			              productList.clear();
						  // Replace mode swaps in the parsed list object; the clear on the line
						  // before empties only the old list.
						  productList = base.result;
						}else{
							// An empty first page clears the grid and shows a notice.
							productList.clear();
							ToastUtils.showToast(B2bStoreDetailActivity.this,R.string.msg_list_null);
						}
				}
				
				// Rebuilding also stops the refresh spinner through onRefreshComplete.
				initProductList();
			}

			@Override
			public void onError(String error) {
				pullToRefreshGridView.onRefreshComplete();
				if(isLoadMore){
					// Rolls back the pull-up increment so the same page is requested again; if
					// page 2 fails, currentPage returns to 1 and the next pull-up asks for 2.
					currentPage -= 1;
				}
				ToastUtils.showShortToast(B2bStoreDetailActivity.this,R.string.msg_list_null);
			}

			@Override
			public void onException(Exception e) {
				pullToRefreshGridView.onRefreshComplete();
				if(isLoadMore){
					currentPage -= 1;
				}
				LogUtil.ErrorLog(e);
			}
		}, true);

	}
	private void initProductList(){
		if(productList != null){
			LogUtil.Log("Size:"+productList.size()+"listPosition:"+listPosition);
			 // A new adapter is created on every load rather than notifying the old one.
			 areaProductGridAdapter = new AreaProductGridAdapter(this,productList);
			gridView.setAdapter(areaProductGridAdapter);
			gridView.setSelection(listPosition);
			pullToRefreshGridView.onRefreshComplete();
		
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Changing tab resets to page 1 in replace mode so the list restarts in the new order.
		case R.id.rl_new:
			   sorting=2;
			   tv_new.setTextColor(Color.RED);
			   tv_hot.setTextColor(Color.BLACK);
			   im_new_line.setImageResource(R.color.red);
			   im_hot_line.setImageResource(R.color.gray_line);
			   currentPage = 1;
			   isLoadMore = false;
			   loadData();
			break;
		case R.id.rl_hot:
			   sorting=1;
			   tv_hot.setTextColor(Color.RED);
			   tv_new.setTextColor(Color.BLACK);
			   im_new_line.setImageResource(R.color.gray_line);
			   im_hot_line.setImageResource(R.color.red);
			   currentPage = 1;
			   isLoadMore = false;
			   loadData();
			break;
		case R.id.btn_head_left:
			   this.onBackPressed();
			break;
		case R.id.im_notcollected:
			   addFavorite();
			break;
		case R.id.im_collected:
			 delFavorite();
			break;
			
		}
		
	}
	
	private void addFavorite() {
		// When logged out, only a toast is shown and no request is sent.
		if(!isLogin){
			ToastUtils.showShortToast(this,"请先登录！");
		}else{
		
		addfavoritesApi = new AddfavoritesApi();
		addfavoritesApi.setUid(uid);
		addfavoritesApi.setFavoriteId(favoriteId);
		addfavoritesApi.setType(2);

		client.api(addfavoritesApi, new ApiListener() {

			@Override
			public void onComplete(String jsonStr) {
				if (StringUtils.isNotBlank(jsonStr)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						boolean success = jsonObject.optBoolean("success");
						int result = jsonObject.optInt("result");
						String error_msg = jsonObject.optString("error_msg");
						// The server's error_msg is shown whether the call succeeded or not.
						ToastUtils.showShortToast(
								B2bStoreDetailActivity.this, error_msg);
						if (success) {
							// Only result 1 on success flips the icon to collected, through
							// handler message 1.
							switch (result) {
							case 1:

								handler.sendEmptyMessage(1);
								break;
							default:
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}, true);
		}
	}
	private void delFavorite(){
		// Sends uid and favoriteId with type 2; a success flag sends handler message 0, which
		// shows the not-collected icon.
		delfavoriteApi = new DelfavoriteApi();
		delfavoriteApi.setUid(uid);
		delfavoriteApi.setFavoriteId(favoriteId);
		delfavoriteApi.setType(2);

		client.api(delfavoriteApi, new ApiListener() {

			@Override
			public void onComplete(String jsonStr) {
				if (StringUtils.isNotBlank(jsonStr)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						boolean success = jsonObject.optBoolean("success");
						jsonObject.optInt("result");
						String error_msg = jsonObject.optString("error_msg");
						ToastUtils.showShortToast(
								B2bStoreDetailActivity.this, error_msg);
						if (success) {
							handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}, true);
		
		
		
	}
	/**
	 * Runs only when logged in; result 0 shows the not-collected icon, and any other value shows
	 * the collected one.
	 */
	private void searhFavorite(){
		if(isLogin){
			searchFavoriteApi = new SearchFavoriteApi();
			searchFavoriteApi.setUid(this.uid);
			searchFavoriteApi.setFavoriteId(favoriteId);
			searchFavoriteApi.setType(2);

			client2.api(searchFavoriteApi, new ApiListener() {

				@Override
				public void onComplete(String jsonStr) {
					if (StringUtils.isNotBlank(jsonStr)) {
						try {
							JSONObject jsonObject = new JSONObject(jsonStr);
							boolean success = jsonObject.optBoolean("success");
							int result = jsonObject.optInt("result");
							String error_msg = jsonObject.optString("error_msg");
							if (result == 0) {

								im_notcollected.setVisibility(View.VISIBLE);
								im_collected.setVisibility(View.GONE);
							} else {
								im_collected.setVisibility(View.VISIBLE);
								im_notcollected.setVisibility(View.GONE);

							}
						

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

			}, true);
			
			

		}
		
	}
	/**
	 * 加载企业信息
	 */
public void loadStoreDetail(){
	// Sends only uid; a non-null result is stored in storeDetailModel, then loadHeadImage runs
	// again using the existing logo field.
	storeDetailApi.setUid(this.uid);
	client3.api(this.storeDetailApi,new ApiListener() {
		
		@Override
		public void onComplete(String jsonStr) {
			Gson gson = new Gson();
			Type type = new TypeToken<BaseModel<StoreDetailModel>>() {}.getType();
			BaseModel<StoreDetailModel> base = gson.fromJson(jsonStr, type);
			if(base.result != null){
			  
			  storeDetailModel=new StoreDetailModel();
			  storeDetailModel=base.result;
			  loadHeadImage();
			}
		}
	}, true);
			
	
}
	/**
	 * Message 0 shows the not-collected icon and message 1 the collected one; the network
	 * callbacks route icon changes through these messages.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				im_notcollected.setVisibility(View.VISIBLE);
				im_collected.setVisibility(View.GONE);
				break;
			case 1:
				im_collected.setVisibility(View.VISIBLE);
				im_notcollected.setVisibility(View.GONE);
				break;
			}
		}
	};

}
