/*
 * A fragment showing a paged notice list: it inflates the same layout as the message screen, hides
 * the back button, and loads pages from ClientInfoListApi into a pull-to-refresh list. Pull-down
 * resets currentPage to 1 and replaces list; pull-up increments it and appends, and the shared
 * callback in loadExhibition reads isLoadMore to choose. Entries arrive under result.info, and
 * each success binds a new NoticeListAdapter2 and scrolls to listIndex. init must create list
 * before the first request, because every success path adds to it or clears it.
 */
package com.welnorex.bangwa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.NoticeListAdapter2;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ClientInfoListApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.InformationMessageModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MsgFragment extends Fragment {

	private ApiClient client; // 网络请求
	private TextView txtHeadTitle; // 标题
	private Button btnHeadLeft; // 左上角按钮
	private ListView listView; // 列表
	private ClientInfoListApi api; // 网络请求
	private NoticeListAdapter2 listAdapter; // 列表对应的适配器
	private ArrayList<InformationMessageModel> list;// 列表数据
	private PullToRefreshListView mPullRefreshListView; // 刷新方式
	private int currentPage = 1; // 当前页数
	private boolean isLoadMore = false; // 是否加载更多
	/**
	 * 0 after a refresh. On load-more it holds the list view's item count taken before appending,
	 * so the selection moves to where the new rows begin.
	 */
	private int listIndex = 0; // 刷新后列表定位的位置

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = inflater.inflate(R.layout.information_list_activity, null);

		client = new ApiClient(getActivity());
		api = new ClientInfoListApi();

		txtHeadTitle = (TextView) root.findViewById(R.id.txt_head_title);
		txtHeadTitle.setText("消息中心");

		btnHeadLeft = (Button) root.findViewById(R.id.btn_head_left);
		// This screen has no back navigation, so the left header button is hidden.
		btnHeadLeft.setVisibility(View.GONE);

		mPullRefreshListView = (PullToRefreshListView) root
				.findViewById(R.id.prl_info);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Restarts at page 1 and marks the coming response as a replacement.
						isLoadMore = false;
						currentPage = 1;
						loadExhibition();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						// The page moves ahead before the request, and the error callbacks move it
						// back.
						currentPage++;
						loadExhibition();
					}
				});

		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Header rows are subtracted so that position indexes list directly.
				position = position - listView.getHeaderViewsCount();
				InformationMessageModel model = list.get(position);
				Intent intent = new Intent(getActivity(),
						NoticeDetailActivity.class);
				intent.putExtra("id", model.id);
				startActivity(intent);
			}
		});

		init();

		return root;
	}

	/**
	 * 网络请求
	 */
	private void loadExhibition() {
		api.setPage(currentPage);
		client.api(api, new ApiListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception e) {
				// Rolls back a pull-up's page so it is retried, and stops the spinner, because
				// initNoticeList does not run on failure.
				if (isLoadMore) {
					currentPage--;
				}
				mPullRefreshListView.onRefreshComplete();
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String error) {
				if (isLoadMore) {
					currentPage--;
				}
				mPullRefreshListView.onRefreshComplete();
				// Shows the error text passed in by ApiClient as it is.
				Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				// Unlike the message screen, result here is a single object whose info field holds
				// the page's entries.
				BaseModel<InformationMessageModel> baseModel;
				Type type = new TypeToken<BaseModel<InformationMessageModel>>() {
				}.getType();
				baseModel = gson.fromJson(jsonStr, type);
				if (isLoadMore) {
					// Read before addAll, so it points at the first appended row.
					listIndex = listView.getCount();
					if (baseModel.result != null) {
						list.addAll(baseModel.result.info);
					} else {
						// On load-more a null result keeps the current rows and shows the server's
						// error_msg.
						ToastUtils.showShortToast(getActivity(),
								baseModel.error_msg);
					}
				} else {
					listIndex = 0;
					if (baseModel.result != null) {
						list.clear();
						list.addAll(baseModel.result.info);
					} else {
						// On refresh a null result empties the list, so the view goes blank and
						// error_msg is shown.
						list.clear();
						ToastUtils.showShortToast(getActivity(),
								baseModel.error_msg);
						mPullRefreshListView.onRefreshComplete();
					}
				}
				// Called on every response, including those with a null result, to rebind the list
				// and end the refresh.
				initNoticeList();
			}
		} , true);
	}

	/**
	 * 给列表加上数据
	 */
	private void initNoticeList() {
		if (list != null) {
			LogUtil.Log("Size:" + list.size());
			// Each call builds a new adapter over the same list instance instead of notifying the
			// old one.
			listAdapter = new NoticeListAdapter2(getActivity(), list);
			listView.setAdapter(listAdapter);
			listView.setSelection(listIndex);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	private void init() {
		// Created once here; all later loads change this same instance.
		list = new ArrayList<InformationMessageModel>();
		loadExhibition();
	}
}
