/*
 * Shows a paged, pull-to-refresh list of recommended products and opens a product's detail screen
 * when a row is tapped. Every load goes through checkNet(). With a network it shows the list and
 * calls loadExhibition(); without one it shows an offline panel whose controls open wireless
 * settings or retry. A pull-down resets to page 1 and replaces the list, and a pull-up appends the
 * next page, rolling the page back when nothing arrives. A scroll listener shows a go-to-top
 * button once the list is scrolled past one screen height.
 */
package com.welnorex.bangwa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.welnorex.bangwa.adapter.FindListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ClientInfoListApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.InformationMessageModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ScreenUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FindProductFragment extends Fragment {
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<InformationMessageModel> list;
	private FindListAdapter findListAdapter;
	/**
	 * Page last requested. loadExhibition() sends this value, and a failed or empty load-more
	 * subtracts one again.
	 */
	private int currentPage = 1;
	private boolean isLoadMore = false;
	private int listIndex = 0;
	private ListView listView;

	private ApiClient client;
	private ClientInfoListApi api;
	private ImageView iv_gotop;
	private LinearLayout llLoadingFailedWithoutTitle;
	private TextView tvNoNet;
	private Button btnRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.find_product_actcvity, null);
		client = new ApiClient(getActivity());
		api = new ClientInfoListApi();

		tvNoNet = (TextView) v.findViewById(R.id.tvNoNet);
		btnRefresh = (Button) v.findViewById(R.id.btnRefresh);
		llLoadingFailedWithoutTitle = (LinearLayout) v.findViewById(R.id.llLoadingFailedWithoutTitle);
		iv_gotop = (ImageView) v.findViewById(R.id.iv_gotop);
		((TextView) v.findViewById(R.id.txt_head_title)).setText("良品推荐");
		((Button) v.findViewById(R.id.btn_head_left)).setVisibility(View.GONE);

		list = new ArrayList<InformationMessageModel>();
		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.prl_find_list);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isLoadMore = false;
				currentPage = 1;
				listIndex = 0;
				checkNet();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				isLoadMore = true;
				currentPage = currentPage + 1;
				checkNet();
			}
		});
		listView = mPullRefreshListView.getRefreshableView();
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Adapter positions include the list's header views, so those are removed before
				// indexing into list. For example, position 3 with 1 header selects item 2.
				int index = position - listView.getHeaderViewsCount();
				InformationMessageModel model = list.get(index);
				Intent intent = new Intent(getActivity(), B2CGoodsDetaliActivity.class);
				intent.putExtra("id", model.pid);
				startActivity(intent);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					// When scrolling stops, the button's visibility is settled by comparing the
					// current offset with one screen height.
					if (getScrollY() >= ScreenUtil.getScreenHeight(getActivity())) {
						showview();
					}
					if (getScrollY() <= ScreenUtil.getScreenHeight(getActivity())) {
						hideview();
					}
					break;
				// 滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;

				// 当惯性滑动时
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// While a finger drags, reaching one screen height shows the button; when not
				// dragging, being at or under it hides the button. A fling clears scrollFlag, so a
				// fling never shows the button here.
				if (scrollFlag && getScrollY() >= ScreenUtil.getScreenHeight(getActivity())) {
					showview();
				} else if ((!scrollFlag) && getScrollY() <= ScreenUtil.getScreenHeight(getActivity())) {
					hideview();
				}
			}

		});

		iv_gotop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// smoothScrollToPosition needs API level 8, so older systems jump straight to the
				// top instead.
				if (Build.VERSION.SDK_INT >= 8) {
					listView.smoothScrollToPosition(0);
				} else {
					listView.setSelection(0);
				}

				hideview();

			}
		});


		checkNet();

		return v;
	}

	// 手指拖动滚动时为true
	private boolean scrollFlag = false;

	/**
	 * Estimates the scroll offset in pixels by treating every row above the first visible child as
	 * having that child's height. Returns 0 when the list has no children.
	 */
	public int getScrollY() {
		int height = 0;

		View c = listView.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int top = c.getTop();

		// For example, first visible position 3, row height 200 and top -50 give 50 + 600 = 650.
		height = -top + firstVisiblePosition * c.getHeight();

		return height;
	}

	private void showview() {

		if (iv_gotop.getVisibility() == View.GONE) {
			iv_gotop.setVisibility(View.VISIBLE);
		}
	}

	private void hideview() {

		if (iv_gotop.getVisibility() == View.VISIBLE) {
			iv_gotop.setVisibility(View.GONE);
		}
	}

	private void loadExhibition() {
		api.setPage(currentPage);

		client.api(api, new ApiListener() {

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<InformationMessageModel>>() {}.getType();
				BaseModel<InformationMessageModel> base = gson.fromJson(jsonStr, type);

				if (isLoadMore) {
					// getCount() includes any header and footer views, so the saved position is
					// the full count before the append.
					listIndex = listView.getCount();
					if (base.result != null) {
						list.addAll(base.result.info);
						// An empty page ends paging for now: the counter drops back, so the next
						// pull-up asks for the same page again.
						if (base.result.info.isEmpty()) {
							currentPage = currentPage - 1;
						}
					} else {
						currentPage = currentPage - 1;
						ToastUtils.showShortToast(getActivity(), base.error_msg);
					}
				} else {
					// A refresh clears the list even when the result is null, so such a response
					// leaves the list empty.
					list.clear();
					if (base.result != null) {
						list.addAll(base.result.info);
					}
				}
				mPullRefreshListView.onRefreshComplete();
				initNoticeList();
			}

			@Override
			public void onError(String error) {
				if (isLoadMore) {
					currentPage = currentPage - 1;
				}
				mPullRefreshListView.onRefreshComplete();
				ToastUtils.showShortToast(getActivity(), "没有更多产品");
				LogUtil.e(error);
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore) {
					currentPage = currentPage - 1;
				}
				mPullRefreshListView.onRefreshComplete();
				LogUtil.ErrorLog(e);
			}
		}, true);
	}

	/**
	 * Rebuilds the adapter over the whole list each time and scrolls to listIndex: 0 after a
	 * refresh, or the old count after an append.
	 */
	private void initNoticeList() {
		if (list != null) {
			LogUtil.Log("Size:" + list.size());
			findListAdapter = new FindListAdapter(getActivity(), list);
			listView.setAdapter(findListAdapter);
			listView.setSelection(listIndex);
		}
	}

	public void goSetting() {
		Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		startActivity(wifiSettingsIntent);
	}

	public void checkNet() {
		if (CheckNetUtil.isNetworkAvailable(getActivity())) {
			llLoadingFailedWithoutTitle.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
			loadExhibition();
		} else {
			llLoadingFailedWithoutTitle.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
			// These listeners are set only in the offline branch. Retry calls checkNet() again,
			// which hides the panel once a network is found.
			tvNoNet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					goSetting();
				}
			});
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					checkNet();
				}
			});
		}
	}
}
