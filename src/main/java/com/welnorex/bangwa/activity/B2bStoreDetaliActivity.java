/*
 * Shows a seller's store page: a header with the store logo, name and main products, a
 * pull-to-refresh product list loaded one page at a time, a favorite toggle, and a popup menu that
 * leads to detail, contact, QR-code, sharing and map screens. onCreate reads the store uid from
 * the intent and asks the server whether the logged-in buyer has already favorited it (type 3),
 * hiding one of the two favorite icons. It then calls init, which starts loadData. loadData sends
 * a product-page request and a store-detail request, and both completions rebuild the list adapter
 * through initProductList. currentPage, isLoadMore, listPosition and productList carry paging
 * state between refresh callbacks and these requests. The add and remove favorite callbacks post
 * messages 1 and 0 to handler, which swaps the two icons.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mob.tools.utils.UIHandler;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.GroupAdapter;
import com.welnorex.bangwa.adapter.StoreDetailGoodsListAdapter;
import com.welnorex.bangwa.api.AddfavoritesApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.BusinessDetailApi;
import com.welnorex.bangwa.api.DelfavoriteApi;
import com.welnorex.bangwa.api.ProductApi;
import com.welnorex.bangwa.api.SearchFavoriteApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.BusinessDetailModel;
import com.welnorex.bangwa.model.ProductListModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ViewSwitcher.ViewFactory, OnTouchListener and Handler.Callback methods below all return null
 * or false. The Handler.Callback is the target the share listener passes to UIHandler.
 */
public class B2bStoreDetaliActivity extends Activity implements ViewSwitcher.ViewFactory, View.OnTouchListener, Handler.Callback {
	private WebView tv_content;
	private ListView listView;
	private TextView tv_title;
	private TextView tv_addtime;
	private TextView tv_source;
	private TextView txt_head_title;
	private Button btn_head_left;
	private Button btn_head_right;
    private ProductApi productListApi;
    /**
     * Holds every product loaded so far. A pull-up appends a page to it, and a pull-down replaces
     * it with the first page.
     */
    private ArrayList<ProductListModel> productList;
    private StoreDetailGoodsListAdapter productListAdapter;
	private PullToRefreshListView mPullRefreshListView;
    private PopupWindow popupWindow;
    private View view;
    private List<String> groups;
    private ListView lv_group;
    /**
     * uid is the store's id, used both as the favorite id and as the business id; buyerUid is the
     * logged-in user's id.
     */
    private Integer uid;
    private Integer buyerUid;
    private LinearLayout all_goods;
    private LinearLayout collection;
    private TextView gd_goods_name_text;
    private ImageView gd_goods_image;
    private TextView gd_store_name;
    private TextView gd_goods_price;
    private TextView gd_quantity;
    private TextView gd_description;
	private BusinessDetailApi businessDetailApi;
	/**
	 * Stays null until a store-detail request succeeds with a non-null result. Popup menu items 2
	 * to 4 do nothing while it is null.
	 */
	private BusinessDetailModel businessDetailModel;
	/**
	 * client sends the product list request, client2 the store detail, client3 the favorite query,
	 * and client4 the favorite add or remove. loadData and the click handler replace these with a
	 * new ApiClient on every call.
	 */
	private ApiClient client;
	private ApiClient client2;
	private ApiClient client3;
	private ApiClient client4;
	private Integer id;
	private TextView tv_store_name,tv_mainbusiness;
	private ImageView im_store_logo,im_collect,im_cancle_collect;
	/**
	 * The row initProductList scrolls to after rebuilding the adapter. It is reset to 0 on
	 * pull-down and set to the old row count on pull-up, so the view lands on the first appended
	 * row.
	 */
	private int listPosition = 0;
	/**
	 * Stays 0 in this class. Both the product request and the store-detail request send it.
	 */
	private Integer table_type=0;
	private SearchFavoriteApi searchFavoriteApi;
	private UserModel userInfo;
	private AddfavoritesApi addfavoritesApi;
	private DelfavoriteApi delfavoriteApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "店铺详情", B2bStoreDetaliActivity.this, "B2bStoreDetaliActivity");
		setContentView(R.layout.b2b_store_detail_activity);
		
		tv_store_name=(TextView)findViewById(R.id.tv_store_name);
		tv_mainbusiness=(TextView)findViewById(R.id.tv_mainbusiness);
		im_store_logo=(ImageView)findViewById(R.id.im_store_logo);
		im_collect=(ImageView)findViewById(R.id.im_collect);
		im_cancle_collect=(ImageView)findViewById(R.id.im_cancle_collect);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setOnClickListener(clickListener);
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setText("●●●");
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(clickListener);
		im_collect.setOnClickListener(clickListener);
		im_cancle_collect.setOnClickListener(clickListener);
		txt_head_title.setText("店铺详情");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.sda_product_list);
		// Pull-down restarts from page 1 and replaces the list. Pull-up asks for the next page and
		// appends it.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isLoadMore = false;
				currentPage = 1;
				listPosition = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				// The page number is advanced before the request. onError and onException in
				// loadData step it back when isLoadMore is set, so a failed page can be requested
				// again.
				currentPage++;
				loadData();
			}
		});
		// Defaults to 2 when the extra is absent. getExtras() must not be null, or this line
		// throws.
		uid = this.getIntent().getExtras().getInt("uid", 2);
		//获得卖家的uid
		client3 = new ApiClient(B2bStoreDetaliActivity.this);
		searchFavoriteApi=new SearchFavoriteApi();
		userInfo = BaseApplication.getInstance().getLoginUser();
		// A logged-in user must exist here, since buyerUid is read from it directly.
		buyerUid=userInfo.uid;//获得买家的uid
		searchFavoriteApi.setUid(buyerUid);
		// The query, add and remove requests all send favoriteId = store uid with type 3, so all
		// three refer to the same favorite record.
		searchFavoriteApi.setFavoriteId(uid);
		searchFavoriteApi.setType(3);

		client3.api(searchFavoriteApi, new ApiListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onException(Exception e) {
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String error) {
				LogUtil.Log(error);
			}

			@Override
			public void onComplete(String jsonStr) {
				if (StringUtils.isNotBlank(jsonStr)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						Boolean	success = jsonObject.optBoolean("success");
						Integer result= jsonObject.optInt("result");
						String	error_msg= jsonObject.optString("error_msg");
						// A result of 0 means the store is not favorited, so only the add icon
						// stays. Any other value leaves only the remove icon. On a blank response
						// or bad JSON, neither icon is hidden.
						if(result==0){
							im_cancle_collect.setVisibility(View.GONE);
						}else{
							im_collect.setVisibility(View.GONE);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}, true);
		init();
		
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Adds the store to the buyer's favorites. On success, message 1 makes handler show
			// the remove icon instead of the add icon.
			case R.id.im_collect:
				client4 = new ApiClient(B2bStoreDetaliActivity.this);
				addfavoritesApi=new AddfavoritesApi();
				addfavoritesApi.setUid(buyerUid);
				addfavoritesApi.setFavoriteId(uid);
				addfavoritesApi.setType(3);
				client4.api(addfavoritesApi, new ApiListener() {

					@Override
					public void onStart() {
						ProgressDialogUtil.openProgressDialog(B2bStoreDetaliActivity.this, "", "");
					}

					@Override
					public void onException(Exception e) {
						ProgressDialogUtil.closeProgressDialog();
						LogUtil.ErrorLog(e);
					}

					@Override
					public void onError(String error) {
						ProgressDialogUtil.closeProgressDialog();
						LogUtil.Log(error);
						ToastUtils.showShortToast(B2bStoreDetaliActivity.this,error);
					}

					@Override
					public void onComplete(String jsonStr) {
						ProgressDialogUtil.closeProgressDialog();
						if (StringUtils.isNotBlank(jsonStr)) {
							
							try {
								JSONObject jsonObject = new JSONObject(jsonStr);
								Boolean	success = jsonObject.optBoolean("success");
								Integer result= jsonObject.optInt("result");
								String	error_msg= jsonObject.optString("error_msg");
									// The server's error_msg is shown as a toast whether or not
									// success is true.
									ToastUtils.showShortToast(B2bStoreDetaliActivity.this,error_msg);
									if (success) {
										handler.sendEmptyMessage(1);
									}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}, true);
				break;
			// Removes the favorite. On success, message 0 makes handler bring back the add icon.
			case R.id.im_cancle_collect:
				client4 = new ApiClient(B2bStoreDetaliActivity.this);
				delfavoriteApi=new DelfavoriteApi();
				delfavoriteApi.setUid(buyerUid);
				delfavoriteApi.setFavoriteId(uid);
				delfavoriteApi.setType(3);
				client4.api(delfavoriteApi, new ApiListener() {

					@Override
					public void onStart() {
						ProgressDialogUtil.openProgressDialog(B2bStoreDetaliActivity.this, "", "");
					}

					@Override
					public void onException(Exception e) {
						ProgressDialogUtil.closeProgressDialog();
						LogUtil.ErrorLog(e);
					}

					@Override
					public void onError(String error) {
						ProgressDialogUtil.closeProgressDialog();
						LogUtil.Log(error);
						ToastUtils.showShortToast(B2bStoreDetaliActivity.this,error);
					}

					@Override
					public void onComplete(String jsonStr) {
						ProgressDialogUtil.closeProgressDialog();
						if (StringUtils.isNotBlank(jsonStr)) {
							try {
								JSONObject jsonObject = new JSONObject(jsonStr);
								Boolean	success = jsonObject.optBoolean("success");
								Integer result= jsonObject.optInt("result");
								String	error_msg= jsonObject.optString("error_msg");
								ToastUtils.showShortToast(B2bStoreDetaliActivity.this,error_msg);;
								if (success) {
									handler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}, true);
				
				break;
			case R.id.btn_head_left:
				onBackPressed();
				finish();
				break;
			case R.id.btn_head_right:
				showWindow(v);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Tells the shared loadData callbacks whether the current page should be appended (pull-up) or
	 * should replace the list (initial load or pull-down).
	 */
	private boolean isLoadMore = false;

	private int currentPage = 1;

	/**
	 * Sends two requests on every call: the current product page and the store details. Each
	 * success path ends in initProductList, so the adapter may be rebuilt twice per refresh.
	 */
	private void loadData() {
		// Assigned here as well as in init, because init calls loadData before it sets listView
		// itself. The completion callback below reads listView.getCount().
		listView = mPullRefreshListView.getRefreshableView();
		// keep already loaded pages so that "load more" can append to them
		if (productList == null) {
			productList = new ArrayList<ProductListModel>();
		}
		client = new ApiClient(B2bStoreDetaliActivity.this);
		productListApi = new ProductApi();
		productListApi.setTable_type(table_type);
		productListApi.setPage(currentPage);
		client.api(productListApi, new ApiListener() {
			@Override
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(B2bStoreDetaliActivity.this, "", "正在加载...");
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<ProductListModel>>>() {
				}.getType();
				BaseModel<ArrayList<ProductListModel>> base = gson
						.fromJson(jsonStr, type);
				if (isLoadMore) {
					// The row count is taken before appending. For example, with 20 rows shown and
					// a 10-item page arriving, listPosition becomes 20 and the list opens at the
					// first new row.
					listPosition = listView.getCount();
					if (base.result != null) {
						productList.addAll(base.result);
					} else {
						ToastUtils.showShortToast(B2bStoreDetaliActivity.this,
								R.string.msg_list_null);
					}
				} else {
					// On a fresh load the old list is cleared and then replaced by the parsed
					// page. When the server returns no result, the list is left empty.
					if (base.result != null) {
						productList.clear();
						productList = base.result;
					} else {
						productList.clear();
						ToastUtils.showShortToast(B2bStoreDetaliActivity.this,
								R.string.msg_list_null);
					}
				}
				// Runs for both append and replace, and also when nothing was appended.
				initProductList();
			}

			@Override
			public void onError(String error) {
				if (isLoadMore) {
					currentPage--;
				}
				mPullRefreshListView.onRefreshComplete();
				ToastUtils.showShortToast(B2bStoreDetaliActivity.this,
						R.string.msg_list_null);
				ProgressDialogUtil.closeProgressDialog();
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore) {
					currentPage--;
				}
				mPullRefreshListView.onRefreshComplete();
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
			}
		}, true);
		
		
		//请求店铺数据
		client2 = new ApiClient(B2bStoreDetaliActivity.this);
		// Uses the same store uid and table_type as the favorite requests and the product request.
		businessDetailApi = new BusinessDetailApi();
		businessDetailApi.uid = uid;
		businessDetailApi.table_type = table_type;
		client2.api(businessDetailApi, new ApiListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<BusinessDetailModel>>() {}.getType();
				BaseModel<BusinessDetailModel> base = gson.fromJson(jsonStr,type);
				// The header fields are only updated when the response reports success. Each field
				// is set only when its value is non-empty, so missing values keep whatever the
				// layout already shows.
				if (base.success) {
					if (base.result != null) {
						businessDetailModel = base.result;
					}
					if (businessDetailModel != null && !StringUtils.isEmpty(businessDetailModel.logo)){
						BaseApplication.getInstance().getImageWorker().loadBitmap(businessDetailModel.logo, im_store_logo);
					}
					if (businessDetailModel != null && !StringUtils.isEmpty(businessDetailModel.mainProducts)){
						tv_mainbusiness.setText("主营产品:"
								+ businessDetailModel.mainProducts);
					}
					if (businessDetailModel != null && !StringUtils.isEmpty(businessDetailModel.storeName)){
						tv_store_name.setText(businessDetailModel.storeName);
					}
				} else {
					ToastUtils.showShortToast(B2bStoreDetaliActivity.this,base.error_msg);
				}
				// Also rebuilds the list here, which resets the scroll position to listPosition
				// and ends the pull-to-refresh animation if the product data is already present.
				initProductList();
			}

			@Override
			public void onError(String error) {
				mPullRefreshListView.onRefreshComplete();
				ToastUtils.showShortToast(B2bStoreDetaliActivity.this,
						R.string.msg_list_null);
				ProgressDialogUtil.closeProgressDialog();
			}

			@Override
			public void onException(Exception e) {
				mPullRefreshListView.onRefreshComplete();
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
			}
		}, true);
		
	}
	
	/**
	 * Starts the first load, then wires row clicks to open the goods detail screen with the
	 * product id.
	 */
	private void init() {
		loadData();
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) {
				// Subtracts the header rows of the refreshable ListView so the click position maps
				// to the matching index in productList.
				ProductListModel selectItem = productList.get(position - listView.getHeaderViewsCount());
				Intent i=new Intent(B2bStoreDetaliActivity.this,B2bGoodsDetaliActivity.class);
				i.putExtra("id",selectItem.id);
				startActivity(i);
			}
		});
	}

	
	/**
	 * Builds the menu popup once and reuses it on later clicks. Each call resets focus,
	 * outside-touch and background, then shows it under the header's right button.
	 */
	private void showWindow(View parent) {
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			// 自定义适配器
			groups = new ArrayList<String>();
			groups.add("公司详情");
			groups.add("联系方式");
			groups.add("企业二维码");
			groups.add("分享");
			groups.add("公司位置导航");
			GroupAdapter groupAdapter = new GroupAdapter(B2bStoreDetaliActivity.this, groups);
			lv_group.setAdapter(groupAdapter);
			// The popup is half the screen width and as tall as its content.
			popupWindow = new PopupWindow(view,windowManager.getDefaultDisplay().getWidth()/2 , WindowManager.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Offsets the popup so its centre sits at half the screen width. On a 1080-pixel-wide
		// screen, the width is 540 and xPos is 540 - 270 = 270.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		Log.i("coder", "windowManager.getDefaultDisplay().getWidth()/2:" + windowManager.getDefaultDisplay().getWidth() / 2);
		Log.i("coder", "popupWindow.getWidth()/2:" + popupWindow.getWidth() / 2);
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, xPos, 0);
		// The positions follow the order of the groups list above: 0 company details, 1 contact, 2
		// QR code, 3 share, 4 map navigation. The listener is set again each time the popup is
		// shown.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				switch (position) {
				case 0:
						// Items 0 and 1 pass businessDetailModel even when it is still null. Items
						// 2 to 4 return early in that case.
						Intent C_intent=new Intent(B2bStoreDetaliActivity.this,StoreIntroductionActivity.class);
						C_intent.putExtra("businessDetailModel", businessDetailModel);
						startActivity(C_intent);
					break;
				case 1:
					Intent c_intent=new Intent(B2bStoreDetaliActivity.this,ContactInformationActivity.class);
					c_intent.putExtra("businessDetailModel", businessDetailModel);
					startActivity(c_intent);
					break;
				case 2:
					if (businessDetailModel == null) {
						break;
					}
					Intent p_intent=new Intent(B2bStoreDetaliActivity.this,BusinessCodeActivity.class);
					p_intent.putExtra("businessId", uid);
					p_intent.putExtra("enterpriseName", businessDetailModel.storeName);
					p_intent.putExtra("mainProducts",businessDetailModel.mainProducts);
					p_intent.putExtra("logo", businessDetailModel.logo);
					startActivity(p_intent);
					break;
				case 3:
					if (businessDetailModel == null) {
						break;
					}
					OnekeyShare oks = new OnekeyShare();  
						// The share text is the store name followed directly by a fixed page
						// address that carries businessDetailModel.id.
						oks.setText(businessDetailModel.storeName+ new StringBuilder("http://app.store.example").append("/productdetail.php?id=").append(businessDetailModel.id).toString());
					oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {  
						@Override  
						public void onShare(Platform platform, Platform.ShareParams paramsToShare) {  
							// Adjusts the shared content for each platform, matched by the
							// platform name. QZone and QQ get a title link, WeChat gets a webpage
							// share, and other platforms keep the default text.
							if ("QZone".equals(platform.getName())) {
								paramsToShare.setTitle("玩具总汇网");
								paramsToShare.setTitleUrl("http://app.store.example/productdetail.php?id=" + businessDetailModel.id);
								paramsToShare.setSite(businessDetailModel.storeName);
								paramsToShare.setSiteUrl("http://app.store.example/productdetail.php?id=" + businessDetailModel.id);
							}else if ("QQ".equals(platform.getName())){
								paramsToShare.setTitle("玩具总汇网");
								paramsToShare.setTitleUrl("http://app.store.example/productdetail.php?id=" + businessDetailModel.id);
							}else if ("Wechat".equals(platform.getName())|| "WechatMoments".equals(platform.getName())) {
								paramsToShare.setShareType(Platform.SHARE_WEBPAGE);  
								paramsToShare.setTitle("玩具总汇网");
								paramsToShare.setUrl("http://weixin.store.example/appNew/baby.png");
							}
						}  
					}); 

					oks.setCallback(new PlatformActionListener() {  
						  
						@Override  
						public void onError(Platform platform, int action, Throwable t) {  
							// The listener sends -1 for error, 1 for complete and 0 for cancel
							// through UIHandler to this activity's Handler.Callback.
							UIHandler.sendEmptyMessage(-1, B2bStoreDetaliActivity.this);  
							t.printStackTrace();
						}  
						  
						@Override  
						public void onComplete(Platform platform, int action, HashMap<String, Object> data) {  
							UIHandler.sendEmptyMessage(1, B2bStoreDetaliActivity.this);  
							System.out.println(data.toString());
						}  
						  
						@Override  
						public void onCancel(Platform platform, int action) {  
							UIHandler.sendEmptyMessage(0, B2bStoreDetaliActivity.this);	
						}  
					}); 
					oks.show(B2bStoreDetaliActivity.this);  
					break;
				case 4:
					if (businessDetailModel == null) {
						break;
					}
					Intent map=new Intent(B2bStoreDetaliActivity.this,BusinessMapActivity.class);
					map.putExtra("lat", businessDetailModel.lat);
					map.putExtra("lng", businessDetailModel.lng);
					startActivity(map);
					break;
				default:
					break;
				}
				// Dismisses the popup after any item, including the items that returned early for
				// lack of store data.
				if (popupWindow != null) {
                    popupWindow.dismiss();
                }
			}
		});
		
		
		
	}
	/**
	 * Builds a new adapter over the current list on every call and jumps to listPosition. It does
	 * nothing while productList is null.
	 */
	private void initProductList() {
		if(productList!=null){
			LogUtil.Log("Size:" + productList.size()
					+ "listPosition:" + listPosition);

			productListAdapter = new StoreDetailGoodsListAdapter(B2bStoreDetaliActivity.this,
					productList);
			
			listView.setAdapter(productListAdapter);
			listView.setSelection(listPosition);
			
			mPullRefreshListView.onRefreshComplete();
		}
	}
	/**
	 * What 0 means the store is not favorited: the add icon is shown. Any other value shows the
	 * remove icon.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				im_cancle_collect.setVisibility(View.GONE);
				im_collect.setVisibility(View.VISIBLE);
			}else{
				im_cancle_collect.setVisibility(View.VISIBLE);
				im_collect.setVisibility(View.GONE);
				
		}
	}
	};


	@Override
	public View makeView() {
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
