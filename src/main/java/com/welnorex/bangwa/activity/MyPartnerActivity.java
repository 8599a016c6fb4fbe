/*
 * Shows the logged-in user's partners: a header row for the superior, when the server sends one,
 * and a paged pull-to-refresh list of subordinates. Pulling down resets the page to 1 and replaces
 * the list. Pulling up increments the page and appends to it. Both paths, and the first load at
 * the end of setup, go through loadMyPartners, whose callback parses the JSON with Gson, fills the
 * header and the shared subordinates list, then rebuilds the adapter. The callback reads
 * isLoadMore and currentPage when the response arrives, so both must be set before each load call.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.MyPartnerAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.MyPartnerApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyPartnerModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyPartnerActivity extends Activity implements View.OnClickListener {

	private ListView listView;

	private ImageView ivSuperior;
	private TextView tvSuperior;

	/**
	 * Page sent by the next load: reset to 1 on pull-down and incremented before each pull-up
	 * load.
	 */
	private int currentPage = 1; // 当前页

	private ApiClient apiClient;

	private MyPartnerApi myPartnerApi;

	private MyPartnerModel myPartnerModel;

	private PullToRefreshListView mPullToRefreshListView;

	private List<MyPartnerModel.Subordinates> subordinates;

	/**
	 * The response callback reads this to choose between appending (true) and replacing (false)
	 * the subordinates list.
	 */
	private boolean isLoadMore = false;

	private LinearLayout LL;

	/**
	 * Row selected after the adapter is rebuilt: 0 after a refresh, or the list size before
	 * appending; with 20 rows, a second page selects row 20, the first new one.
	 */
	private int listIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "我的合伙人", this, "MyPartnerActivity");
		setContentView(R.layout.activity_my_partner_layout);
		initVIew();
	}

	private void initVIew() {
		subordinates = new ArrayList<MyPartnerModel.Subordinates>();
		LL = (LinearLayout) findViewById(R.id.LL);
		ivSuperior = (ImageView) findViewById(R.id.ivImg);
		tvSuperior = (TextView) findViewById(R.id.tvName);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prlMyPartner);

		findViewById(R.id.btn_head_left).setOnClickListener(this);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				/************************* 下拉刷新逻辑 ************************************/
				isLoadMore = false;
				currentPage = 1;
				loadMyPartners();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				/************************ 上拉加载逻辑 ****************************/
				isLoadMore = true;
				currentPage++;
				loadMyPartners();
			}
		});

		listView = mPullToRefreshListView.getRefreshableView();

		loadMyPartners();
	}

	public void loadMyPartners() {

		// A new client and request object are built for each load, carrying the user's uid, user
		// type and the current page.
		apiClient = new ApiClient(MyPartnerActivity.this);
		myPartnerApi = new MyPartnerApi();
		myPartnerApi.setUid(UserInfoUtils.getUserInfo().uid);
		myPartnerApi.setUserType(UserInfoUtils.getUserInfo().type);
		myPartnerApi.setPage(currentPage);
		apiClient.api(myPartnerApi, new ApiListener() {

			@Override
			public void onException(Exception e) {
				super.onException(e);
				// The failure callbacks only stop the refresh spinner; the list and currentPage
				// keep their values.
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<MyPartnerModel>>() {
				}.getType();

				BaseModel<MyPartnerModel> base = gson.fromJson(jsonStr, type);
				myPartnerModel = base.result;
				
				// The superior header shows only when both the result and its superior are
				// present; any other response hides it.
				if (myPartnerModel != null && myPartnerModel.superior!= null) {
					LL.setVisibility(View.VISIBLE);
					tvSuperior.setText(myPartnerModel.superior.username+"(上级)");
					BaseApplication.getInstance().getImageWorker().loadBitmap(myPartnerModel.superior.userimg, ivSuperior);
				}else{
					LL.setVisibility(View.GONE);
				}

				if (isLoadMore) {
					// Saved before appending so the view can jump to the first new row.
					listIndex = subordinates.size();
					if (base.result != null) {
						if (myPartnerModel.subordinates != null) {
							subordinates.addAll(myPartnerModel.subordinates);
						} else {
							ToastUtils.showShortToast(MyPartnerActivity.this, R.string.msg_list_null);
						}
					}
				} else {
					if (base.result != null) {
						listIndex = 0;
						subordinates.clear();
						if (myPartnerModel.subordinates!=null) {
							// The server's list object itself replaces the field, so later pages
							// are appended into it; when that list is null, the field stays the
							// just-cleared empty list.
							subordinates=myPartnerModel.subordinates;
						}
					} else {
						// A refresh with no result empties the list and shows the empty-list
						// toast.
						subordinates.clear();
						ToastUtils.showShortToast(MyPartnerActivity.this, R.string.msg_list_null);
						mPullToRefreshListView.onRefreshComplete();
					}
				}

				initPartnerssList();
			}
		}, true);

	}

	/**
	 * Builds a fresh adapter for each response, selects the saved row, then releases the
	 * pull-to-refresh indicator.
	 */
	private void initPartnerssList() {
		if (subordinates != null) {
			MyPartnerAdapter adapter = new MyPartnerAdapter(MyPartnerActivity.this, subordinates);
			listView.setAdapter(adapter);
			listView.setSelection(listIndex);
		}
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_head_left:
			onBackPressed();
			finish();
			break;

		default:
			break;
		}

	}
}
