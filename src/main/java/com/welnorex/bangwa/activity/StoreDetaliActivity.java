/*
 * Shows one store's page: its logo, a pull-to-refresh grid of the store's products filtered by
 * category, a favorite toggle, and an overflow menu. onCreate reads the store id from the intent,
 * asks the server whether the logged-in user already favorites the store, and picks which of the
 * two favorite icons is visible; init then calls loadData. loadData sends two requests, one for
 * the product list and one for the store details, and each completion rebuilds the grid through
 * initProductList. The details also feed the logo and the menu's introduction, contact, QR-code
 * and share screens. The single popupWindow field is shared by the category dropdown and the
 * overflow menu, so each path checks or clears it before building its own popup.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mob.tools.utils.UIHandler;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.B2cStoreDetailGoodsListAdapter;
import com.welnorex.bangwa.adapter.GroupAdapter;
import com.welnorex.bangwa.adapter.ProductTypeListAdapter;
import com.welnorex.bangwa.api.AddfavoritesApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.BusinessDetailApi;
import com.welnorex.bangwa.api.DelfavoriteApi;
import com.welnorex.bangwa.api.ProductApi;
import com.welnorex.bangwa.api.SearchFavoriteApi;
import com.welnorex.bangwa.api.StoreProductApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.BusinessDetailModel;
import com.welnorex.bangwa.model.ProductListModel;
import com.welnorex.bangwa.model.ProductTypeModel;
import com.welnorex.bangwa.model.StoreProductModel;
import com.welnorex.bangwa.model.UserModel;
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
 * The ViewFactory, OnTouchListener and Handler.Callback methods at the bottom only return null or
 * false. Handler.Callback is the target of the share-result messages posted through UIHandler in
 * the overflow menu.
 */
public class StoreDetaliActivity extends Activity implements ViewSwitcher.ViewFactory,
		View.OnTouchListener, Handler.Callback {

	private Button btn_head_left, btn_head_right;
	private TextView txt_head_title;
	private PullToRefreshGridView mPullRefreshGridView;
	// 是否是加载更多
	private boolean isLoadMore = false;
	// 当前page数
	private int currentPage = 1;
	private List<String> groups;
	private ListView lv_group;
	private PopupWindow popupWindow;
	/**
	 * Content view of the overflow menu. showWindow compares it with popupWindow's content view to
	 * tell whether the current popup is the menu or the category dropdown.
	 */
	private View view;
	private ImageView sda_store_focus_image, gd_goods_image;
	private TextView gd_goods_name_text, gd_quantity, gd_store_name,
			gd_description, gd_goods_price;
	/**
	 * Assigned only when the details response succeeds with a non-null result, and null until
	 * then. The QR-code and share menu entries do nothing while it is null; the introduction and
	 * contact entries pass whatever it holds.
	 */
	private BusinessDetailModel businessDetailModel;

	private StoreProductApi storeProductApi;
	private BusinessDetailApi businessDetailApi;
	private Integer id;
	/**
	 * Nested list exactly as the product response returns it; the grid adapter is built directly
	 * on it.
	 */
	private ArrayList<ArrayList<StoreProductModel>> storeProductModels;
	private B2cStoreDetailGoodsListAdapter productListAdapter;
	private ArrayList<ProductListModel> productList;
	private ProductApi productListApi;
	private LinearLayout collection, all_goods;

	private TextView tv_source, tv_title, tv_addtime;
	private WebView tv_content;

	/**
	 * init seeds this with a single all-categories entry with id 0, and loadType appends six fixed
	 * categories with ids 1 to 6. A size below 2 therefore means the categories have not been
	 * added yet.
	 */
	private ArrayList<ProductTypeModel> typeList;
	private ProductTypeModel productTypeModel;
	/**
	 * Null until a category is picked; picking the all-categories row sets it to 0.
	 */
	private Integer subTypeId;
	/**
	 * Grid position selected after each rebuild: reset to 0 on pull-down, and set to the
	 * pre-append item count on load-more.
	 */
	private int listPosition = 0;
	private LinearLayout ll_type;
	/**
	 * Set only to 0 by the click handler. The dropdown fills its list and handles row clicks only
	 * while it is 0.
	 */
	private Integer type = 0;
	/**
	 * Each request creates a fresh client: client for products, client2 for store details, client3
	 * for the favorite query, and client4 for adding or removing the favorite.
	 */
	private ApiClient client, client2, client3, client4;
	private ImageView im_collect, im_cancle_collect;
	/**
	 * uid is the id of the store being shown, not of a user; buyerUid is the logged-in user's id.
	 */
	private Integer uid, buyerUid;
	private UserModel userInfo;
	private AddfavoritesApi addfavoritesApi;
	private SearchFavoriteApi searchFavoriteApi;
	private DelfavoriteApi delfavoriteApi;
	private Integer table_type=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.store_detail_activity);
		im_collect = (ImageView) findViewById(R.id.im_collect);
		im_cancle_collect = (ImageView) findViewById(R.id.im_cancle_collect);
		im_collect.setOnClickListener(clickListener);
		im_cancle_collect.setOnClickListener(clickListener);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setOnClickListener(clickListener);
		btn_head_right.setVisibility(View.VISIBLE);
		// The right header button opens the overflow menu through showWindow.
		btn_head_right.setText("●●●");
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(clickListener);
		sda_store_focus_image = (ImageView) findViewById(R.id.sda_store_focus_image);
		txt_head_title.setText("店铺详情");
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_type.setOnClickListener(clickListener);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.sda_product_list);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 更新时间
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						isLoadMore = false;
						currentPage = 1;
						listPosition = 0;
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-up asks loadData to take its load-more branch, which records the
						// current item count as the scroll target.
						isLoadMore = true;
						currentPage++;
						loadData();
					}
				});
		// The launching intent must carry an extras bundle. The store id defaults to 2 only when
		// that bundle lacks the "uid" key.
		uid = this.getIntent().getExtras().getInt("uid", 2);
		client3 = new ApiClient(this);
		searchFavoriteApi = new SearchFavoriteApi();
		// The logged-in user's buyerUid plus the store id, with favorite type 2, is the same triple
		// used for the query, add and delete favorite requests.
		userInfo = BaseApplication.getInstance().getLoginUser();
		buyerUid = userInfo.uid;
		searchFavoriteApi.setUid(buyerUid);
		searchFavoriteApi.setFavoriteId(uid);
		searchFavoriteApi.setType(2);
		client3.api(searchFavoriteApi, new ApiListener() {
			@Override
			public void onStart() {

			}

			public void onException(Exception e) {
				LogUtil.ErrorLog(e);
			}

			public void onError(String error) {
				LogUtil.Log(error);
			}

			public void onComplete(String jsonStr) {
				// A blank response leaves both icons with whatever visibility the layout gave
				// them.
				if (StringUtils.isNotBlank(jsonStr)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(jsonStr);
						boolean success = jsonObject.optBoolean("success");
						int result = jsonObject.optInt("result");
						String error_msg = jsonObject.optString("error_msg");
						// Only result decides the icon: 0 shows the add icon, and any other value
						// shows the remove icon.
						if (result == 0) {
							im_cancle_collect.setVisibility(View.GONE);
							im_collect.setVisibility(View.VISIBLE);
						} else {
							im_collect.setVisibility(View.GONE);
							im_cancle_collect.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}
		}, true);
		// init runs right after the favorite query is sent and does not wait for its answer.
		init();
	}

	/**
	 * Fires the product-list request for store uid filtered by subTypeId, then the store-details
	 * request. Each completion calls initProductList, so the grid is rebuilt once per response.
	 */
	private void loadData() {
		// Assigned here because init calls loadData before init's own assignment of gridView, and
		// the callbacks below read it.
		gridView = mPullRefreshGridView.getRefreshableView();
		storeProductModels = new ArrayList<ArrayList<StoreProductModel>>();

		client = new ApiClient(this);
		storeProductApi = new StoreProductApi();
		storeProductApi.setBid(uid);
		storeProductApi.setTable_type(1);
		storeProductApi.setSubTypeId(subTypeId);
		client.api(storeProductApi, new ApiListener() {
			@Override
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(StoreDetaliActivity.this,
						"", "正在加载...");
			}

			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				Gson gson = new Gson();
				// The product payload is a list of lists inside BaseModel's result. The anonymous
				// TypeToken subclass keeps the nested generic types for Gson.
				Type type = new TypeToken<BaseModel<ArrayList<ArrayList<StoreProductModel>>>>() {
				}.getType();
				BaseModel<ArrayList<ArrayList<StoreProductModel>>> base = gson
						.fromJson(jsonStr, type);
				// On load-more, the scroll target becomes the item count before the new data. For
				// example, with 20 items shown, the rebuilt grid selects position 20.
				if (isLoadMore) {
					listPosition = gridView.getCount();
					if (base.result != null) {
						storeProductModels.addAll(base.result);

					} else {
						ToastUtils.showShortToast(StoreDetaliActivity.this,
								R.string.msg_list_null);
					}

				} else {
					// A non-null result replaces the list outright; a null result leaves it empty
					// and shows the empty-list toast.
					if (base.result != null) {
						storeProductModels.clear();
						storeProductModels = base.result;

					} else {
						storeProductModels.clear();
						ToastUtils.showShortToast(StoreDetaliActivity.this,
								R.string.msg_list_null);
					}

				}
				initProductList();
			}

			// Both failure paths stop the refresh animation and close the dialog, so the pull
			// gesture is not left spinning.
			public void onError(String error) {
				mPullRefreshGridView.onRefreshComplete();
				ToastUtils.showShortToast(StoreDetaliActivity.this,
						R.string.msg_list_null);
				ProgressDialogUtil.closeProgressDialog();
			}

			public void onException(Exception e) {
				mPullRefreshGridView.onRefreshComplete();
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
			}
		}, true);
		client2 = new ApiClient(this);
		businessDetailApi = new BusinessDetailApi();
		businessDetailApi.uid = uid;
		businessDetailApi.table_type=1;
		client2.api(businessDetailApi, new ApiListener() {
			@Override
			public void onStart() {

			}

			public void onComplete(String jsonStr) {
				// This request opens no dialog of its own, so this closes the one the product
				// request opened in its onStart.
				ProgressDialogUtil.closeProgressDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<BusinessDetailModel>>() {
				}.getType();
				BaseModel<BusinessDetailModel> base = gson.fromJson(jsonStr,
						type);
				// When the server reports failure, businessDetailModel keeps its earlier value and
				// the server's error_msg is shown as a toast.
				if (base.success) {

					if (base.result != null) {
						businessDetailModel = base.result;
					}
					// The logo is fetched through the app's image worker only when the model
					// exists and has a non-empty logo value.
					if (businessDetailModel != null
							&& !StringUtils.isEmpty(businessDetailModel.logo)) {
						BaseApplication
								.getInstance()
								.getImageWorker()
								.loadBitmap(businessDetailModel.logo,
										sda_store_focus_image);
					}

				} else {
					ToastUtils.showShortToast(StoreDetaliActivity.this,
							base.error_msg);
				}
				initProductList();
			}

			public void onError(String error) {
				mPullRefreshGridView.onRefreshComplete();
				ToastUtils.showShortToast(StoreDetaliActivity.this,
						R.string.msg_list_null);
				ProgressDialogUtil.closeProgressDialog();

			}

			public void onException(Exception e) {
				mPullRefreshGridView.onRefreshComplete();
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
			}
		}, true);
	}

	/**
	 * Starts the first load and seeds typeList with the all-categories entry. The six fixed
	 * categories are added later by loadType, on the first tap of the category bar.
	 */
	private void init() {
		loadData();
		typeList = new ArrayList<ProductTypeModel>();
		ProductTypeModel allType = new ProductTypeModel();
		// 全部分类
		allType.id = 0;
		allType.name = "全部分类";
		typeList.add(allType);

		gridView = mPullRefreshGridView.getRefreshableView();
	}

	/**
	 * Appends the six fixed categories with ids 1 to 6, then builds and shows the dropdown under
	 * the category bar. The click handler calls it only while typeList has fewer than two entries,
	 * so the categories are added once.
	 */
	private void loadType() {
		productTypeModel = new ProductTypeModel();
		productTypeModel.id = 1;
		productTypeModel.name = "母婴用品";
		typeList.add(productTypeModel);
		productTypeModel = new ProductTypeModel();
		productTypeModel.id = 2;
		productTypeModel.name = "玩具纪念品";
		typeList.add(productTypeModel);
		productTypeModel = new ProductTypeModel();
		productTypeModel.id = 3;
		productTypeModel.name = "车床家具";
		typeList.add(productTypeModel);
		productTypeModel = new ProductTypeModel();
		productTypeModel.id = 4;
		productTypeModel.name = "童装";
		typeList.add(productTypeModel);
		productTypeModel = new ProductTypeModel();
		productTypeModel.id = 5;
		productTypeModel.name = "孕装内衣";
		typeList.add(productTypeModel);
		productTypeModel = new ProductTypeModel();
		productTypeModel.id = 6;
		productTypeModel.name = "孕婴童食品";
		typeList.add(productTypeModel);
		getPopupWindow();
		popupWindow.showAsDropDown(ll_type);
	}

	/**
	 * The grid inside the pull-to-refresh view. It is assigned in both loadData and init, and it
	 * is what initProductList fills.
	 */
	private GridView gridView;

	/**
	 * popupWindow holds whichever popup was built last. The category dropdown and the overflow
	 * menu each build into it only when it is null, so each path dismisses and clears it to force
	 * a rebuild. If one already exists, it is dismissed and cleared before the dropdown is rebuilt.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		initPopuptWindow();
	}

	/*
	 * 初始化分类弹出框和选择框
	 */
	protected void initPopuptWindow() {

		// Builds the category dropdown into popupWindow: full width, wrap-content height, and
		// focusable through the fourth constructor argument. Rows come from typeList, and picking
		// a row passes that row's id to changeTypeId.
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.type_pop_window, null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// A touch delivered to the popup's root view dismisses the popup and clears the field, so
		// the next open builds a fresh one.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		ListView listview = (ListView) popupWindow_view
				.findViewById(R.id.list_type);
		if (type == 0) {
			ProductTypeListAdapter adapter = new ProductTypeListAdapter(this,
					typeList);
			listview.setAdapter(adapter);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == 0) {
					ProductTypeModel productTypeModel = typeList
							.get(position);
					// The row position indexes typeList directly, so row 0 sends id 0 for all
					// categories and row 3 sends id 3.
					changeTypeId(productTypeModel.id);
				}

			}
		});
	}

	/**
	 * Closes the dropdown, stores the chosen category, and reloads from page 1 using loadData's
	 * replace branch.
	 */
	private void changeTypeId(Integer subTypeId) {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		StoreDetaliActivity.this.subTypeId = subTypeId;
		isLoadMore = false;
		currentPage = 1;
		loadData();
	}

	/**
	 * One listener serves every clickable header and page view, dispatched by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 收藏店铺
			case R.id.im_collect:
				// Only a logged-in user whose type is 64 can add the favorite; anyone else gets a
				// toast. The remove branch below has no such check.
				if(userInfo.type==64){
					client4 = new ApiClient(StoreDetaliActivity.this);
				addfavoritesApi = new AddfavoritesApi();
				addfavoritesApi.setUid(buyerUid);
				addfavoritesApi.setFavoriteId(uid);
				addfavoritesApi.setType(2);
				client4.api(addfavoritesApi, new ApiListener() {
					@Override
					public void onStart() {
						ProgressDialogUtil.openProgressDialog(
								StoreDetaliActivity.this, "", "");
					}

					public void onException(Exception e) {
						ProgressDialogUtil.closeProgressDialog();
						LogUtil.ErrorLog(e);
					}

					public void onError(String error) {
						ProgressDialogUtil.closeProgressDialog();
						LogUtil.Log(error);
						ToastUtils.showShortToast(StoreDetaliActivity.this,
								error);
					}

					@Override
					public void onComplete(String jsonStr) {
						ProgressDialogUtil.closeProgressDialog();
						if (StringUtils.isNotBlank(jsonStr)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(jsonStr);
								boolean success = jsonObject
										.optBoolean("success");
								int result = jsonObject.optInt("result");
								String error_msg = jsonObject
										.optString("error_msg");
								ToastUtils.showShortToast(
										StoreDetaliActivity.this, error_msg);
								// The icon swaps to the remove state only when the server reports
								// success. The server message is shown as a toast either way.
								if (success) {
									handler.sendEmptyMessage(1);
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}

					}
				}, true);
				}else{
					ToastUtils.showShortToast(StoreDetaliActivity.this,
							"只有顾客能收藏该商店");
				}
				
				break;
			// Removal sends the same user, store and type triple as the add request; on success,
			// message 0 restores the add icon.
			case R.id.im_cancle_collect:
				client4 = new ApiClient(StoreDetaliActivity.this);
				delfavoriteApi = new DelfavoriteApi();
				delfavoriteApi.setUid(buyerUid);
				delfavoriteApi.setFavoriteId(uid);
				delfavoriteApi.setType(2);
				client4.api(delfavoriteApi, new ApiListener() {
					@Override
					public void onStart() {
						ProgressDialogUtil.openProgressDialog(
								StoreDetaliActivity.this, "", "");
					}

					public void onException(Exception e) {
						ProgressDialogUtil.closeProgressDialog();
						LogUtil.ErrorLog(e);
					}

					public void onError(String error) {
						ProgressDialogUtil.closeProgressDialog();
						LogUtil.Log(error);
						ToastUtils.showShortToast(StoreDetaliActivity.this,
								error);
					}

					@Override
					public void onComplete(String jsonStr) {
						ProgressDialogUtil.closeProgressDialog();
						if (StringUtils.isNotBlank(jsonStr)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(jsonStr);
								boolean success = jsonObject
										.optBoolean("success");
								int result = jsonObject.optInt("result");
								String error_msg = jsonObject
										.optString("error_msg");
								ToastUtils.showShortToast(
										StoreDetaliActivity.this, error_msg);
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
			// typeList holds only the all-categories entry until loadType has run. The first tap
			// therefore adds the categories and shows the dropdown, and later taps just rebuild
			// and show it.
			case R.id.ll_type:
				if (null != typeList && !typeList.isEmpty()
						&& typeList.size() >= 2) {
					type = 0;
					getPopupWindow();
					popupWindow.showAsDropDown(ll_type);
				} else {
					type = 0;
					loadType();
				}

				break;
			case R.id.btn_head_right:
				showWindow(v);
				break;

			default:
				break;
			}
		}
	};

	// 根据收藏结果切换收藏/取消收藏图标
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 comes from a successful removal and shows the add icon. Any other value, here
			// 1 from a successful add, shows the remove icon.
			if (msg.what == 0) {
				im_cancle_collect.setVisibility(View.GONE);
				im_collect.setVisibility(View.VISIBLE);
			} else {
				im_cancle_collect.setVisibility(View.VISIBLE);
				im_collect.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Shows the overflow menu below the right header button. A popup left over from the category
	 * dropdown has a different content view, so it is dismissed and the menu is built again; an
	 * existing menu popup is reused.
	 */
	private void showWindow(View parent) {
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow != null && popupWindow.getContentView() != view) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);

			// 自定义适配器
			groups = new ArrayList<String>();
			groups.add("店铺介绍");
			groups.add("联系方式");
			groups.add("店铺二维码");
			groups.add("分享");
			GroupAdapter groupAdapter = new GroupAdapter(
					StoreDetaliActivity.this, groups);
			lv_group.setAdapter(groupAdapter);

			// 创建一个PopupWindow
			// 参数1：contentView 指定PopupWindow的内容
			// 参数2：width 指定PopupWindow的width
			// 参数3：height 指定PopupWindow的height
			popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay()
					.getWidth() / 2, LayoutParams.WRAP_CONTENT);

		}

		// Focusable, outside-touchable and given a background drawable, so a tap outside the menu
		// or Back closes it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Offset that centers a half-width popup. On a 1080-pixel display the popup is 540 wide,
		// so xPos = 540 − 270 = 270 from the anchor's left edge.
		int xPos = windowManager.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		Log.i("coder", "windowManager.getDefaultDisplay().getWidth()/2:"
				+ windowManager.getDefaultDisplay().getWidth() / 2);
		Log.i("coder", "popupWindow.getWidth()/2:" + popupWindow.getWidth()
				/ 2);
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, xPos, 0);
		// The item listener is attached again on every show, replacing the previous one on the
		// same list.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Positions follow the order of groups: 0 introduction, 1 contact, 2 QR code, 3
				// share.
				switch (position) {
				case 0:
					Intent intent = new Intent(StoreDetaliActivity.this,
							StoreIntroductionActivity.class);
					intent.putExtra("businessDetailModel", businessDetailModel);
					startActivity(intent);
					break;
				case 1:
					Intent c_intent = new Intent(StoreDetaliActivity.this,
							ContactInformationActivity.class);
					c_intent.putExtra("businessDetailModel", businessDetailModel);
					startActivity(c_intent);

					break;
				case 2:
					// The QR-code and share entries need the store details. Until those arrive,
					// the tap only closes the menu.
					if (businessDetailModel == null) {
						break;
					}
					Intent p_intent = new Intent(StoreDetaliActivity.this,
							BusinessCodeActivity.class);
					p_intent.putExtra("businessId", uid);
					p_intent.putExtra("enterpriseName",
							businessDetailModel.storeName);
					p_intent.putExtra("mainProducts",
							businessDetailModel.mainProducts);
					p_intent.putExtra("logo", businessDetailModel.logo);
					startActivity(p_intent);
					break;
				case 3:
					if (businessDetailModel == null) {
						break;
					}
					OnekeyShare oks = new OnekeyShare();
					// The share text is the store name followed by a product-page link that
					// carries businessDetailModel.id.
					oks.setText(businessDetailModel.storeName+"http://app.shop.example"+"/productdetail.php?id="+businessDetailModel.id);

					oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

						@Override
						public void onShare(Platform platform,
								Platform.ShareParams paramsToShare) {
							// Customization is chosen by platform name. QZone and QQ get a title
							// and a title link built from the store id, the two Wechat platforms
							// get share type 4 with a fixed image link, and other platforms keep
							// the defaults.
							if ("QZone".equals(platform.getName())) {
								paramsToShare.setTitle("玩具总汇网");
								paramsToShare
										.setTitleUrl("http://app.shop.example/productdetail.php?id="
												+ businessDetailModel.id);
								paramsToShare
										.setSite(businessDetailModel.storeName);
								paramsToShare
										.setSiteUrl("http://app.shop.example/productdetail.php?id="
												+ businessDetailModel.id);
							} else if ("QQ".equals(platform.getName())) {

								paramsToShare.setTitle("玩具总汇网");
								paramsToShare
										.setTitleUrl("http://app.shop.example/productdetail.php?id="
												+ businessDetailModel.id);
							} else if ("Wechat".equals(platform.getName())
									|| "WechatMoments".equals(platform
											.getName())) {
								paramsToShare.setShareType(4);
								paramsToShare.setTitle("玩具总汇网");
								paramsToShare
										.setUrl("http://img.share.example/appNew/baby.png");
								
							}
						}
					});

					// Outcomes are posted through UIHandler to this activity's handleMessage as −1
					// for error, 1 for complete and 0 for cancel.
					oks.setCallback(new PlatformActionListener() {
						public void onError(Platform platform, int action,
								Throwable throwable) {
							UIHandler.sendEmptyMessage(-1, StoreDetaliActivity.this);
							throwable.printStackTrace();
						}

						public void onComplete(Platform platform, int action,
								HashMap<String, Object> data) {
							UIHandler.sendEmptyMessage(1, StoreDetaliActivity.this);
							System.out.println(data.toString());
						}

						public void onCancel(Platform platform, int action) {
						UIHandler.sendEmptyMessage(0, StoreDetaliActivity.this);
						}
					});
					// 启动分享GUI
					oks.show(StoreDetaliActivity.this);
					break;
				default:
					break;
				}

				// Every menu choice closes the menu but leaves the field set, so the next
				// showWindow reuses the same popup.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}


	/**
	 * Builds a new adapter on every call instead of notifying the existing one, then selects
	 * listPosition and ends the pull-to-refresh animation. It does nothing while
	 * storeProductModels is null.
	 */
	private void initProductList() {
		if (null != storeProductModels) {
			LogUtil.Log("Size:" + storeProductModels.size() + "listPosition:"
					+ listPosition);
			productListAdapter = new B2cStoreDetailGoodsListAdapter(this,
					storeProductModels);
			gridView.setAdapter(productListAdapter);
			gridView.setSelection(listPosition);
			mPullRefreshGridView.onRefreshComplete();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Receives the share-outcome messages posted through UIHandler; returning false leaves them
	 * unconsumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public View makeView() {
		return null;
	}
}
