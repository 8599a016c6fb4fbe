/*
 * Shows the signed-in user's products as a paged pull-to-refresh list. initView sets up the list
 * and refresh gestures, and loadProduct requests one page with a fresh client and request object.
 * Its callbacks merge the parsed page into productList before initProductList rebuilds the
 * adapter. currentPage, isLoadMore and listIndex carry state from a gesture to its reply.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 产品管理列表
 */
public class FactoryProductActivity extends Activity implements View.OnClickListener
{
	private Button btnHeadLeft;
	private TextView txtHeadTitle;
	private PullToRefreshListView mPullRefreshListView;
	private ListView productListView;
	private int currentPage = 1;
	private boolean isLoadMore = false;
	private int uid;
	private MyProductApi myProductApi;
	private ArrayList<ProductDetailModel> productList;
	private ProductManageListAdapter productManageListAdapter;
	private ApiClient mApiClient;
	/**
	 * Row to scroll to after a rebuild; on a pull-up it is set to the old list size, so the first
	 * appended row is in view.
	 */
	private int listIndex;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CheckNetUtil.goLoadingFailed(this, "我的产品", this, "FactoryProductActivity");
        setContentView(R.layout.agent_product_manage_list_activity);
        initView();
        loadProduct();
    }
	
	private void initView()
	{
		// Created before any request, so a pull-up reply can read its size and append to it.
		productList = new ArrayList<ProductDetailModel>();
		txtHeadTitle = (TextView) findViewById(R.id.txt_head_title);
		txtHeadTitle.setText("我的产品");
		btnHeadLeft = (Button) findViewById(R.id.btn_head_left);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_product);
		btnHeadLeft.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull-down always restarts at page 1, and its reply replaces the list.
				isLoadMore = false;
				currentPage = 1;
				loadProduct();
			}
	
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isLoadMore = true;
				// The page is advanced before the request and is rolled back on failure or an
				// empty result.
				currentPage = currentPage + 1;
				loadProduct();
			}
		});
		productListView = mPullRefreshListView.getRefreshableView();
	}
	
	private void loadProduct()
	{
		// A new client and request are built on each load; the request carries table type 1, the
		// signed-in user's uid and currentPage.
		mApiClient = new ApiClient(this);
		myProductApi = new MyProductApi();
		myProductApi.setTable_type(1);
		myProductApi.setUid(UserInfoUtils.getUserInfo().uid);
		myProductApi.setPage(currentPage);
		mApiClient.api(myProductApi, new ApiListener()
		{
			@Override
			public void onStart()
			{
				super.onStart();
			}
			
			@Override
			public void onError(String error)
			{
				// On failure the current list is kept; a pulled-up page is rolled back and the
				// refresh indicator is stopped.
				super.onError(error);
				if (isLoadMore)
				{
					currentPage = currentPage - 1;
				}
				mPullRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void onException(Exception e)
			{
				super.onException(e);
				if (isLoadMore)
				{
					currentPage = currentPage - 1;
				}
				mPullRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void onComplete(String jsonStr)
			{
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<ProductDetailModel>>>(){}.getType();
				BaseModel<ArrayList<ProductDetailModel>> base = gson.fromJson(jsonStr, type);
				// Example: with 20 rows on page 2, a pull-up asks for page 3 and sets listIndex to
				// 20; ten returned rows are appended, while a null or empty page drops back to
				// page 2 with a toast.
				if (isLoadMore)
				{
					listIndex = productList.size();
					if (base.result != null && !base.result.isEmpty())
					{
						productList.addAll(base.result);
					}
					else
					{
						currentPage = currentPage - 1;
						ToastUtils.showShortToast(FactoryProductActivity.this, R.string.msg_list_null);
					}
				}
				else
				{
					// A non-null result, even an empty one, replaces productList with the parsed
					// list itself; only a null result shows the empty-list toast.
					if (base.result != null)
					{
						listIndex = 0;
						productList.clear();
						productList = base.result;
					}
					else
					{
						productList.clear();
						ToastUtils.showShortToast(FactoryProductActivity.this, R.string.msg_list_null);
						mPullRefreshListView.onRefreshComplete();
					}
				}
				initProductList();
			}
		}, true);
	}
	
	/**
	 * Builds a new adapter over the current productList each time, and stops the refresh indicator
	 * whether or not the list exists.
	 */
	public void initProductList()
	{
		if (productList != null)
		{
			productManageListAdapter = new ProductManageListAdapter(this, productList);
			productListView.setAdapter(productManageListAdapter);
			productListView.setSelection(listIndex);
		}
		mPullRefreshListView.onRefreshComplete();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Only the header's back button is handled; it closes the screen.
			case R.id.btn_head_left:
				finish();
				break;
	
			default:
				break;
		}
	}
}
