/*
 * Shows a paged product list that can be sorted and searched, drawn either as a list or as a grid,
 * each inside its own pull-to-refresh wrapper. Every trigger (first creation, pull down, pull up,
 * a sort tab, the search key and the layout toggle) first sets the shared fields currentPage,
 * isLoadMore, sorting and keys, then calls loadData, which copies them into the request object and
 * sends it. When a reply arrives, loadData either appends to productList or replaces it and
 * records where to scroll. initProductList then builds a fresh adapter for whichever view viewtype
 * selects and ends that view's refresh animation. Tapping an item opens a detail screen with that
 * item's id.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.AreaProductGridAdapter;
import com.welnorex.bangwa.adapter.AreaProductListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProcurementProductListApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductListModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ProcurementProductListActivity extends Activity implements
		View.OnClickListener {
	
	private RelativeLayout rl_hot;	//热度切换栏
	private RelativeLayout rl_new;	//新品切换栏
	private RelativeLayout rl_sales_volume;// 销量切换栏
	private RelativeLayout rl_price;// 价格切换栏
	private TextView tv_hot;	//热度
	private TextView tv_new;	//新品
	private TextView tv_price;	
	private TextView tv_sales_volume;
	private ImageView im_hot_line;	//热度下方横线
	private ImageView im_new_line;
	private ImageView im_sales_line;
	private ImageView im_price_line;
	
	private GridView gridView;
	private PullToRefreshGridView pullToRefreshGridView;
	/**
	 * Page number sent with each request, starting at 1. Pull up increments it before loading, and
	 * a failed load-more steps it back, so the next pull up asks for the same page again.
	 */
	private int currentPage = 1;
	/**
	 * Tells onComplete whether the reply is appended (true) or replaces the whole list (false).
	 * Every path except pull up sets it to false.
	 */
	private boolean isLoadMore = false; // 是否添加list
	/**
	 * Item to scroll to after the adapter is rebuilt: 0 after a replace, or the old item count
	 * after an append. For example, with 20 items shown and 20 more appended, the view is set to
	 * item 20, the first new one.
	 */
	private int listPosition = 0;
	private AreaProductGridAdapter areaProductGridAdapter;
	/**
	 * Backs whichever adapter is current. A replacing load swaps in the reply's own list object,
	 * so click handlers read this field at click time rather than keeping a reference.
	 */
	private ArrayList<ProductListModel> productList ;
	private ApiClient client;
	private ProcurementProductListApi procurementProductListApi;
	private PullToRefreshListView mPullRefreshListView;
	private ImageView im_head_right; //右上角切换按键
	private ListView listView;
	private AreaProductListAdapter areaProductListAdapter;
	private int viewtype = 1; // 商品显示样式  1：list ;2：grid
	private EditText et_content;	//搜索内容
	/**
	 * Search text sent with each request. It starts from the intent extra (null when absent), is
	 * replaced by the search key, and is cleared to null by a pull down.
	 */
	private String keys;	//搜索内容
	private int pid;		//品目id
	

	/**
	 * Set by onClick: 0 for the hot tab, 2 for new, 5 for sales volume and 3 for price. It stays
	 * in effect for later pull-up and pull-down loads.
	 */
	private int sorting = 0; // 商品排序方式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.procurement_product_list_activity);
		client = new ApiClient(this);
		procurementProductListApi = new ProcurementProductListApi();
		keys = getIntent().getStringExtra("keys");
		
		ImageView im_head_left = (ImageView) findViewById(R.id.im_head_left);
		im_head_left.setOnClickListener(this);
		
		rl_hot = (RelativeLayout) findViewById(R.id.rl_hot);
		rl_new = (RelativeLayout) findViewById(R.id.rl_new);
		rl_sales_volume = (RelativeLayout) findViewById(R.id.rl_sales_volume);
		rl_price =  (RelativeLayout) findViewById(R.id.rl_price);
		tv_hot = (TextView)findViewById(R.id.tv_hot);
		tv_new = (TextView)findViewById(R.id.tv_new);
		tv_sales_volume = (TextView)findViewById(R.id.tv_sales_volume);
		tv_price = (TextView)findViewById(R.id.tv_price);
		im_price_line = (ImageView)findViewById(R.id.im_price_line);
		im_sales_line = (ImageView)findViewById(R.id.im_sales_line);
		im_new_line = (ImageView)findViewById(R.id.im_new_line);
		im_hot_line = (ImageView)findViewById(R.id.im_hot_line);
		
		rl_hot.setOnClickListener(this);
		rl_new.setOnClickListener(this);
		rl_sales_volume.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		
		im_head_right = (ImageView) findViewById(R.id.im_head_right);
		im_head_right.setOnClickListener(this);		
		ImageView im_search = (ImageView) findViewById(R.id.im_search);
		im_search.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.prg_product);
		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					// 下拉
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Shows the current date and time, abbreviated, as the pull-to-refresh
						// "last updated" label.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Pulling down restarts from page 1, without the search text, and replaces
						// the list instead of appending to it.
						isLoadMore = false;
						// The search box keeps its old text, but the request no longer filters by
						// it.
						keys = null;
						currentPage = 1;

						loadData();

					}

					// 上拉
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull up keeps the current sort and search and asks for the next page,
						// which onComplete appends.
						isLoadMore = true;
						currentPage++;
						loadData();
					}
				});
		gridView = pullToRefreshGridView.getRefreshableView();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_product);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Same reset as the grid's pull down, so both views behave alike whichever
						// one is visible.
						isLoadMore = false;
						keys = null;
						currentPage = 1;
						loadData();

					}

					// 上拉
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						currentPage++;
						loadData();

					}
				});
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 减去头部视图的数量
				position = position - listView.getHeaderViewsCount();
				// The position is adjusted for header rows so it indexes productList: with one
				// header, tapping row 1 opens productList element 0.
				ProductListModel selectItem = productList.get(position);
				Intent intent;
				intent = new Intent(ProcurementProductListActivity.this, B2CGoodsDetaliActivity.class);
				intent.putExtra("id", selectItem.id);
				startActivity(intent);
			}
		});

		// 商品列表小样式监听
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid adds no header rows, so its position indexes productList directly.
				ProductListModel selectItem = productList.get(position);
				Intent intent;
				 intent= new Intent(ProcurementProductListActivity.this,
				 B2CGoodsDetaliActivity.class);
				intent.putExtra("id", selectItem.id);
				startActivity(intent);
			}
		});
		
		
		// Shows a search action on the keyboard; the listener below also accepts the done action.
		et_content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 判断键盘右下角的动作键
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE) {

					keys = et_content.getText().toString();
					// Empty input only shows a toast; the current list and paging stay as they
					// are.
					if (StringUtils.isEmpty(keys)) {
						ToastUtils.showShortToast(
								ProcurementProductListActivity.this, "请输入搜索内容");
					} else {
						// Search restarts from page 1 and replaces the list instead of appending
						// to it.
						isLoadMore = false;
						currentPage = 1;
						loadData();
					}

				}

				// Returning false reports the action as not consumed, so the editor's default
				// handling of the key still runs.
				return false;
			}
		});
		// Runs last, after every listener is attached, so the first reply can reach a fully set-up
		// screen.
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The list must exist before the first reply, because onComplete calls addAll or clear on
		// it.
		productList = new ArrayList<ProductListModel>();
		loadData();
	}

	/*
	 * 加载数据
	 */
	private void loadData() {
		// The request takes the field values as they are at call time. Changing the fields
		// afterwards does not alter a request already sent.
		procurementProductListApi.setPage(currentPage);
		procurementProductListApi.setSorting(sorting);
		procurementProductListApi.setKeys(keys);
		
		client.api(procurementProductListApi, new ApiListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String jsonStr) {

				Gson gson = new Gson();
				// The TypeToken keeps the generic type at runtime, so Gson builds ProductListModel
				// elements instead of generic maps.
				Type type = new TypeToken<BaseModel<ArrayList<ProductListModel>>>() {
				}.getType();
				BaseModel<ArrayList<ProductListModel>> base = gson.fromJson(
						jsonStr, type);
				if (isLoadMore) {
					// The count is taken before the new page is added, so it marks where the new
					// items begin.
					listPosition = viewtype == 1 ? listView.getCount() : gridView.getCount();
					if (base.result != null) {
						// When the reply has no result, the shown items stay as they are and a
						// toast appears.
						productList.addAll(base.result);
					}else{
						ToastUtils
						.showShortToast(ProcurementProductListActivity.this,
								R.string.msg_list_null);
					}
				} else {
					listPosition = 0;
					if (base.result != null) {
						productList.clear();
						// The reply's list object becomes productList. The old list was cleared
						// first.
						productList = base.result;
					} else {
						// A reply with no result on a replacing load leaves the view empty.
						productList.clear();
						ToastUtils
								.showShortToast(ProcurementProductListActivity.this,
										R.string.msg_list_null);
					}
				}
				// 初始化信息
				initProductList();
			}

			@Override
			public void onError(String error) {
				if (isLoadMore) {
					// Undoes the increment made by pull up, so a retry asks for the same page. A
					// replacing load is always page 1, so no undo is needed there.
					currentPage--;
				}
				// Both wrappers are completed because either one may be refreshing.
				mPullRefreshListView.onRefreshComplete();
				pullToRefreshGridView.onRefreshComplete();
				ToastUtils.showShortToast(ProcurementProductListActivity.this,
						R.string.msg_list_null);

			}

			@Override
			public void onException(Exception e) {
				// Same cleanup as onError, but the exception is logged instead of shown as a
				// toast.
				pullToRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				if (isLoadMore) {
					currentPage--;
				}
				LogUtil.ErrorLog(e);
			}

		}, true);
	}

	// 初始化 productList
	private void initProductList() {
		// A new adapter is built on every load rather than updating the old one. setSelection then
		// restores the scroll point, and only the visible wrapper's refresh is completed.
		if (productList != null) {
			LogUtil.Log("Size:" + productList.size() + "listPosition:" + listPosition);
			if (viewtype == 1) {
				areaProductListAdapter = new AreaProductListAdapter(this, productList);
				listView.setAdapter(areaProductListAdapter);
				listView.setSelection(listPosition);
				mPullRefreshListView.onRefreshComplete();
			} else {
				gridView.setAdapter(new AreaProductListAdapter(this, productList));
				gridView.setSelection(listPosition);
				pullToRefreshGridView.onRefreshComplete();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Each sort tab turns its own label and underline red and resets the other three to black
		// and gray. It then reloads page 1, replacing the list; the search text is kept.
		switch (v.getId()) {
		case R.id.rl_hot:
			sorting = 0;
			tv_price.setTextColor(Color.BLACK);
			tv_hot.setTextColor(Color.RED);
			tv_new.setTextColor(Color.BLACK);
			tv_sales_volume.setTextColor(Color.BLACK);
			im_hot_line.setImageResource(R.color.red);
			im_new_line.setImageResource(R.color.gray_line);
			im_sales_line.setImageResource(R.color.gray_line);
			im_price_line.setImageResource(R.color.gray_line);
			currentPage = 1;
			isLoadMore = false;
			loadData();
			break;
		case R.id.rl_new:
			sorting = 2;
			tv_price.setTextColor(Color.BLACK);
			im_price_line.setImageResource(R.color.gray_line);
			tv_hot.setTextColor(Color.BLACK);
			tv_new.setTextColor(Color.RED);
			tv_sales_volume.setTextColor(Color.BLACK);
			im_hot_line.setImageResource(R.color.gray_line);
			im_new_line.setImageResource(R.color.red);
			im_sales_line.setImageResource(R.color.gray_line);
			currentPage = 1;
			isLoadMore = false;
			loadData();

			break;
		case R.id.im_head_left:	// 返回上一个界面
			onBackPressed();
			break;
			
		case R.id.im_head_right://商品排列方式
			viewchange();
			break;
		case R.id.rl_sales_volume:
			sorting = 5;
			tv_price.setTextColor(Color.BLACK);
			tv_hot.setTextColor(Color.BLACK);
			tv_new.setTextColor(Color.BLACK);
			tv_sales_volume.setTextColor(Color.RED);
			im_hot_line.setImageResource(R.color.gray_line);
			im_new_line.setImageResource(R.color.gray_line);
			im_sales_line.setImageResource(R.color.red);
			im_price_line.setImageResource(R.color.gray_line);
			currentPage = 1;
			isLoadMore = false;
			loadData();			
			break;
		case R.id.rl_price:
			sorting = 3;
			tv_price.setTextColor(Color.RED);
			im_price_line.setImageResource(R.color.red);
			tv_hot.setTextColor(Color.BLACK);
			tv_new.setTextColor(Color.BLACK);
			tv_sales_volume.setTextColor(Color.BLACK);
			im_hot_line.setImageResource(R.color.gray_line);
			im_new_line.setImageResource(R.color.gray_line);
			im_sales_line.setImageResource(R.color.gray_line);
			currentPage = 1;
			isLoadMore = false;
			loadData();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Flips viewtype between list (1) and grid (2) and swaps the visibility of both the wrappers
	 * and their inner views. It then reloads page 1 so the newly visible view gets an adapter.
	 * Pages appended in the other view are not carried over.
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
