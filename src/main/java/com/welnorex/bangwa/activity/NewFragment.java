/*
 * Shows a paged product list from ProductApi, with table_type fixed at 1, in either a
 * pull-to-refresh list or a pull-to-refresh grid. Each load goes through loadData, which copies
 * the shared fields sorting, key and currentPage, plus the location, into the request. Its callers
 * are the pull gestures, the search box, the four sort tabs and the layout toggle, and each sets
 * isLoadMore and currentPage first. The response callback either appends to productList or
 * replaces it, and initProductList then builds a fresh adapter for the view that viewtype selects.
 * When a load-more fails or comes back empty, the page counter is stepped back so the next pull
 * asks for the same page again.
 */
package com.welnorex.bangwa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ProductGridAdapter;
import com.welnorex.bangwa.adapter.ProductListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProductApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.model.ProductTypeModel;
import com.welnorex.bangwa.model.SortingModel;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 销售商品列表页
 */
public class NewFragment extends Fragment implements View.OnClickListener {

	private ApiClient client;
	private ProductApi productApi;
	private Button btn_head_left;
	private ImageView im_head_left;
	private Button btnBarcode;
	private TextView txt_head_title;
	private ImageView im_head_right;
	private EditText etKeyword;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private GridView gridView;
	private PullToRefreshGridView pullToRefreshGridView;

	private PopupWindow popupWindow;
	private ProductListAdapter productListAdapter;
	private ProductGridAdapter productGridAdapter;
	private ArrayList<ProductDetailModel> productList;
	private SortingModel sortingModel;
	private ArrayList<SortingModel> sortingList;
	private Integer display = 1;
	private Integer subTypeId;
	private int currentPage = 1; // 当前页面：默认为1
	private boolean isLoadMore = false; // 是否加载更多：false：下拉刷新，true，上拉查看更多
	private Integer sorting; // 排序：1综合排序 2最新商品 3价格从低到高 7销量降序
	private int table_type = 1; // 1新品
	private int typeId;
	private String key; // 关键字
	private ArrayList<ProductTypeModel> typeList;
	private ProductTypeModel productTypeModel;
	private Integer type = 0;

	private int listPosition = 0;// 加载更多后记录当前位置
	/**
	 * Read once when the view is created and sent unchanged with every request after that.
	 */
	private String lat;
	private String lng;

	private TextView tv_type;
	private TextView tv_sort;
	private EditText et_content;
	private ImageView im_search;

	private ImageView im_price_line;
	private ImageView im_sales_line;
	private ImageView im_new_line;
	private ImageView im_hot_line;

	private RelativeLayout rl_hot;
	private RelativeLayout rl_new;
	private RelativeLayout rl_sales_volume;
	private RelativeLayout rl_price;
	private TextView tv_new;
	private TextView tv_price;
	private TextView tv_sales_volume;
	private TextView tv_hot;
	/**
	 * Chooses which inner view initProductList fills and which refresh control it stops.
	 */
	private int viewtype = 1;// 1列表 2 gridView

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.Log("onCreateView");
		// The client and request object are made once per view creation; later loads reuse the
		// same ProductApi and only change its setter values.
		client = new ApiClient(getActivity());
		productApi = new ProductApi();

		View pView = inflater.inflate(R.layout.new_activity2, null);

		// The location is taken once here, so a position change after the view is built does not
		// reach later requests.
		lat = LocationUtils.getLat();
		lng = LocationUtils.getLng();

		im_head_left = (ImageView) pView.findViewById(R.id.im_head_left);
		im_head_left.setVisibility(View.GONE);
		rl_hot = (RelativeLayout) pView.findViewById(R.id.rl_hot);
		rl_new = (RelativeLayout) pView.findViewById(R.id.rl_new);
		rl_sales_volume = (RelativeLayout) pView
				.findViewById(R.id.rl_sales_volume);
		rl_price = (RelativeLayout) pView.findViewById(R.id.rl_price);

		tv_hot = (TextView) pView.findViewById(R.id.tv_hot);
		tv_new = (TextView) pView.findViewById(R.id.tv_new);
		tv_sales_volume = (TextView) pView.findViewById(R.id.tv_sales_volume);
		tv_price = (TextView) pView.findViewById(R.id.tv_price);

		im_price_line = (ImageView) pView.findViewById(R.id.im_price_line);
		im_sales_line = (ImageView) pView.findViewById(R.id.im_sales_line);
		im_new_line = (ImageView) pView.findViewById(R.id.im_new_line);
		im_hot_line = (ImageView) pView.findViewById(R.id.im_hot_line);

		// All four sort tabs and the head-right icon send clicks to this fragment's onClick, which
		// picks its action by view id.
		rl_hot.setOnClickListener(this);
		rl_new.setOnClickListener(this);
		rl_sales_volume.setOnClickListener(this);
		rl_price.setOnClickListener(this);

		im_head_right = (ImageView) pView.findViewById(R.id.im_head_right);
		im_head_right.setOnClickListener(this);
		im_search = (ImageView) pView.findViewById(R.id.im_search);
		im_search.setOnClickListener(this);

		et_content = (EditText) pView.findViewById(R.id.et_content);

		btn_head_left = (Button) pView.findViewById(R.id.btn_head_left);
		txt_head_title = (TextView) pView.findViewById(R.id.txt_head_title);

		/* 初始化 pulltogridview */

		pullToRefreshGridView = (PullToRefreshGridView) pView
				.findViewById(R.id.prg_product);
		// Set a listener to be invoked when the list should be refreshed.
		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The pull header shows when this refresh happened, as an abbreviated date
						// and time.
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(), System
										.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Pull-down always restarts from page 1 and replaces the list, without the
						// keyword.
						isLoadMore = false;
						key = null;
						currentPage = 1; // 下拉刷新
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Load-more asks for the next page; if that response fails or is empty,
						// the callback subtracts one again.
						isLoadMore = true;
						currentPage = currentPage + 1; // 上拉查看更多
						loadData();
					}

				});
		gridView = pullToRefreshGridView.getRefreshableView();

		/* 初始化 pulltolistview */

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView = (PullToRefreshListView) pView
				.findViewById(R.id.prl_product);
		// The list gets the same handlers as the grid, so both controls drive the same shared
		// paging fields.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(), System
										.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						isLoadMore = false;
						key = null;
						currentPage = 1; // 下拉刷新
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						currentPage = currentPage + 1; // 上拉查看更多
						loadData();
					}

				});
		listView = mPullRefreshListView.getRefreshableView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头部占用的位置不计入商品下标
				position = position - listView.getHeaderViewsCount();
				// Position indexes productList, which the visible adapter was built from; for
				// example, with one header view a tap at position 3 opens productList.get(2).
				ProductDetailModel selectItem = productList.get(position);

				Intent intent = null;
				intent = new Intent(getActivity(), B2CGoodsDetaliActivity.class);
				// The detail screen receives only the product id, under the extra key "id".
				intent.putExtra("id", selectItem.id);
				startActivity(intent);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Unlike the list handler, the position is used as it is, with no header offset
				// subtracted.
				ProductDetailModel selectItem = productList.get(position);

				Intent intent = null;
				intent = new Intent(getActivity(), B2CGoodsDetaliActivity.class);
				intent.putExtra("id", selectItem.id);
				startActivity(intent);
			}
		});

		// Makes the keyboard show a search action key, which the listener below reacts to.
		et_content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 6 is the value of EditorInfo.IME_ACTION_DONE, so a done key triggers the search
				// as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 6) {
					// The keyword is kept for later pages and sort tabs; a pull-down refresh
					// clears it.
					key = et_content.getText().toString();
					if (StringUtils.isEmpty(key)) {
						ToastUtils.showShortToast(getActivity(), "请输入搜索内容");
					} else {
						// A search always restarts at page 1 and replaces the list rather than
						// appending to it.
						isLoadMore = false;
						currentPage = 1;
						loadData();
					}
				}
				// Returning false leaves the key event to the default handling as well.
				return false;
			}
		});

		// init must run after both views and their listeners exist, because the first response's
		// callback writes into listView or gridView.
		init();

		return pView;
	}

	private void init() {

		// productList must exist before the first response arrives, since the load-more and
		// empty-result branches call addAll or clear on it.
		productList = new ArrayList<ProductDetailModel>();

		loadData();
	}

	private void loadData() {
		// The request is built from the shared fields at the moment of the call, so callers set
		// currentPage and isLoadMore before calling; key is null unless a search set it.
		productApi.setSorting(sorting);
		productApi.setKeys(key);
		productApi.setPage(currentPage);
		productApi.setTable_type(table_type);
		productApi.setLat(lat);
		productApi.setLng(lng);
		client.api(productApi, new ApiListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<ProductDetailModel>>>() {
				}.getType();
				BaseModel<ArrayList<ProductDetailModel>> base = gson.fromJson(
						jsonStr, type);
				if (isLoadMore) {
					// The item count taken before appending becomes the scroll target, so after
					// the rebuild the view lands on the first new item; for example, with 20 rows
					// showing and 20 more arriving, listPosition is 20.
					listPosition = viewtype == 1 ? listView.getCount() : gridView.getCount();
					if (base.result != null) {
						productList.addAll(base.result);
					} else {
						// An empty page rolls currentPage back, so the next pull-up requests that
						// same page again.
						currentPage = currentPage - 1;
						ToastUtils.showShortToast(getActivity(),
								R.string.msg_list_null);
					}
				} else {
					listPosition = 0;
					if (base.result != null) {
						productList.clear();
						// From now on productList is the response's own list, and later load-more
						// calls append to it.
						productList = base.result;

					} else {
						// An empty first page leaves an empty list, so the rebuilt adapter shows
						// no items.
						productList.clear();
						ToastUtils.showShortToast(getActivity(),
								R.string.msg_list_null);
					}
				}
				// Runs after both appending and replacing; it also ends the refresh animation of
				// the visible control.
				initProductList();

			}

			@Override
			public void onError(String error) {
				if (isLoadMore) {
					// Only a load-more advanced the page, so only then is it stepped back.
					currentPage = currentPage - 1;
				}
				// Both controls are told the refresh ended, whichever one is currently visible.
				mPullRefreshListView.onRefreshComplete();
				pullToRefreshGridView.onRefreshComplete();
				ToastUtils.showShortToast(getActivity(),
						R.string.msg_list_null);
			}

			@Override
			public void onException(Exception e) {
				pullToRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				LogUtil.ErrorLog(e);
				if (isLoadMore) {
					currentPage = currentPage - 1;
				}
			}

		}, true);
	}

	/**
	 * Builds a new adapter on every load instead of updating the existing one, scrolls to
	 * listPosition, and stops the visible control's refresh animation. The hidden view keeps its
	 * previous adapter until the layout is toggled, and the toggle triggers a fresh load.
	 */
	private void initProductList() {
		if (productList != null) {
			LogUtil.Log("Size:" + productList.size() + "listPosition:"
					+ listPosition);

			if (viewtype == 1) {
				productListAdapter = new ProductListAdapter(getActivity(),
						productList);
				listView.setAdapter(productListAdapter);
				listView.setSelection(listPosition);
				mPullRefreshListView.onRefreshComplete();
			} else {
				productGridAdapter = new ProductGridAdapter(getActivity(),
						productList);
				gridView.setAdapter(productGridAdapter);
				gridView.setSelection(listPosition);
				pullToRefreshGridView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each sort tab stores its sorting code and paints its own label and underline red and the
		// others black and gray. It then reloads from page 1 and keeps any search keyword.
		switch (v.getId()) {
		case R.id.rl_new:
			sorting = 2;
			tv_price
			.setTextColor(Color.BLACK);
			im_price_line
			.setImageResource(R.color.gray_line);
			tv_hot
			.setTextColor(Color.BLACK);
			tv_new
			.setTextColor(Color.RED);
			tv_sales_volume
			.setTextColor(Color.BLACK);

			im_hot_line.setImageResource(R.color.gray_line);
			im_new_line.setImageResource(R.color.red);
			im_sales_line
			.setImageResource(R.color.gray_line);
			currentPage = 1;
			isLoadMore = false;
			loadData();
			break;
		case R.id.rl_hot:
			sorting = 1;
			tv_price
					.setTextColor(Color.BLACK);
			tv_hot
					.setTextColor(Color.RED);
			tv_new
					.setTextColor(Color.BLACK);
			tv_sales_volume
					.setTextColor(Color.BLACK);

			im_hot_line.setImageResource(R.color.red);
			im_new_line.setImageResource(R.color.gray_line);
			im_sales_line
					.setImageResource(R.color.gray_line);
			im_price_line
			.setImageResource(R.color.gray_line);
			currentPage = 1;
			isLoadMore = false;
			loadData();
			break;
		// The head-right icon switches between the list layout and the grid layout.
		case R.id.im_head_right:
			viewchange();
			break;
		case R.id.rl_sales_volume:
			sorting = 7;
			tv_price
			.setTextColor(Color.BLACK);
			tv_hot
			.setTextColor(Color.BLACK);
			tv_new
			.setTextColor(Color.BLACK);
			tv_sales_volume
			.setTextColor(Color.RED);

			im_hot_line
			.setImageResource(R.color.gray_line);
			im_new_line
			.setImageResource(R.color.gray_line);
			im_sales_line
			.setImageResource(R.color.red);
			im_price_line
			.setImageResource(R.color.gray_line);
			currentPage = 1;
			isLoadMore = false;
			loadData();
			break;
		case R.id.rl_price:
			sorting = 3;
			tv_price
			.setTextColor(Color.RED);
			im_price_line
			.setImageResource(R.color.red);
			tv_hot
			.setTextColor(Color.BLACK);
			tv_new
			.setTextColor(Color.BLACK);
			tv_sales_volume
			.setTextColor(Color.BLACK);

			im_hot_line.setImageResource(R.color.gray_line);
			im_new_line.setImageResource(R.color.gray_line);
			im_sales_line
			.setImageResource(R.color.gray_line);
			currentPage = 1;
			isLoadMore = false;
			loadData();
			break;

		default:
			break;
		}

	}

	/**
	 * Swaps which pull-to-refresh control and inner view are visible, then reloads page 1 so that
	 * initProductList builds an adapter for the newly shown view.
	 */
	private void viewchange() {
		if (viewtype == 1) {
			viewtype = 2;

			mPullRefreshListView.setVisibility(View.GONE);
			pullToRefreshGridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		} else {

			viewtype = 1;
			mPullRefreshListView.setVisibility(View.VISIBLE);
			pullToRefreshGridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}
		isLoadMore = false;
		currentPage = 1;
		loadData();

	}
}
