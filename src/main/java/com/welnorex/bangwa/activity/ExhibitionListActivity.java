/*
 * Shows one of two paged feeds, industry news or exhibitions, in a single pull-to-refresh list,
 * with a popup menu in the header to switch between them. The type field picks the feed: pull-down
 * reloads page 1 and pull-up asks for the next page, and both go to loadInformation or
 * loadExhibition. Each loader parses the JSON reply with Gson, updates its own list, listIndex and
 * currentPage, then rebuilds the adapter on the shared ListView. Both feeds share currentPage,
 * isLoadMore and listIndex, so switching category resets them before the new feed loads.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ExhibitionListAdapter;
import com.welnorex.bangwa.adapter.GroupAdapter;
import com.welnorex.bangwa.adapter.InformationListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ExhibitionListApi;
import com.welnorex.bangwa.api.InformationListApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ExhibitionInformationModel;
import com.welnorex.bangwa.model.InformationMessageModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 行业资讯
 */
public class ExhibitionListActivity extends Activity {
	private ApiClient client;
	private InformationListApi api;
	/**
	 * Page to request next; it starts at 1, rises on a pull-up and drops back when that page fails
	 * or comes back empty.
	 */
	private int currentPage = 1;
	private ArrayList<InformationMessageModel> list;
	private ArrayList<ExhibitionInformationModel> exhibitionList;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * True while the pending request came from a pull-up, so the reply is appended and a failure
	 * rolls the page back; false means the reply replaces the list.
	 */
	private boolean isLoadMore = false;
	private ListView informationlistView;
	private ListView exhibitionListView;
	/**
	 * Row to scroll to after the adapter is rebuilt: the old list size after a pull-up, so the
	 * first new row is in view, or 0 after a refresh.
	 */
	private int listIndex = 0;
	private InformationListAdapter listAdapter;
	private ExhibitionListAdapter exhibitionListAdapter;
	private TextView txt_head_title;
	//弹出窗口
	private PopupWindow popupWindow;
	private View view;
	private RelativeLayout rl_head_common ;
	 private ListView lv_group;
	 private List<String> groups;
	 /**
	  * Also decides which detail screen a tapped row opens.
	  */
	 private int type = 1;//1资讯 2展会
	 private ExhibitionListApi exhibitionListApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(this, "行业信息", this, "ExhibitionListActivity");
		setContentView(R.layout.information_list_activity);
		client = new ApiClient(this);
		api = new InformationListApi();
		exhibitionListApi = new ExhibitionListApi();
		rl_head_common = (RelativeLayout) findViewById(R.id.bar_title);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_title.setText("行业信息");

		Button btn_head_left = (Button) findViewById(R.id.btn_head_left);
		btn_head_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the default back handling and then finishes, so the screen closes either
				// way.
				onBackPressed();
				finish();
			}
		});
		/*
		 * 分类
		 * */
		Button btn_head_right = (Button) findViewById(R.id.btn_head_right);
		btn_head_right.setVisibility(View.GONE);
		
		TextView txt_head_right = (TextView) findViewById(R.id.txt_head_right);
		txt_head_right.setText("分类");
		// Tapping the "分类" text opens the category popup below the header bar.
		txt_head_right.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_info);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The last-updated label shows the current date and time in abbreviated
						// form before page 1 is reloaded.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						isLoadMore = false;
						currentPage = 1;
						if(type==1)
						loadInformation();
						else if(type==2)
							loadExhibition();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number is advanced before the request and is restored if
						// the request fails or returns no result.
						isLoadMore = true;
						currentPage++;
						if(type==1)
						loadInformation();
						else if(type==2)
							loadExhibition();
					}
				});
		informationlistView = mPullRefreshListView.getRefreshableView();
		informationlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = position - informationlistView.getHeaderViewsCount();
				InformationMessageModel selectItem = list.get(i);
				Intent intent = new Intent(ExhibitionListActivity.this,
						InformationDetailActivity.class);
				intent.putExtra("id", selectItem.id);
				startActivity(intent);
			}
		});
		// getRefreshableView returns the same ListView as above, so this listener replaces the one
		// set on informationlistView, and reads the exhibitions while that category is shown.
		exhibitionListView = mPullRefreshListView.getRefreshableView();
		exhibitionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list can add header rows, so they are subtracted from the
				// position; with one header, position 1 maps to element 0.
				int i = position - exhibitionListView.getHeaderViewsCount();
				// Type 2 opens the exhibition detail with the exhibition id; any other type opens
				// the news detail with the news id.
				Intent intent = new Intent(ExhibitionListActivity.this, type == 2
						? ExhibitionDetailActivity.class : InformationDetailActivity.class);
				intent.putExtra("id", type == 2 ? exhibitionList.get(i).id : list.get(i).id);
				startActivity(intent);
			}
		});
		// The screen starts on the news feed, type 1, with an empty list.
		initInformation();

	}
	
	

	/**
	 * Requests page currentPage of the news feed; the reply's single result object is added to
	 * list as one row.
	 */
	private void loadInformation() {
		api.setPage(currentPage);
		client.api(api, new ApiListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();

				Type type = new TypeToken<BaseModel<InformationMessageModel>>() {
				}.getType();
				BaseModel<InformationMessageModel> base = gson.fromJson(
						jsonStr, type);
				// Example: with 5 rows, a pull-up to page 3 sets listIndex to 5; a null result
				// puts the page back to 2, shows a toast and leaves the rows unchanged.
				if (isLoadMore) {
					listIndex = list.size();
					if (base.result != null) {
						list.add(base.result);
					} else {
						currentPage--;
						ToastUtils.showShortToast(ExhibitionListActivity.this,
								R.string.msg_list_null);
					}
				} else {
					// On a refresh the list is cleared in both branches, so an empty reply leaves
					// no rows rather than the old ones.
					listIndex = 0;
					if (base.result != null) {
						list.clear();
						list.add(base.result);
					} else {
						list.clear();
						ToastUtils.showShortToast(ExhibitionListActivity.this,
								R.string.msg_list_null);
						mPullRefreshListView.onRefreshComplete();
					}
				}
				// Runs for every parsed reply, including an empty one, so the adapter is rebuilt
				// and the refresh indicator stops.
				initInformationList();
			}

			@Override
			public void onError(String error) {
				if (isLoadMore)
					currentPage--;
				mPullRefreshListView.onRefreshComplete();
				// The client's error text is shown as a toast and the current rows are kept.
				Toast.makeText(ExhibitionListActivity.this, error,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onException(Exception e) {
				// The current list is kept as is; the refresh indicator is stopped and a pulled-up
				// page is rolled back.
				if (isLoadMore)
					currentPage--;
				mPullRefreshListView.onRefreshComplete();
				LogUtil.ErrorLog(e);
			}
		}, true);
	}

	private void initInformationList() {
		if (list != null) {
			LogUtil.Log("Size:" + list.size() + "listIndex:" + listIndex);
			// A new adapter is built over list on every reply and set on the shared ListView,
			// replacing any exhibition adapter shown before.
			listAdapter = new InformationListAdapter(ExhibitionListActivity.this,list);
			informationlistView.setAdapter(listAdapter);
			informationlistView.setSelection(listIndex);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	private void initInformation() {
		// A fresh empty list, so a category switch starts with no rows from earlier loads.
		list = new ArrayList<InformationMessageModel>();
		
		loadInformation();
	}
	
	private void initExhibition() {
		exhibitionList = new ArrayList<ExhibitionInformationModel>();
		loadExhibition();
	}
	
	/**
	 * Follows the same page, append and rollback rules as loadInformation, but fills
	 * exhibitionList and rebuilds through initExhibitionList.
	 */
	private void loadExhibition() {
		exhibitionListApi.setPage(currentPage);
		client.api(exhibitionListApi, new ApiListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();

				Type type = new TypeToken<BaseModel<ExhibitionInformationModel>>() {
				}.getType();
				BaseModel<ExhibitionInformationModel> base = gson.fromJson(
						jsonStr, type);
				if (isLoadMore) {
					listIndex = exhibitionList.size();
					if (base.result != null) {
						exhibitionList.add(base.result);
					} else {
						currentPage--;
						ToastUtils.showShortToast(ExhibitionListActivity.this,
								R.string.msg_list_null);
					}
				} else {
					listIndex = 0;
					if (base.result != null) {
						exhibitionList.clear();
						exhibitionList.add(base.result);
					} else {
						exhibitionList.clear();
						ToastUtils.showShortToast(ExhibitionListActivity.this,
								R.string.msg_list_null);
						mPullRefreshListView.onRefreshComplete();
					}
				}
				initExhibitionList();
			}

			@Override
			public void onError(String error) {
				if (isLoadMore)
					currentPage--;
				mPullRefreshListView.onRefreshComplete();
				Toast.makeText(ExhibitionListActivity.this, error,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onException(Exception e) {
				if (isLoadMore)
					currentPage--;
				mPullRefreshListView.onRefreshComplete();
				LogUtil.ErrorLog(e);
			}
		}, true);
	}
	
	private void initExhibitionList() {
		if (exhibitionList != null) {
			LogUtil.Log("Size:" + exhibitionList.size() + "listIndex:" + listIndex);
			exhibitionListAdapter = new ExhibitionListAdapter(ExhibitionListActivity.this,exhibitionList);
			// exhibitionListView is the same ListView, so this replaces any news adapter.
			exhibitionListView.setAdapter(exhibitionListAdapter);
			exhibitionListView.setSelection(listIndex);
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	private void showWindow(View parent) {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The menu and its two entries are inflated only on the first call; later calls reuse the
		// same window and list.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater
					.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			// 加载数据
			groups = new ArrayList<String>();
			groups.add("行业资讯");
			groups.add("展会信息");
			// 创建adapter
			GroupAdapter groupAdapter = new GroupAdapter(
					ExhibitionListActivity.this, groups);
			// 加载适配器
			lv_group.setAdapter(groupAdapter);
			// Width is a third of the display width, for example 360 px on a 1080 px display.
			popupWindow = new PopupWindow(view, wm.getDefaultDisplay()
					.getWidth() / 3, LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// With a 1080 px display and a 360 px popup, xPos is 720, which moves the popup to the
		// right edge.
		int xPos = wm.getDefaultDisplay().getWidth() - popupWindow.getWidth();
		int yPos = rl_head_common.getHeight();
		Log.i("coder", "windowManager.getDefaultDisplay().getWidth()/2:"
				+ wm.getDefaultDisplay().getWidth() / 2);
		Log.i("coder", "popupWindow.getWidth()/2:" + popupWindow.getWidth() / 2);
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(rl_head_common, xPos, -10);
		// The item listener is set again on each call, replacing the earlier one.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Position 0 picks news and 1 exhibitions; each resets page and mode, then loads
				// page 1 into a new list, while any other position only closes the popup.
				switch (position) {
				case 0:
					type = 1;
					txt_head_title.setText("行业资讯");
					currentPage = 1;
					isLoadMore = false;
					initInformation();
					break;
				case 1:
					type = 2;
					txt_head_title.setText("展会信息");
					currentPage = 1;
					isLoadMore = false;
					initExhibition();
					break;
				

				default:
					break;
				}

				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

}
