/*
 * Shows a paged, pull-to-refresh list of products for one promotion, whose id comes from the
 * launching intent, and lets the user filter it by category or reorder it through a drop-down
 * popup. Every fetch goes through loadData, which builds a request from the shared fields
 * subTypeId, sorting and currentPage and hands it to ApiClient. The callback parses the JSON with
 * Gson, then either replaces or appends to productList before initProductList rebuilds the
 * adapter. Pulling down resets to page 1, pulling up advances the page, and picking a filter
 * resets paging and reloads. The field type picks whether the popup lists categories (0) or sort
 * orders (1), so it is set before the popup is built.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ProductSortListAdapter;
import com.welnorex.bangwa.adapter.ProductTypeListAdapter;
import com.welnorex.bangwa.adapter.PromotionsNewDetailListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.PromotionsNewDetailApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.HotProductModel;
import com.welnorex.bangwa.model.ProductTypeModel;
import com.welnorex.bangwa.model.PromotionsNewDetailModel;
import com.welnorex.bangwa.model.SortingModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PromotionsNewDetailListActivity extends Activity {
	private Button btn_head_left;
	private TextView txt_head_title;

	private ApiClient client;
	private PromotionsNewDetailApi promotionsNewDetailApi;


	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	/**
	 * Promotion id read from the intent extra "id" on every load, falling back to 20 when the
	 * extra is absent.
	 */
	private int id;

	private String keys;
	private ArrayList<ProductTypeModel> typeList;
	private ArrayList<HotProductModel> productList;
	private ArrayList<SortingModel> sortingList;
	private PromotionsNewDetailListAdapter productListAdapter;
	private PopupWindow popupWindow;
	private TextView tv_type;
	private TextView tv_sort;
	private ProductTypeModel productTypeModel;
	private SortingModel sortingModel;
	/**
	 * Chooses the popup's adapter and its item-click handler: 0 means typeList, 1 means
	 * sortingList.
	 */
	private Integer type = 0;
	private Button btnBarcode;
	/**
	 * Stays null until a category is picked; passed unchanged to the request, as is sorting.
	 */
	private Integer subTypeId;
	private Integer sorting;
	private Integer display = 1;
	/**
	 * One-based page number sent with each request; every reload that replaces the rows sets it
	 * back to 1.
	 */
	private int currentPage = 1;
	/**
	 * Read by onComplete when the response arrives, so it must be set before loadData: true
	 * appends the page, false replaces the rows.
	 */
	private boolean isLoadMore = false;
	private int typeId = 0;
	/**
	 * Row to scroll to after the adapter is rebuilt; on load-more it is the list view's count
	 * before appending, which includes any header views.
	 */
	private int listPosition = 0;
	private int table_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotions_new_detail_list_activity);
		client = new ApiClient(PromotionsNewDetailListActivity.this);
		promotionsNewDetailApi = new PromotionsNewDetailApi();

		productList = new ArrayList<HotProductModel>();
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_title.setText("列表");
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_sort = (TextView) findViewById(R.id.tv_sort);

		tv_type.setOnClickListener(listener);
		btn_head_left.setOnClickListener(listener);
		tv_sort.setOnClickListener(listener);

		// 下拉刷新
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pnd_product_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Stamps the pull view with the time of this refresh as its last-updated text.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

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
			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
				// List positions count header views, so they are subtracted to index productList;
				// with one header, tapping position 1 opens productList element 0.
				int listPos = position - listView.getHeaderViewsCount();
				HotProductModel selectProduct = productList.get(listPos);
				Intent intent = new Intent(PromotionsNewDetailListActivity.this, B2CGoodsDetaliActivity.class);
				intent.putExtra("id", selectProduct.product_id);
				startActivity(intent);
			}
		});

		init();
	}

	/**
	 * Starts the first load, then seeds each filter list with one catch-all entry of id 0; the
	 * click listener treats a list with fewer than two entries as not yet filled.
	 */
	private void init() {
		loadData();
		typeList = new ArrayList<ProductTypeModel>();
		ProductTypeModel allType = new ProductTypeModel();
		allType.id = 0;
		allType.name = "全部分类";
		typeList.add(allType);
		sortingList = new ArrayList<SortingModel>();
		SortingModel sorModel = new SortingModel();
		sorModel.id = 0;
		sorModel.name = "默认";
		sortingList.add(sorModel);

	}

	private void loadData() {
		 id = getIntent().getIntExtra("id", 20);
		// A new request object is built per load, so only the values set here reach the server.
		promotionsNewDetailApi = new PromotionsNewDetailApi();
		promotionsNewDetailApi.setId(id);
		promotionsNewDetailApi.setSubTypeId(subTypeId);
		promotionsNewDetailApi.setSorting(sorting);
		promotionsNewDetailApi.setPage(currentPage);


		client.api(promotionsNewDetailApi, new ApiListener() {
			@Override
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(PromotionsNewDetailListActivity.this, "", "正在加载...");
			}

			@Override
			public void onException(Exception e) {
				// Ends the pull indicator and the progress dialog on failure too, so the list does
				// not stay in its refreshing state.
				mPullRefreshListView.onRefreshComplete();
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String error) {
				mPullRefreshListView.onRefreshComplete();
				ToastUtils.showShortToast(PromotionsNewDetailListActivity.this, com.welnorex.bangwa.R.string.msg_list_null);
				ProgressDialogUtil.closeProgressDialog();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();

				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<PromotionsNewDetailModel>>() {

				}.getType();
				// The rows for the page sit in result.promo; result or promo may be null.
				BaseModel<PromotionsNewDetailModel> base = gson.fromJson(jsonStr, type);
				if (isLoadMore) {
					// Captured before appending, so the list reopens near the first row of the new
					// page.
					listPosition = listView.getCount();
					if (base.result != null && base.result.promo != null) {
						productList.addAll(base.result.promo);
					} else {
						// On load-more with no rows, the rows already shown are kept and only a
						// toast is shown.
						ToastUtils.showShortToast(PromotionsNewDetailListActivity.this, R.string.msg_list_null);
					}
				} else {
					if (base.result != null) {
						productList.clear();
						// Refills the list with the parsed rows, leaving it empty when none came back.
						listPosition = 0;
						if (base.result.promo != null) {
							productList.addAll(base.result.promo);
						}
					} else {
						// With no result at all, the rows are cleared and the toast is shown.
						listPosition = 0;
						productList.clear();
						ToastUtils.showShortToast(PromotionsNewDetailListActivity.this, R.string.msg_list_null);
					}
				}

				// Runs on every successful response, including the empty ones, so the adapter
				// always matches productList.
				initProductList();
			}

		}, true);
	}

	/**
	 * A new adapter is set each time, which resets scrolling, so setSelection restores the
	 * position from listPosition; this also ends the refresh indicator.
	 */
	private void initProductList() {
		if (productList != null) {
			LogUtil.Log("Size:" + productList.size()+"listPosition:"+listPosition);
			productListAdapter = new PromotionsNewDetailListAdapter(this, productList);
				listView.setAdapter(productListAdapter);
				listView.setSelection(listPosition);
				mPullRefreshListView.onRefreshComplete();
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View button) {
			switch (button.getId()) {
				case R.id.tv_type :
					// Only the seeded catch-all entry present means the categories are not filled
					// yet, so loadType fills them and opens the popup; otherwise the popup is
					// rebuilt from the existing list.
					if ((typeList == null || typeList.isEmpty()) || (typeList.size() < 2)) {
						type = 0;
						loadType();
					} else {
						type = 0;
						getPopupWindow();
						popupWindow.showAsDropDown(tv_type);
					}
					break;
				case R.id.btn_head_left :
					onBackPressed();
					break;
				case R.id.tv_sort :
					// Same check for sort orders: fewer than two entries routes through
					// loadSorting before the popup is shown.
					if ((sortingList == null || sortingList.isEmpty()) || (sortingList.size() < 2)) {
						type = 1;
						loadSorting();
					} else {
						type = 1;
						getPopupWindow();
						popupWindow.showAsDropDown(tv_sort);
					}
					break;
				default :
					break;
			}
		}
	};

	ExpandableListView.OnChildClickListener typeListListener = new ExpandableListView.OnChildClickListener() {
		// Maps a group and child position to the subcategory stored under that group in typeList
		// and filters by its id; returning false leaves the click unconsumed.
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			ProductTypeModel.SubProductTypeModel pt = typeList.get(groupPosition).subcategory.get(childPosition);
			LogUtil.Log("Type:" + pt.id + pt.name);
			changeTypeId(pt.id);
			return false;
		}
	};

	/**
	 * Appends six fixed categories with ids 1 to 6 after the catch-all entry, then opens the popup
	 * under tv_type; the tv_type branch calls it only while fewer than two entries exist, so they
	 * are added once.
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
		popupWindow.showAsDropDown(tv_type);
	}

	/**
	 * Appends four fixed sort orders with ids 1 to 4 after the default entry and opens the popup
	 * under tv_sort; it is reached only while the list holds fewer than two entries.
	 */
	private void loadSorting() {
		sortingModel = new SortingModel();
		sortingModel.id = 1;
		sortingModel.name = "热门";
		sortingList.add(sortingModel);

		sortingModel = new SortingModel();
		sortingModel.id = 2;
		sortingModel.name = "最新";
		sortingList.add(sortingModel);

		sortingModel = new SortingModel();
		sortingModel.id = 3;
		sortingModel.name = "价格从高到低";
		sortingList.add(sortingModel);

		sortingModel = new SortingModel();
		sortingModel.id = 4;
		sortingModel.name = "价格从低到高";
		sortingList.add(sortingModel);

		getPopupWindow();
		popupWindow.showAsDropDown(tv_sort);
	}

	private void getPopupWindow() {
		// Any existing window is dismissed and a new one is built for the current "type".
		if (null != popupWindow) {
			popupWindow.dismiss();
		}
		initPopuptWindow();
	}

	/**
	 * Builds a focusable popup with wrap-content size; touching its content view dismisses it and
	 * clears the field, and returning false leaves the touch unconsumed.
	 */
	protected void initPopuptWindow() {

		View popupWindow_view = getLayoutInflater().inflate(R.layout.type_pop_window, null, false);

		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(R.style.AnimationFade);

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		ListView listview = (ListView) popupWindow_view.findViewById(R.id.list_type);

		// Reads type once when the popup is built to pick the adapter.
		if (type == 0) {
			ProductTypeListAdapter adapter = new ProductTypeListAdapter(PromotionsNewDetailListActivity.this,
					typeList);
			listview.setAdapter(adapter);
		} else {
			ProductSortListAdapter adapter = new ProductSortListAdapter(this, sortingList);
			listview.setAdapter(adapter);
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads type again at click time; position indexes the same list the adapter was
				// given, because type is only changed before a new popup is built.
				if (type == 0) {

					ProductTypeModel productTypeModel = typeList.get(position);
					 
					changeTypeId(productTypeModel.id);
				} else {

					SortingModel sortingModel = sortingList.get(position);
					 
					changeSortingId(sortingModel.id);
				}

			}
		});

	}

	/**
	 * Closes the popup, stores the sort id, and reloads from page 1, replacing the rows; picking
	 * the default entry sends 0.
	 */
	private void changeSortingId(Integer sortingId) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		sorting = sortingId;
		isLoadMore = false;
		currentPage = 1;
		loadData();

	}

	/**
	 * Closes the popup, stores the category id, and reloads from page 1, replacing the rows; the
	 * catch-all entry sends 0 rather than null.
	 */
	private void changeTypeId(Integer subTypeId) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		this.subTypeId = subTypeId;
		isLoadMore = false;
		currentPage = 1;
		loadData();
	}

}
