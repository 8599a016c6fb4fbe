/*
 * Shows a paged product list for the user passed in the launching intent: pull-down reloads page
 * 1, and pull-up fetches the next page and appends it. Each load goes through loadProduct, which
 * puts the page, uid and table_type on the shared AgentProductApi and sends the request.
 * onComplete parses the reply with Gson and replaces or extends productList depending on
 * isLoadMore, then initProductList rebuilds the adapter and scrolls to listIndex. onResume also
 * reloads page 1.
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
import com.welnorex.bangwa.adapter.AgentProductManageListAdapter;
import com.welnorex.bangwa.api.AgentProductApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AgentProductManageListActivity extends Activity {
	private ListView productListView;
	private AgentProductManageListAdapter agentProductManageListAdapter;
	private ArrayList<ProductDetailModel> productList;
	private PullToRefreshListView mPullRefreshListView;
	private ApiClient client;
	/**
	 * Both are set just before each loadProduct call, and the error callbacks undo a page bump.
	 */
	private int currentPage = 1;
	private boolean isLoadMore = false;
	private int listIndex;// 列表当前位
	private UserModel userInfo;
	private Integer table_type;

	private AgentProductApi agentProductApi;
	private Button btnHeadLeft;

	private TextView txtHeadTitle;

	private ImageView img_line;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent_product_manage_list_activity);
		// 实例化apiClient
		client = new ApiClient(this);
		agentProductApi = new AgentProductApi();
		// 初始化标题
		txtHeadTitle = (TextView) findViewById(R.id.txt_head_title);
		// 横线
		img_line = (ImageView) findViewById(R.id.img_line);
		// 左边按钮
		btnHeadLeft = (Button) findViewById(R.id.btn_head_left);
		txtHeadTitle.setText("产品列表");

		// 点击返回按钮返回
		btnHeadLeft.setOnClickListener(onClickListener);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_product);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = false;
						currentPage = 1;
						loadProduct();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						currentPage++;
						loadProduct();
					}
				});
		// 获取列表控件
		productListView = mPullRefreshListView.getRefreshableView();
		// 初始化列表数据
		init();
	}
	
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only the paging state is reset here; the reload itself comes from onResume, which
			// runs after this callback.
			case 84:
				isLoadMore=false;
				currentPage=1;	
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取页面上所有点击事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_left:
				onBackPressed();
				finish();
				break;
			}
		}
	};

	private void loadProduct() {
		// The extras are reread on every load, and table_type falls back to 1. uid is set only
		// when the passed user has one, otherwise the api keeps its earlier value.
		userInfo = (UserModel) getIntent().getSerializableExtra("userInfo");
		table_type = getIntent().getIntExtra("table_type", 1);
		agentProductApi.setPage(currentPage);
		if (userInfo != null && userInfo.uid != null) {
			agentProductApi.setUid(userInfo.uid);
		}
		agentProductApi.setTable_type(table_type);

		client.api(agentProductApi, new ApiListener() {

			@Override
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(
						AgentProductManageListActivity.this, "", "正在加载中...");
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<ProductDetailModel>>>() {
				}.getType();
				BaseModel<ArrayList<ProductDetailModel>> base = gson.fromJson(
						jsonStr, type);
				// Append case: if page 1 gave 10 items and page 2 gives 8, listIndex becomes 10,
				// the list grows to 18, and the view scrolls to row 10, the first new item.
				if (isLoadMore) {
					listIndex = productList.size();
					if (base.result != null) {
						productList.addAll(base.result);
					} else {
						ToastUtils.showShortToast(
								AgentProductManageListActivity.this,
								R.string.product_list_null);
					}
				} else {
					if (base.result != null) {
						listIndex = 0;
						// This empties the list the current adapter holds before the field points
						// at the new result, which initProductList then wraps in a fresh adapter.
						productList.clear();
						productList = base.result;

					} else {
						productList.clear();
						ToastUtils.showShortToast(
								AgentProductManageListActivity.this,
								R.string.product_list_null);
						mPullRefreshListView.onRefreshComplete();
					}
				}
				initProductList();
			}

			@Override
			public void onError(String error) {
				// A failed pull-up undoes the page bump, so the next pull-up asks for the same
				// page; a failure on page 3 sets currentPage back to 2.
				if (isLoadMore && currentPage > 1) {
					currentPage--;
				}
				mPullRefreshListView.onRefreshComplete();
				ProgressDialogUtil.closeProgressDialog();
				Toast.makeText(AgentProductManageListActivity.this, error, 0)
						.show();
			}

			@Override
			public void onException(Exception e) {
				// Same rollback as onError, but the exception is only logged, with no message to
				// the user.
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
		// A new adapter is built on every load, and onRefreshComplete runs either way so the pull
		// indicator stops.
		if (productList != null) {
			LogUtil.Log("Size:" + productList.size());
			agentProductManageListAdapter = new AgentProductManageListAdapter(
					this, productList);
			productListView.setAdapter(agentProductManageListAdapter);
			productListView.setSelection(listIndex);
		}
		mPullRefreshListView.onRefreshComplete();
	}

	private void init() {
		// The list must exist before the first reply, since both branches of onComplete call size
		// or clear on it.
		productList = new ArrayList<ProductDetailModel>();
	}

	/**
	 * 页面resume重新加载
	 */
	@Override
	public void onResume() {
		// Reloads from page 1 each time the screen returns, including the first start right
		// after onCreate.
		super.onResume();
		isLoadMore = false;
		currentPage = 1;
		loadProduct();
	}
}
