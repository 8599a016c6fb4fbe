/*
 * Shows a distributor's daily figures and an expandable list of their subordinate members, and
 * offers a dialog for sharing the store's QR code. Each onResume, and each tap on the refresh
 * text, calls initData. initData sends two requests. The stats response fills four text views and
 * keeps myDistributorModel. The partner response rebuilds items and installs a new MainAdapter,
 * which reads items whenever the list asks. The share dialog reads myDistributorModel, so it opens
 * only after that model has loaded, and clicks on its buttons come back through the same onClick
 * as the screen's own views.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ThreeLevelExpandableAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.MyDistributorApi;
import com.welnorex.bangwa.api.MyPartnerApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyDistributorModel;
import com.welnorex.bangwa.model.MyPartnerModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Acts as the click listener for the header, the stat links and every button in the share dialog,
 * telling them apart by view id.
 */
public class DistributionSettingActivity extends Activity implements View.OnClickListener {

	private TextView txt_head_title, txt_head_right;
	private TextView tvTodayIncome, tvTodayVistors, tvTodayOrders, tvTodayCustomers, tvMyPartners, tvShareStores;
	/**
	 * One client per request, so the stats and partner calls run side by side; both are created
	 * anew on every initData.
	 */
	private ApiClient apiClient, apiClient2;
	private MyDistributorApi myDistributorApi;
	private MyPartnerApi myPartnerApi;
	private MyDistributorModel myDistributorModel;
	private MyPartnerModel myPartnerModel;
	private ExpandableListView listView;
	/**
	 * Null until the first successful partner response; MainAdapter reads this field on every
	 * call, not a copy.
	 */
	private ArrayList<Level1> items;

	private AdapterView.OnItemClickListener mOnItemClickListener;
	private RelativeLayout rl_Vip;
	private UserModel userModel;
	private ViewGroup viewShareStores;
	/**
	 * The share dialog; it is assigned only in shareStores, and the dialog-button cases in onClick
	 * use it.
	 */
	private AlertDialog builder;

	/**
	 * Starts false, so the first tap on tvMyPartners shows the list.
	 */
	private boolean isOpen;// 判断是否打开了二级菜单
	private String clipboardtext = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckNetUtil.goLoadingFailed(DistributionSettingActivity.this, "分销商设置", DistributionSettingActivity.this, "DistributionSettingActivity");
		setContentView(R.layout.activity_distribution_layout);
		// Only binds views here; data loads in onResume so the figures refresh whenever the screen
		// returns to the foreground.
		initView();
	}

	/**
	 * Indexed by the loop counter in initData; order must match subordinates, subordinates2,
	 * subordinates3 (all, first-level, second-level members).
	 */
	private String[] level = { "所有会员", "一级会员", "二级会员" };

	private void initView() {
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_right = (TextView) findViewById(R.id.txt_head_right);
		txt_head_title.setText("分销商设置");
		txt_head_right.setText("刷新");

		tvTodayIncome = (TextView) findViewById(R.id.tvTodayIncome);
		tvTodayVistors = (TextView) findViewById(R.id.tvTodayVistors);
		tvTodayOrders = (TextView) findViewById(R.id.tvTodayOrders);
		tvTodayCustomers = (TextView) findViewById(R.id.tvTodayCustomers);
		tvMyPartners = (TextView) findViewById(R.id.tvMyPartners);
		tvShareStores = (TextView) findViewById(R.id.tvShareStores);

		tvMyPartners.setOnClickListener(this);
		tvShareStores.setOnClickListener(this);
		findViewById(R.id.btn_head_left).setOnClickListener(this);
		txt_head_right.setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.list);
		// Removes the default expand arrow from group rows.
		listView.setGroupIndicator(null);

	}

	public void initData() {
		apiClient = new ApiClient(DistributionSettingActivity.this);
		apiClient2 = new ApiClient(DistributionSettingActivity.this);

		myDistributorApi = new MyDistributorApi();
		myPartnerApi = new MyPartnerApi();

		// Both requests carry the same uid and user type from the stored user info.
		myDistributorApi.setUid(UserInfoUtils.getUserInfo().uid);
		myDistributorApi.setUserType(UserInfoUtils.getUserInfo().type);
		myPartnerApi.setUid(UserInfoUtils.getUserInfo().uid);
		myPartnerApi.setUserType(UserInfoUtils.getUserInfo().type);

		// The progress dialog opens in onStart and is closed on exception, error and completion
		// alike.
		apiClient.api(myDistributorApi, new ApiListener() {
			@Override
			public void onException(Exception e) {
				super.onException(e);
				ProgressDialogUtil.closeMyDialog();
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				ProgressDialogUtil.closeMyDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.openMyDialog(DistributionSettingActivity.this, "正在加载中...");
			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeMyDialog();
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
				// BaseModel whose result is a MyDistributorModel.
				Type type = new TypeToken<BaseModel<MyDistributorModel>>() {
				}.getType();
				BaseModel<MyDistributorModel> base = gson.fromJson(jsonStr, type);
				// When success is false, the views and myDistributorModel keep their earlier
				// values; on a first load the model stays null and the share tap does nothing.
				if (base.success) {
					myDistributorModel = base.result;

					// Only the income goes through StringUtils.decimal; the counts are shown as
					// plain numbers.
					tvTodayIncome.setText(StringUtils.decimal(myDistributorModel.balancesToday + ""));
					tvTodayVistors.setText(myDistributorModel.visitorsToday + "");
					tvTodayOrders.setText(myDistributorModel.ordersToday + "");
					tvTodayCustomers.setText(myDistributorModel.buyersToday + "");
				}
			}
		}, true);

		// This request does not open or close the progress dialog; it relies on the first one for
		// that.
		apiClient2.api(myPartnerApi, new ApiListener() {

			@Override
			public void onComplete(String jsonStr) {
				Gson gson = new Gson();
				Type type = new TypeToken<BaseModel<MyPartnerModel>>() {
				}.getType();
				BaseModel<MyPartnerModel> base = gson.fromJson(jsonStr, type);
				if (base.success) {
					myPartnerModel = base.result;
					// A new list each time, so a refresh replaces the groups instead of appending
					// to them.
					items = new ArrayList<Level1>();
					// One pass per title; i selects both the title and which subordinate list
					// feeds the group.
					for (int i = 0; i < 3; i++) {
						Level1 level1 = new Level1();
						level1.title = level[i];
						switch (i) {
						case 0:
							// A null model or null list gives a count of 0, so that group shows 0
							// and gets no children.
							if (myPartnerModel != null) {
								if (myPartnerModel.subordinates != null) {
									level1.num = myPartnerModel.subordinates.size();
								} else {
									level1.num = 0;
								}
							} else {
								level1.num = 0;
							}
							break;
						case 1:
							if (myPartnerModel != null) {
								if (myPartnerModel.subordinates2 != null) {
									level1.num = myPartnerModel.subordinates2.size();
								} else {
									level1.num = 0;
								}
							} else {
								level1.num = 0;
							}

							break;
						case 2:
							if (myPartnerModel != null) {
								if (myPartnerModel.subordinates3 != null) {
									level1.num = myPartnerModel.subordinates3.size();
								} else {
									level1.num = 0;
								}
							} else {
								level1.num = 0;
							}

							break;

						default:
							break;
						}

						// The group is added before its children are filled, but it holds the same
						// child list, so the adapter still sees them.
						items.add(level1);

						// Runs num times; with subordinates of size 4, group 0 shows 4 and gets
						// four Level2 rows, entry j supplying username and userimg.
						for (int j = 0; j < level1.num; j++) {

							Level2 level2 = new Level2();
							switch (i) {
							case 0:
								if (level1.num > 0) {
									level2.title = myPartnerModel.subordinates.get(j).username;
									level2.image = myPartnerModel.subordinates.get(j).userimg;
								}

								break;
							case 1:
								if (level1.num > 0) {
									level2.title = myPartnerModel.subordinates2.get(j).username;
									level2.image = myPartnerModel.subordinates2.get(j).userimg;
								}

								break;
							case 2:
								if (level1.num > 0) {
									level2.title = myPartnerModel.subordinates3.get(j).username;
									level2.image = myPartnerModel.subordinates3.get(j).userimg;
								}
								break;
							default:
								break;
							}
							// Level2.child is never filled here, so no member row has third-level
							// entries.
							level1.child.add(level2);
						}

					}
					// A new adapter is installed on each successful response.
					setAdapter();
				}
			}

		}, true);

	}

	/**
	 * Group row: the title, the count shown beside it and the member rows under it.
	 */
	class Level1 {
		String title;
		int num;
		ArrayList<Level2> child = new ArrayList<Level2>();
	}

	/**
	 * Member row: display name, image URL and a third-level list.
	 */
	class Level2 {
		String title, image;
		ArrayList<Level3> child = new ArrayList<Level3>();
	}

	class Level3 {
		String title;
	}

	private void setAdapter() {
		// Item clicks are only logged with their position.
		mOnItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("size:", "position:" + position);
			}
		};
		MainAdapter mMainAdapter = new MainAdapter(DistributionSettingActivity.this, mOnItemClickListener);
		listView.setAdapter(mMainAdapter);
	}

	/**
	 * Maps items onto ThreeLevelExpandableAdapter; every count and lookup indexes the current
	 * items list.
	 */
	class MainAdapter extends ThreeLevelExpandableAdapter {

		public MainAdapter(Context context, AdapterView.OnItemClickListener litener) {
			super(context, litener);
		}

		@Override
		public int getGroupCount() {
			// Safe to call only after items is built, which setAdapter's call order ensures.
			return items.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return items.get(groupPosition).child.size();
		}

		@Override
		public Level1 getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public Level2 getChild(int groupPosition, int childPosition) {
			return items.get(groupPosition).child.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// All ids are 0, and hasStableIds below reports false to match.
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A recycled row is reused and only its text is re-bound.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_distribution_level1, null);
			}
			Level1 level1 = getGroup(groupPosition);
			TextView textView = (TextView) convertView.findViewById(R.id.title);
			textView.setText(level1.title);
			TextView num = (TextView) convertView.findViewById(R.id.num);
			// Shows num, which equals the child count built in initData.
			num.setText(String.valueOf(level1.num));
			return convertView;
		}

		@Override
		public int getThreeLevelCount(int firstLevelPosition, int secondLevelPosition) {
			// Size of the member's child list; initData leaves it empty, so this is 0 for every
			// member.
			return getGroup(firstLevelPosition).child.get(secondLevelPosition).child.size();
		}

		@Override
		public View getSecondLevleView(int firstLevelPosition, int secondLevelPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			TextView textView;
			ImageView head;
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_distribution_level2, null);
			}
			textView = (TextView) convertView.findViewById(R.id.title);
			Level2 level2 = getChild(firstLevelPosition, secondLevelPosition);
			textView.setText(level2.title);
			head = (ImageView) convertView.findViewById(R.id.head);
			// The image comes from the URL in level2.image, loaded through the application's image
			// worker.
			BaseApplication.getInstance().getImageWorker().loadBitmap(level2.image, head);

			return convertView;
		}

		@Override
		public View getThreeLevleView(int firstLevelPosition, int secondLevelPosition, int ThreeLevelPosition, View convertView, ViewGroup parent) {
			// Builds a fresh TextView each call and ignores convertView.
			TextView textView = new TextView(mContext);
			textView.setTextSize(20);
			textView.setTextColor(DistributionSettingActivity.this.getResources().getColor(android.R.color.tertiary_text_dark));
			Level3 level3 = getGrandChild(firstLevelPosition, secondLevelPosition, ThreeLevelPosition);
			textView.setText(level3.title);
			return textView;
		}

		@Override
		public Level3 getGrandChild(int groupPosition, int childPosition, int grandChildPosition) {
			return getChild(groupPosition, childPosition).child.get(grandChildPosition);
		}
	}

	/**
	 * 分享好店
	 */
	public void shareStores() {
		// A new dialog each time; setCancelable(false) means it closes through the finish view or
		// the save and share buttons, not back or an outside tap.
		builder = new AlertDialog.Builder(DistributionSettingActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
		builder.setCancelable(false);
		builder.setView(loadView());
		builder.show();
		builder.closeOptionsMenu();
	}

	public class ViewHolder {
		private ImageView ivMyCode, background, userImage;
		private TextView userName, shopName;
		private Button shareShop;
		private RelativeLayout finish;

	}

	/**
	 * 加载view显示视图
	 * 
	 * @return
	 */
	private View loadView() {
		ViewHolder holder = new ViewHolder();
		// Clears the children of the view inflated last time before a new one replaces it.
		if (viewShareStores != null) {
			viewShareStores.removeAllViews();
		}
		viewShareStores = (ViewGroup) LayoutInflater.from(
				DistributionSettingActivity.this).inflate(R.layout.share_store_options, null);

		holder.ivMyCode = (ImageView) viewShareStores.findViewById(R.id.ivMycode);
		holder.background = (ImageView) viewShareStores.findViewById(R.id.background);
		holder.userImage = (ImageView) viewShareStores.findViewById(R.id.userImage);
		holder.userName = (TextView) viewShareStores.findViewById(R.id.userName);
		holder.shopName = (TextView) viewShareStores.findViewById(R.id.shopName);
		holder.shareShop = (Button) viewShareStores.findViewById(R.id.shareShop);
		holder.finish = (RelativeLayout) viewShareStores.findViewById(R.id.finish);

		// Reads shareMyStore from the loaded model; onClick opens this dialog only when
		// myDistributorModel is non-null.
		BaseApplication.getInstance().getImageWorker().loadBitmap(myDistributorModel.shareMyStore.shareStoreQCodeImg, holder.ivMyCode);
		BaseApplication.getInstance().getImageWorker().loadBitmap(myDistributorModel.shareMyStore.shareStoreUserHeadImg, holder.userImage);
		holder.userName.setText(myDistributorModel.shareMyStore.shareStoreUserContactor);
		holder.shopName.setText(BaseApplication.getInstance().getLoginUser().storeName);
		// These clicks are handled by the activity's onClick.
		holder.shareShop.setOnClickListener(this);
		holder.finish.setOnClickListener(this);
		viewShareStores.findViewById(R.id.tvSaveCode).setOnClickListener(this);
		viewShareStores.findViewById(R.id.tvShareStoresCode).setOnClickListener(this);
		return viewShareStores;
	}

	/**
	 * 设置二维码地址SDCard
	 * 
	 * @return
	 */
	public String getSDPath() {
		File sdDir = null;
		// Uses external storage when it is mounted, otherwise the app's internal files directory,
		// with the same subfolder name in both cases.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = new File(Environment.getExternalStorageDirectory(), "bangwadownloads");// 外部存储下的下载目录
		} else {
			sdDir = new File(getFilesDir(), "bangwadownloads");// 应用私有目录下的下载目录
		}
		return sdDir.toString();
	}

	/**
	 * 保存二维码到本地
	 */
	public void saveCode() {
		// The file name is the current time in milliseconds, so each save writes a separate file.
		String path = getSDPath() + "/" + System.currentTimeMillis() + ".jpg";// 输出文件的路径
		HttpUtils http = new HttpUtils();
		http.download(myDistributorModel.shareMyStore.shareStoreQCodeImg, path, true, false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.openMyDialog(DistributionSettingActivity.this, "下载中...");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);

			}

			@Override
			public void onCancelled() {
				super.onCancelled();
				ProgressDialogUtil.closeMyDialog();

			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				ProgressDialogUtil.closeMyDialog();
				try {
					// Adds the downloaded file to the system image store; a missing file only
					// prints the stack trace and the success toast still shows.
					MediaStore.Images.Media.insertImage(DistributionSettingActivity.this.getContentResolver(), path, null, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
				ToastUtils.showToast(DistributionSettingActivity.this, "保存成功");
				System.out.println("path");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialogUtil.closeMyDialog();
				ToastUtils.showToast(DistributionSettingActivity.this, "保存失败");
			}
		});
	}

	/**
	 * 分享
	 */
	private void goShare(String object, Boolean isCode) {
		// Passes the text under "textWhat" and the flag under "isCode" to SelectWxActivity.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("textWhat", object);
		bundle.putBoolean("isCode", isCode);
		intent.setClass(DistributionSettingActivity.this, SelectWxActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Sets up a share with a fixed title, empty text and the store's QR image URL, then opens the
	 * share UI.
	 */
	private void onekeyshare() {
		OnekeyShare oks = new OnekeyShare();
		oks.setAddress("12345678901");
		oks.setTitle("邦娃良品");
		oks.setText("");
		oks.setImagePath("");
		oks.setLatitude(23.12262f);
		oks.setLongitude(113.37234f);
		oks.setSilent(false);
		oks.setImageUrl(myDistributorModel.shareMyStore.shareStoreQCodeImg);
		oks.setText("");
		oks.show(DistributionSettingActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads both requests every time the screen resumes.
		initData();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tvMyPartners:
			// Toggles the member list between visible and gone.
			if (isOpen == false) {
				listView.setVisibility(View.VISIBLE);
				isOpen = true;
			} else {
				listView.setVisibility(View.GONE);
				isOpen = false;
			}
			break;

		case R.id.tvShareStores:
			// The dialog needs the stats model, so the tap is ignored until it has loaded.
			if (myDistributorModel != null) {
				shareStores();
			}
			break;

		case R.id.btn_head_left:
			// onBackPressed, then finish, both close the screen.
			onBackPressed();
			finish();
			break;

		case R.id.txt_head_right:
			initData();
			break;

		// 关闭dialog
		case R.id.finish:
			// The finish view exists only in the dialog, so builder is already set when this runs.
			builder.dismiss();

			break;

		case R.id.shareShop:
			// 分享方法
			onekeyshare();
			// Shows the dialog again after opening the share UI, so it stays up.
			builder.show();
			break;

		case R.id.tvSaveCode:// 保存二维码
			saveCode();
			// The dialog closes at once; the download keeps going, and its callbacks show the
			// progress dialog and toasts.
			builder.dismiss();
			break;

		case R.id.tvShareStoresCode:// 分享二维码信息
			// Sends the QR image URL with isCode true, then closes the dialog.
			goShare(myDistributorModel.shareMyStore.shareStoreQCodeImg, true);
			builder.dismiss();
			break;

		default:
			break;
		}
	}
}
