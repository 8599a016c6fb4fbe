/*
 * Shows a paged, pull-to-refresh list of EducationModel entries for one of ten categories, with a
 * popup menu in the header to switch category. onCreate wires the header, the refresh listener and
 * item taps, then init creates the backing list and fetches page 1. loadExhibition sends
 * currentPage and type through ApiClient; its callback parses the JSON, either appends to or
 * replaces educationModels, and initExhibitionList rebuilds the adapter and scrolls to listIndex.
 * The refresh listener and the category menu share currentPage, isLoadMore and type, and must set
 * them before calling loadExhibition, because the callback reads isLoadMore to choose between
 * appending and replacing.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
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
import com.welnorex.bangwa.adapter.EducationListAdapter;
import com.welnorex.bangwa.adapter.GroupAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.EducationListApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.EducationModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InformationListActivity extends Activity{
	private List<String> groups;
	private ListView lv_group;
	private ListView listView;
	private int currentPage = 1;
	private boolean isLoadMore = false;
	private int listIndex = 0;
	private ArrayList<EducationModel> educationModels;
	private ApiClient client;
	private EducationListApi educationListApi;
	private EducationListAdapter educationListAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private int type = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(InformationListActivity.this, "婴童服饰", InformationListActivity.this,
				"InformationListActivity");
		setContentView(R.layout.information_list_activity);
		client = new ApiClient(this);
		educationListApi = new EducationListApi();
		// The header layout and title are kept in fields because showWindow anchors the popup
		// under the header and each category pick rewrites the title.
		rl_head_common = (RelativeLayout) findViewById(R.id.bar_title);
		txtHeadTitle = (TextView) findViewById(R.id.txt_head_title);
		txtHeadTitle.setText("婴童服饰");
		Button btnHeadLeft = (Button) findViewById(R.id.btn_head_left);
		btnHeadLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InformationListActivity.this.onBackPressed();
				InformationListActivity.this.finish();
			}
		});
		Button btnHeadRight = (Button) findViewById(R.id.btn_head_right);
		// The right button is hidden; the right-hand text view opens the category popup instead.
		btnHeadRight.setVisibility(View.GONE);
		TextView tvHeadRight = (TextView) findViewById(R.id.txt_head_right);
		tvHeadRight.setText("分类");
		tvHeadRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showWindow(view);
			}
		});
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_info);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
						// Pulling down returns to page 1 in replace mode, so the callback clears
						// the list rather than appending to it.
						isLoadMore = false;
						currentPage = 1;
						loadExhibition();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request; an empty result, an error or an
						// exception steps it back, so page 3 failing leaves currentPage at 2 and
						// the next pull asks for 3 again.
						isLoadMore = true;
						currentPage++;
						loadExhibition();
					}
				});
		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions count the header rows the pull-to-refresh list adds, so they are
				// subtracted to index educationModels; with one header, tapping position 1 opens
				// item 0.
				int i = position - listView.getHeaderViewsCount();
				EducationModel selectItem = educationModels.get(i);
				
				Intent intent = new Intent(InformationListActivity.this,EducationDetailActivity.class);
				intent.putExtra("id", selectItem.id);
				startActivity(intent);
			}
		});
		init();
	}
	
	/**
	 * Copies the shared page and category into the single reused request object before each send,
	 * so both fields must be set by the caller first.
	 */
	private void loadExhibition(){
		educationListApi.setPage(currentPage);
		educationListApi.setType(type);
		client.api(educationListApi, new ApiListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				// A TypeToken is needed because the generic BaseModel type is erased at runtime;
				// this local also shadows the category field named type.
				Type type = new TypeToken<BaseModel<EducationModel>>() {}.getType();
				BaseModel<EducationModel> base = gson.fromJson(jsonStr, type);
				if (isLoadMore) {
						// Remembering the old size makes the rebuilt list scroll to the first new
						// row, e.g. 10 rows loaded gives selection 10.
						listIndex = educationModels.size();
						if(base.result!= null){
							// Each response carries a single result object, so at most one row is
							// added per page.
							educationModels.add(base.result);
						} else {
							currentPage--;
							ToastUtils.showShortToast(InformationListActivity.this, R.string.msg_list_null);
						}
					
				} else {
					// A refresh or category switch scrolls back to the top.
					listIndex = 0;
					if(base.result != null){
						educationModels.clear();
						educationModels.add(base.result);
					}else {
						educationModels.clear();
						ToastUtils.showShortToast(InformationListActivity.this, R.string.msg_list_null);
						mPullRefreshListView.onRefreshComplete();
					}
				}
				// Runs in both branches even when nothing was added, rebuilding the adapter each
				// time.
				initExhibitionList();
			}

			@Override
			public void onError(String error) {
				// A failed load-more keeps the rows already shown and undoes the page step; a
				// failed refresh empties the list.
				if (isLoadMore) {
					currentPage--;
				} else {
					educationModels.clear();
					listIndex = 0;
					initExhibitionList();
				}
				mPullRefreshListView.onRefreshComplete();
				Toast.makeText(InformationListActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onException(Exception e) {
				// An exception leaves the list as it is and only rolls the page back.
				if (isLoadMore) {
					currentPage--;
				}
				mPullRefreshListView.onRefreshComplete();
				LogUtil.ErrorLog(e);
			}
		}, true);
	}
	
	/**
	 * Creates a new adapter on every call rather than updating the old one, then applies the saved
	 * selection to the new rows.
	 */
	private void initExhibitionList() {
		// educationModels is created in init, so the guard skips the rebuild until then.
		if (educationModels != null) {
			LogUtil.Log("Size:" + educationModels.size() + "listIndex:"
					+ listIndex);
			educationListAdapter = new EducationListAdapter(InformationListActivity.this, educationModels);
			listView.setAdapter(educationListAdapter);
			listView.setSelection(listIndex);
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	private void init() {
		educationModels = new ArrayList<EducationModel>();
		loadExhibition();
	}
	
	private View view;
	private TextView txtHeadTitle;
	private RelativeLayout rl_head_common;
	private PopupWindow popupWindow;
	/**
	 * The popup and its menu are built only on first use and reused after; its width is one third
	 * of the screen width.
	 */
	private void showWindow(View parent) {
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			
			// The label order must match the click handler, where position n sets type n.
			groups = new ArrayList<String>();
			groups.add("婴童服饰");
			groups.add("婴童用品");
			groups.add("婴童食品");
			groups.add("洗护用品");
			groups.add("寝居用品");
			groups.add("出行用品");
			groups.add("孕妇用品");
			groups.add("婴童玩具");
			groups.add("孕婴童鞋");
			groups.add("儿童服装");
			GroupAdapter groupAdapter = new GroupAdapter(this, groups);
			lv_group.setAdapter(groupAdapter);
			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(view,
					windowManager.getDefaultDisplay().getWidth() / 3,
					LayoutParams.WRAP_CONTENT);
		}

		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// Screen width minus popup width aligns the popup with the right edge, e.g. a 1080 pixel
		// screen gives a 360 pixel popup at x offset 720; the y offset of -10 lifts it 10 pixels
		// onto the header.
		int xpos = windowManager.getDefaultDisplay().getWidth()  - popupWindow.getWidth() ;

		rl_head_common.getHeight();
		Log.i("coder", "windowManager.getDefaultDisplay().getWidth()/2:"+ windowManager.getDefaultDisplay().getWidth()/2);
		Log.i("coder", "popupWindow.getWidth()/2:" + popupWindow.getWidth()/2);
		Log.i("coder", "xPos:" + xpos);
		popupWindow.showAsDropDown(rl_head_common,xpos, -10);
		// The listener is set again each time the popup is shown, replacing the previous one.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				// Each case sets type equal to the position, shows the matching title, resets to
				// page 1 in replace mode and reloads.
				switch (position) {
				case 0:
					type = 0;
					txtHeadTitle.setText("婴童服饰");
					currentPage = 1;
					isLoadMore = false;

					loadExhibition();
					
					break; 
				case 1:
					type = 1;
					txtHeadTitle.setText("婴童用品");
					currentPage = 1;
					isLoadMore = false;
					loadExhibition();
					break;
				case 2:
					type = 2;
					txtHeadTitle.setText("婴童食品");
					currentPage = 1;
					isLoadMore = false;
					loadExhibition();
					break;
				case 3:
					type = 3;
					txtHeadTitle.setText("洗护用品");
					currentPage = 1;
					isLoadMore = false;
					loadExhibition();
					break;
				case 4:
					type = 4;
					txtHeadTitle.setText("寝居用品");
					currentPage = 1;
					isLoadMore = false;
					loadExhibition();
					break;
				case 5:
					type = 5;
					txtHeadTitle.setText("出行用品");
					currentPage = 1;
					isLoadMore = false;

					loadExhibition();
					
					break;
				case 6:
					type = 6;
					txtHeadTitle.setText("孕妇用品");
					currentPage = 1;
					isLoadMore = false;
					loadExhibition();
					break;
				case 7:
					type = 7;
					txtHeadTitle.setText("婴童玩具");
					currentPage = 1;
					isLoadMore = false;
					loadExhibition();
					break;
				case 8:
					type = 8;
					txtHeadTitle.setText("孕婴童鞋");
					currentPage = 1;
					isLoadMore = false;
					loadExhibition();
					break;
				case 9:
					type = 9;
					txtHeadTitle.setText("儿童服装");
					currentPage = 1;
					isLoadMore = false;
					loadExhibition();
					break;
				default:
					break;
				}
				// The popup closes after any pick, including positions that change nothing.
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}
		});
	}
}
