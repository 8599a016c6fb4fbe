/*
 * Shows a pull-to-refresh list of GuangModel entries from GuangApi. Pulling down resets the paging
 * state and reloads; pulling up marks the load as more, increments currentPage and reloads. Each
 * response goes through onComplete, which fills guangModels. initProductList then builds a new
 * GuangAdapter and jumps to listPosition. init makes the first load from onCreate, after the
 * refresh listener is registered.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.GuangAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.GuangApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.GuangModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GuangActivity extends Activity {
	private ArrayList<GuangModel> guangModels;
	private GuangApi guangApi;
	private Integer id;
	private LinearLayout all_goods;
	private LinearLayout collection;
	private TextView gd_goods_name_text;
	private TextView gd_description;
	private TextView gd_goods_price;
	private TextView gd_store_name;
	private ImageView gd_goods_image;
	private ImageView sda_store_focus_image;
	private TextView gd_quantity;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private GuangAdapter guangAdapter;
	private ArrayList<com.welnorex.bangwa.model.GuangModel.Product> productlist;
	private TextView txt_head_title;
	private Button btn_head_left;
	/**
	 * isLoadMore and listPosition are shared between the refresh callbacks and onComplete, so they
	 * are set before loadData is called.
	 */
	private boolean isLoadMore = false;
	private int currentPage = 1;
	private ApiClient client;
	private int listPosition = 0;

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_head_left:
				GuangActivity.this.onBackPressed();
				GuangActivity.this.finish();
				break;

			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guang_activity);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(clickListener);
		txt_head_title.setText("随便逛逛");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.g_image_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label shows the current date and time, abbreviated and formatted for the
				// device locale.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isLoadMore = false;
				// Pull-down resets to the first page and to position 0, so the reloaded data is
				// shown from its start.
				currentPage = 1;
				listPosition = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				// Pull-up advances the page counter before it requests.
				currentPage++;
				loadData();
			}

		});
		init();
	}

	private void loadData() {
		listView = mPullRefreshListView.getRefreshableView();
		// Every call starts with a fresh list, a new ApiClient and a new GuangApi, so no request
		// object carries over between loads.
		guangModels = new ArrayList<GuangModel>();
		client = new ApiClient(this);
		guangApi = new GuangApi();
		client.api(guangApi, new ApiListener() {
			@Override
			public void onStart() {
				ProgressDialogUtil.openProgressDialog(GuangActivity.this, "", "正在加载...");
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeProgressDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<ArrayList<GuangModel>>>() {
				}.getType();
				BaseModel<ArrayList<GuangModel>> base = gson.fromJson(jsonStr, type);
				if (isLoadMore) {
					// For a load-more, the scroll target is the ListView's item count taken before
					// the adapter is replaced. For example, a count of 20 gives listPosition 20.
					listPosition = listView.getCount();
					if (base.result != null) {
						guangModels.addAll(base.result);
					} else {
						ToastUtils.showShortToast(GuangActivity.this, R.string.msg_list_null);
					}
				} else {
					if (base.result != null) {
						guangModels.clear();
						// A pull-down replaces the list with the parsed result; a null result
						// leaves the list empty and shows a toast.
						guangModels = base.result;
					} else {
						guangModels.clear();
						ToastUtils.showShortToast(GuangActivity.this, R.string.msg_list_null);
					}

				}
				// This runs after each parsed response, including one with a null result, so the
				// refresh indicator is stopped inside initProductList.
				initProductList();
			}

			@Override
			public void onError(String error) {
				// The error and exception paths stop the refresh indicator and dismiss the dialog
				// themselves, because initProductList is not reached.
				mPullRefreshListView.onRefreshComplete();
				ToastUtils.showShortToast(GuangActivity.this, R.string.msg_list_null);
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

	private void init() {
		loadData();
		listView = mPullRefreshListView.getRefreshableView();
	}

	private void initProductList() {
		if (guangModels != null) {
			LogUtil.Log("Size:" + guangModels.size() + "listPosition:" + listPosition);
			guangAdapter = new GuangAdapter(this, guangModels);
			listView.setAdapter(guangAdapter);
			// Jumps to listPosition, which is 0 after a pull-down.
			listView.setSelection(listPosition);
			mPullRefreshListView.onRefreshComplete();
		}
	}
}
