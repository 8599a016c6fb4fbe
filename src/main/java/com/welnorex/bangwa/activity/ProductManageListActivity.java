/*
 * Shows the signed-in user's products in a pull-to-refresh list that is fetched page by page. Each
 * time the screen is resumed, and on every pull-down, the paging state is reset to page 1 and the
 * list is reloaded; a pull-up requests the next page. loadProduct configures the shared
 * MyProductApi and sends it through ApiClient. Its callback parses the JSON reply with Gson and
 * either appends to or replaces productList. initProductList then rebuilds the adapter and scrolls
 * to listIndex.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ProductManageListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.MyProductApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ProductManageListActivity extends Activity {

	/** 通用头部 */

	private ImageView img_line;
	private Button btnHeadLeft;// 返回
	private Button btnHeadRight;// 添加
	private TextView txtHeadTitle; // 头部标题

	/** 常用Api, User，账号 */

	private ApiClient client;
	private MyProductApi myproductApi;
	private UserModel userInfo; // 账号实体
	private int uid; // 账号ID

	/** 变量 */

	private int currentPage = 1;
	private boolean isLoadMore = false;
	private Integer table_type;
	/**
	 * Position the list scrolls to after each rebuild. On a load-more it holds the old size, so
	 * the view lands on the first new item: with 10 items, page 2 gives listIndex 10.
	 */
	private int listIndex;

	/** View控件 */

	private PullToRefreshListView mPullRefreshListView;
	private ListView productListView;
	private ProductManageListAdapter productManageListAdapter;

	/** 实体 */
	private ArrayList<ProductDetailModel> productList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_manage_list_activity);

		CheckNetUtil.goLoadingFailed(this, "产品管理", this,
				"ProductManageListActivity");

		client = new ApiClient(this);
		myproductApi = new MyProductApi();

		txtHeadTitle = (TextView) findViewById(R.id.txt_head_title);
		img_line = (ImageView) findViewById(R.id.img_line);
		btnHeadLeft = (Button) findViewById(R.id.btn_head_left);
		btnHeadRight = (Button) findViewById(R.id.btn_head_right);

		txtHeadTitle.setText("产品管理");
		btnHeadRight.setVisibility(View.VISIBLE);
		btnHeadRight.setText("添加");
		btnHeadRight.setBackgroundResource(R.color.no_color);

		btnHeadLeft.setOnClickListener(onClickListener);
		btnHeadRight.setOnClickListener(onClickListener);

		// 设置Listview控件
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_product);
		// 设置Pull刷新
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = false;
						currentPage = 1;
						loadProduct();
					}

					// 加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						// If this page fails to load, onError and onException step currentPage
						// back.
						currentPage += 1;
						loadProduct();
					}

				});

		productListView = mPullRefreshListView.getRefreshableView();

		init();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {

			// Same request code that the add button passes to startActivityForResult. It only
			// resets the paging state; the reload itself comes from onResume, which runs when this
			// screen returns to the front.
			case 84:
				isLoadMore = false;
				currentPage = 1;
				break;

			}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 获取产品
	 */
	private void loadProduct() {
		// Both values come from the launching intent on every call, so the caller must supply a
		// "userInfo" extra. "table_type" falls back to 1 when absent.
		userInfo = (UserModel) getIntent().getSerializableExtra("userInfo");
		table_type = getIntent().getIntExtra("table_type", 1);

		myproductApi.setPage(currentPage);
		myproductApi.setUid(userInfo.uid);
		myproductApi.setTable_type(table_type);

		client.api(myproductApi, new ApiListener() {

			@Override
			public void onStart() {
				ProgressDialogUtil.openMyDialog(
						ProductManageListActivity.this, "正在加载中...");
			}

			@Override
			public void onComplete(String string) {
				ProgressDialogUtil.closeMyDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<ProductDetailModel>>>() {
				}.getType();
				BaseModel<ArrayList<ProductDetailModel>> base = gson.fromJson(
						string, type);
				if (isLoadMore) {
					// Captured before addAll so it points at the first appended row.
					listIndex = productList.size();
					if (base.result != null) {
						productList.addAll(base.result);
					} else {
						ToastUtils.showShortToast(
								ProductManageListActivity.this,
								R.string.msg_list_null);
					}
				} else {
					if (base.result != null) {
						listIndex = 0;
						productList.clear();
						// The parsed list takes the place of the current one, and listIndex 0
						// scrolls back to the top.
						productList = base.result;
					} else {
						productList.clear();
						ToastUtils.showShortToast(
								ProductManageListActivity.this,
								R.string.msg_list_null);
						mPullRefreshListView.onRefreshComplete();
					}
				}
				initProductList();
			}

			@Override
			public void onError(String message) {
				if (isLoadMore) {
					// Undoes the increment made by the pull-up, so the next pull-up asks for the
					// same page again. For example, a failed page 3 resets to 2, and the retry
					// requests 3.
					currentPage -= 1;
				}
				mPullRefreshListView.onRefreshComplete();
				ProgressDialogUtil.closeMyDialog();
				Toast.makeText(ProductManageListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore) {
					currentPage -= 1;
				}
				mPullRefreshListView.onRefreshComplete();
				ProgressDialogUtil.closeMyDialog();
				LogUtil.ErrorLog(e);
			}
		}, true);
	}

	/**
	 * 初始化列表信息
	 */
	private void initProductList() {
		if (productList != null) {
			LogUtil.Log("Size:" + productList.size());
			// A new adapter is built on every response, which is why the scroll position has to be
			// restored by setSelection.
			productManageListAdapter = new ProductManageListAdapter(this,
					productList);
			productListView.setAdapter(productManageListAdapter);
			productListView.setSelection(listIndex);
		}
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Must exist before any reply arrives, because onComplete calls size() and clear() on it.
		// onCreate runs this before the first onResume triggers a load.
		productList = new ArrayList<ProductDetailModel>();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and after every return to this screen, so the list always restarts
		// from page 1.
		isLoadMore = false;
		currentPage = 1;
		loadProduct();
	}

	/** 其它监听 */

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_head_left:
				onBackPressed();
				// finish follows onBackPressed so the activity is closed as well.
				finish();
				break;
			case R.id.btn_head_right:
				Intent intent = new Intent(ProductManageListActivity.this,
						ProductAddActivity.class);
				intent.putExtra("act", "add");
				// Request code 84 is matched in onActivityResult.
				startActivityForResult(intent, 84);
				break;
			}
		}
	};

}
