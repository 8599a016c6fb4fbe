/*
 * Lists businesses page by page in a pull-to-refresh list and lets the user filter by category or
 * change the sort order through one shared popup. Pulling down resets currentPage to 1 and
 * replaces the list, pulling up advances the page and appends to it; isLoadMore tells the shared
 * callback in loadData() which of the two to do. The type field picks what the popup shows (0
 * categories, 1 sort options), so it is always set before getPopupWindow() rebuilds it. Tapping a
 * row opens that business's store page, and the header's right button switches to the product list
 * screen.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ProcurementBusinessListAdapter;
import com.welnorex.bangwa.adapter.ProductSortListAdapter;
import com.welnorex.bangwa.adapter.ProductTypeListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.BusinessListApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.BusinessListModel;
import com.welnorex.bangwa.model.ProductTypeModel;
import com.welnorex.bangwa.model.SortingModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ProcurementBusinessListActivity extends Activity {

	private ArrayList<BusinessListModel> businessList;
	private ProcurementBusinessListAdapter businessListAdapter;
	private LinearLayout ll_header;
	private EditText etKeyword;
	private PullToRefreshListView mPullRefreshListView;
	private Button btnBarcode;
	private ListView listView;
	private TextView tv_type;
	private TextView tv_sort;
	private PopupWindow popupWindow;
	private ArrayList<ProductTypeModel> typeList;
	private ArrayList<SortingModel> sortingList;
	private ProductTypeModel productTypeModel;
	private SortingModel sortingModel;
	private Button btn_head_left;
	private Button btn_head_right;
	private TextView txt_head_title;
	/**
	 * Popup mode: 0 fills the popup with typeList, 1 with sortingList; it is also read when a
	 * popup row is tapped.
	 */
	private Integer type = 0;
	private Integer table_type = 0;
	private Integer display = 1;
	/**
	 * Stays null until a category is picked, and is copied into the request on every loadData()
	 * call.
	 */
	private Integer subTypeId;
	private String keys;
	private int tableType;
	private Integer sorting;
	// 存放当前页
	private int currentPage = 1;
	// 是否加载更多
	private boolean isLoadMore = false;
	private ApiClient client;// 接口调用类
	private BusinessListApi businessListApi;// 接口
	private int typeId = 0;
	/**
	 * Row to scroll to after the adapter is rebuilt: 0 after a fresh load, or the previous row
	 * count after a load-more.
	 */
	private int listPosition = 0;

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// 有数据直接筛选,无则请求数据
			case R.id.tv_type:
				// init() seeds typeList with only the "全部分类" entry, so a size under 2 means the
				// categories are not loaded yet; loadType() adds six, giving 7, so later taps open
				// the popup directly.
				if (typeList == null || typeList.isEmpty()
						|| typeList.size() < 2) {
					// Set before either branch because both end in initPopuptWindow(), which reads
					// type to choose the adapter.
					type = 0;
					loadType();
				} else {
					type = 0;
					getPopupWindow();
					popupWindow.showAsDropDown(tv_type);
				}
				break;
			// 有数据直接筛选,无则请求数据
			case R.id.tv_sort:
				// The same one-entry check as for categories: loadSorting() turns the single "默认"
				// entry into 5 entries.
				if (sortingList == null || sortingList.isEmpty()
						|| sortingList.size() < 2) {
					type = 1;
					loadSorting();
				} else {
					type = 1;
					getPopupWindow();
					popupWindow.showAsDropDown(tv_sort);
				}
				break;

			case R.id.btn_head_left:
				ProcurementBusinessListActivity.this.onBackPressed();
				break;
			case R.id.btn_head_right:
				Intent intent = new Intent(ProcurementBusinessListActivity.this,ProcurementProductListActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.procurement_business_list_activity);

		client = new ApiClient(this);
		businessListApi = new BusinessListApi();

		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_title.setText("采购专区");
		btn_head_right.setText("切换商品");
		btn_head_right.setVisibility(View.VISIBLE);

		btn_head_left.setOnClickListener(listener);
		btn_head_right.setOnClickListener(listener);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_sort = (TextView) findViewById(R.id.tv_sort);
		tv_sort.setOnClickListener(listener);
		tv_type.setOnClickListener(listener);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pbl_business_list);
		// OnRefreshListener2 gives separate callbacks for pulling down and pulling up, which this
		// activity uses to tell a reload from a next-page load.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils
								.formatDateTime(getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// isLoadMore must be set before loadData(), because the response callback
						// reads it to choose between replacing and appending.
						isLoadMore = false;
						currentPage = 1;
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						// If this page fails, onError/onException step currentPage back, so the
						// next pull-up asks for the same page again.
						currentPage++;
						loadData();
					}
				});
		listView = mPullRefreshListView.getRefreshableView();
		// init() later sets another item listener, which replaces this empty one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		init();
	}

	private void init() {

		businessList = new ArrayList<BusinessListModel>();
		// Creates businessList before the request starts, so the load-more path in onComplete
		// always has a list to append to.
		loadData();
		typeList = new ArrayList<ProductTypeModel>();
		ProductTypeModel model = new ProductTypeModel();
		model.id = 0;
		model.name = "全部分类";
		typeList.add(model);

		sortingList = new ArrayList<SortingModel>();
		SortingModel sorModel = new SortingModel();
		sorModel.id = 0;
		sorModel.name = "默认";
		sortingList.add(sorModel);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions include its header views, so the header count is subtracted
				// to get an index into businessList.
				position = position - listView.getHeaderViewsCount();
				BusinessListModel selectItem = businessList.get(position);
				Intent intent = new Intent(ProcurementBusinessListActivity.this,
						B2bStoreDetaliActivity.class);
				intent.putExtra("uid", selectItem.userid);
				startActivity(intent);
			}
		});

	}

	private void loadData() {
		// The shared request object keeps its fields between calls, so page, category and table
		// type are copied in again before every request.
		businessListApi.page = currentPage;
		businessListApi.subTypeId = subTypeId;
		businessListApi.table_type = table_type;

		client.api(businessListApi, new ApiListener() {
			@Override
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(
						ProcurementBusinessListActivity.this, "", "正在加载...");
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				Gson gson = new Gson();
				
				// The TypeToken keeps the generic type BaseModel<ArrayList<BusinessListModel>>,
				// which Gson cannot recover at runtime from a class literal alone.
				Type type = new TypeToken<BaseModel<ArrayList<BusinessListModel>>>() {}.getType();
				
				BaseModel<ArrayList<BusinessListModel>> base = gson
						.fromJson(jsonStr, type);
				if (isLoadMore) {
					// Stores the row count before appending. With 20 rows shown, listPosition
					// becomes 20, so after the rebuild the list scrolls to the first new row.
					listPosition = listView.getCount();
					if (base.result != null) {
						businessList.addAll(base.result);
					} else {
						ToastUtils.showShortToast(
								ProcurementBusinessListActivity.this,
								R.string.msg_list_null);
					}
				} else {
					listPosition = 0;
					/**
					 * 如果是第一页清空数据
					 */
					if (base.result != null) {
						businessList.clear();
						// Switches to the result list; initProductList() then builds a new adapter
						// on it.
						businessList = base.result;
					} else {
						// On a fresh load with no result the old rows are removed, so the rebuilt
						// adapter shows an empty list.
						businessList.clear();
						ToastUtils.showShortToast(
								ProcurementBusinessListActivity.this,
								R.string.msg_list_null);
					}
				}
				// Runs on both the append and the replace path, and it is the step that ends the
				// pull-to-refresh indicator after a successful response.
				initProductList();
			}

			@Override
			public void onError(String error) {
				// Only a load-more raised the page number, and the > 1 guard keeps the page at 1
				// or higher.
				if (isLoadMore && currentPage > 1) {
					currentPage--;
				}
				mPullRefreshListView.onRefreshComplete();
				ToastUtils.showShortToast(
						ProcurementBusinessListActivity.this,
						R.string.msg_list_null);
				ProgressDialogUtil.closeProgressDialog();
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore && currentPage > 1) {
					currentPage--;
				}
				mPullRefreshListView.onRefreshComplete();
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.ErrorLog(e);
			}
		}, true);
	}

	private void initProductList() {

		// Builds a new adapter on every response instead of updating the old one, then restores
		// the scroll position with setSelection.
		if (businessList != null) {
			LogUtil.Log("Size:" + businessList.size() + "listPosition:"
					+ listPosition);
			businessListAdapter = new ProcurementBusinessListAdapter(
					ProcurementBusinessListActivity.this, businessList);
			listView.setAdapter(businessListAdapter);
			listView.setSelection(listPosition);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 模拟加载分类
	 */
	private void loadType() {

		// Appends six fixed categories with ids 1 to 6 after the id-0 "全部分类" entry, then shows the
		// popup under the category label.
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
	 * 模拟加载排序
	 */
	private void loadSorting() {

		// Appends four fixed sort options with ids 1 to 4 after the id-0 "默认" entry, then shows
		// the popup under the sort label.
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

	/**
	 * 将分类popupWindow赋给页面
	 */
	@SuppressWarnings("deprecation")
	private void getPopupWindow() {

		// Dismisses any popup still open, because initPopuptWindow() always creates a new
		// PopupWindow and overwrites the field.
		if (null != popupWindow) {
			popupWindow.dismiss();
		}
		// 按当前的 type 重新装载列表
		initPopuptWindow();
	}

	/**
	 * 装载分类popupWindow
	 */
	@SuppressWarnings("deprecation")
	protected void initPopuptWindow() {

		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.type_pop_window, null, false);
		// The final true makes the window focusable, so it takes input while it is open.
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);

		// A touch on the popup's content dismisses it and clears the field; returning false leaves
		// the event unconsumed.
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
		// type was set by the click that opened this popup, so the adapter and the item handler
		// below read the same list.
		if (type == 0) {
			ProductTypeListAdapter adapter = new ProductTypeListAdapter(
					ProcurementBusinessListActivity.this, typeList);
			listview.setAdapter(adapter);
		} else {
			ProductSortListAdapter adapter = new ProductSortListAdapter(
					ProcurementBusinessListActivity.this, sortingList);
			listview.setAdapter(adapter);
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == 0) {
					// The popup list has no header views, so position indexes typeList directly;
					// row 0 gives id 0, "全部分类".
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
	 * 记录排序类型并重新获取数据
	 * 
	 * @param sortingId
	 */
	private void changeSortingId(Integer sortingId) {

		// Closes the popup, then starts over at page 1 as a fresh load so the old rows are
		// replaced, not appended to.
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
	 * 根据商品分类来重新获取数据
	 * 
	 * @param typeId2
	 */
	private void changeTypeId(Integer typeId2) {

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		// The chosen id goes into the next request through loadData(); choosing "全部分类" sends 0.
		subTypeId = typeId2;
		isLoadMore = false;
		currentPage = 1;
		loadData();
	}
}
