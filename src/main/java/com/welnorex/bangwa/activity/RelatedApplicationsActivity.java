/*
 * Shows a pull-to-refresh list of related apps fetched from the server and downloads a chosen
 * app's APK through the system DownloadManager, drawing progress in that app's row. Download state
 * arrives from two sources, a content observer on download changes and a broadcast for completed
 * downloads, and both call updateView, which reads bytes and status for the current downloadId and
 * posts them to MyHandler to redraw the remembered row holder. The latest download id is kept in
 * preferences so loadData can restore it after the list is rebuilt. The observer is registered
 * only between onResume and onPause, the completion receiver from onCreate to onDestroy.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.RelatedApplicationAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.RelatedApplicationsApi;
import com.welnorex.bangwa.model.ApplicationsModel;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.DownloadManagerPro;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.PinyinUtils;
import com.welnorex.bangwa.utils.PreferencesUtils;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 相关应用界面 
 */
public class RelatedApplicationsActivity extends Activity {

	private RelatedApplicationsApi relatedApplicationsApi;
	private ApiClient client;
	private PullToRefreshListView lv_related_applications;
	private List<ApplicationsModel> applicationsModels;
	private int currentPage = 1;
	private boolean isLoadMore = false;
	private RelatedApplicationAdapter adapter;
	/**
	 * Position the list scrolls to after loading: 0 on a fresh load, the previous item count when
	 * appending so the first new item shows.
	 */
	private int listIndex = 0;
	private ListView listView;
	private DownloadManager downloadManager;
	private CompleteReceiver completeReceiver;
	private DownloadChangeObserver downloadObserver;
	private DownloadManagerPro downloadManagerPro;
	private MyHandler handler;
	/**
	 * Id of the last enqueued download; 0 until one is enqueued or restored from preferences in
	 * loadData.
	 */
	private long downloadId = 0;
	/**
	 * Row views of the item whose download was last started; MyHandler updates only this row.
	 */
	public RelatedApplicationAdapter.ViewHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_related_applications_layout);
		CheckNetUtil.goLoadingFailed(RelatedApplicationsActivity.this, "相关应用",
				this, "RelatedApplicationsActivity");
		// initView must run before the observer is constructed, because DownloadChangeObserver
		// passes the handler that initView creates to ContentObserver.
		initView();
		downloadObserver = new DownloadChangeObserver();
		completeReceiver = new CompleteReceiver();
		registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	protected void onResume() {
		super.onResume();
		getContentResolver().registerContentObserver(
				DownloadManagerPro.CONTENT_URI, true, downloadObserver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(downloadObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(completeReceiver);
		// On leaving, the tracked download is removed from DownloadManager and a final status
		// update is posted.
		if (downloadId != -1) {
			downloadManager.remove(downloadId);
			updateView();
		}
	}

	class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Completion broadcasts for other downloads are ignored by comparing against
			// downloadId; -1 is the fallback when the extra is missing.
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownloadId == downloadId) {
				initData();
				updateView();
				downloadManagerPro.getStatusById(downloadId);
			}
		}
	}

	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver() {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateView();
		}
	}

	// 下载队列
	private RelatedApplicationAdapter.appDownloadListener listener = new RelatedApplicationAdapter.appDownloadListener() {

		@Override
		public void download(final String title, final String downloadUrl,
				final int pos) {
			// The tapped item's row is found among the visible children, with the child index
			// shifted one past the offset from the first visible position, so pos 5 with first
			// visible 3 uses child 3.
			int firstPositiion = listView.getFirstVisiblePosition();
			if (pos - firstPositiion >= 0) {
				View convertView = listView.getChildAt(pos - firstPositiion + 1);
				holder = (RelatedApplicationAdapter.ViewHolder) convertView.getTag();
				holder.tv_download = (TextView) convertView
						.findViewById(R.id.tv_donwload_app);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.pb_download);
			}
			// Nothing is enqueued when external storage is not mounted.
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				File folder = Environment
						.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
				if (!folder.exists() || !folder.isDirectory()) {
					folder.mkdirs();
				}
				DownloadManager.Request down = new DownloadManager.Request(
						Uri.parse(downloadUrl));
				// The file name is the pinyin form of the title plus .apk, saved in the public
				// bangwadownloads folder, and the notification stays after completion.
				down.setDestinationUri(Uri.fromFile(new File(folder,
						PinyinUtils.getPingYin(title) + ".apk")));
				down.setTitle(title);
				down.setDescription(PinyinUtils.getPingYin(title));
				down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				down.setVisibleInDownloadsUi(false);
				down.setMimeType("application/cn.trinea.download.file");
				// The new id is kept both in memory and in preferences, since loadData reloads
				// downloadId from preferences every time the list is rebuilt.
				downloadId = downloadManager.enqueue(down);
				PreferencesUtils.putLong(RelatedApplicationsActivity.this,
						KEY_NAME_DOWNLOAD_ID, downloadId);
				updateView();
			}
		}

	};

	// 新数据
	private void initData() {
		// Requests the app list; each callback closes the loading dialog and ends the
		// pull-to-refresh animation, on success through loadData.
		client.api(relatedApplicationsApi, new ApiListener() {

			@Override
			public void onStart() {
				ProgressDialogUtil.openMyDialog(
						RelatedApplicationsActivity.this, "正在加载中...");
				super.onStart();
			}

			@Override
			public void onException(Exception e) {
				ProgressDialogUtil.closeMyDialog();
				lv_related_applications.onRefreshComplete();
				LogUtil.ErrorLog(e);
			}

			@Override
			public void onError(String error) {
				ProgressDialogUtil.closeMyDialog();
				// On error the list is emptied and redrawn so stale rows disappear.
				applicationsModels.clear();
				loadData();
				lv_related_applications.onRefreshComplete();
				LogUtil.Log(error);
				Toast.makeText(RelatedApplicationsActivity.this, error,
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onComplete(String jsonStr) {
				ProgressDialogUtil.closeMyDialog();
				try {
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<BaseModel<List<ApplicationsModel>>>() {
					}.getType();
					BaseModel<List<ApplicationsModel>> model = gson.fromJson(
							jsonStr, type);
					// Appending keeps existing items; a fresh load replaces the list reference
					// with the parsed result, or leaves it empty and shows the no-data toast when
					// the result is null or empty.
					if (isLoadMore) {
						listIndex = applicationsModels.size();
						if (model.result != null && model.result.size() > 0) {
							applicationsModels.addAll(model.result);
						} else {
							ToastUtils.showShortToast(
									RelatedApplicationsActivity.this,
									R.string.msg_list_null);
						}
					} else {
						listIndex = 0;
						applicationsModels.clear();
						if (model.result != null && model.result.size() > 0) {
							applicationsModels = model.result;
						} else {
							applicationsModels.clear();
							ToastUtils.showShortToast(
									RelatedApplicationsActivity.this,
									R.string.msg_list_null);
						}
					}
					loadData();
				} catch (Exception e) {
					e.printStackTrace();
					lv_related_applications.onRefreshComplete();
					ToastUtils.showShortToast(
							RelatedApplicationsActivity.this,
							R.string.msg_list_null);
				}
			}
		}, true);

	}

	/**
	 * Builds a new adapter over the current list on each call rather than notifying the old one,
	 * restores downloadId from preferences, and scrolls to listIndex.
	 */
	public void loadData() {
		if (applicationsModels != null) {
			adapter = new RelatedApplicationAdapter(
					RelatedApplicationsActivity.this, applicationsModels,
					listener);
			downloadId = PreferencesUtils.getLong(RelatedApplicationsActivity.this,
					KEY_NAME_DOWNLOAD_ID);
			listView.setAdapter(adapter);
			listView.setSelection(listIndex);
			lv_related_applications.onRefreshComplete();
		}
	}

	private void initView() {
		handler = new MyHandler();
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		TextView txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		lv_related_applications = (PullToRefreshListView) findViewById(R.id.lv_related_applications);
		applicationsModels = new ArrayList<ApplicationsModel>();
		client = new ApiClient(this);
		relatedApplicationsApi = new RelatedApplicationsApi();
		txt_head_title.setText("相关应用");
		initData();
		listView = lv_related_applications.getRefreshableView();
		findViewById(R.id.btn_head_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();

					}
				});

	}

	public void updateView() {
		// getBytesAndStatus yields downloaded bytes, total bytes and status in that order; they
		// travel as arg1, arg2 and obj of message 0, with the status boxed to Integer.
		int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0],
				bytesAndStatus[1], bytesAndStatus[2]));

	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int status = (Integer) msg.obj;
				// Progress is drawn only for pending, running or paused downloads and only once a
				// row holder has been captured; a negative total means the size is not known yet,
				// so the bar goes indeterminate.
				if (isDownloading(status) && holder != null) {
					holder.tv_download.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					if (msg.arg2 < 0) {
						holder.progressBar.setIndeterminate(true);
						holder.tv_download.setText("0%");
					} else {
						holder.progressBar.setIndeterminate(false);
						holder.progressBar.setMax(msg.arg2);
						holder.progressBar.setProgress(msg.arg1);
						holder.tv_download.setText(getNotiPercent(msg.arg1,
								msg.arg2));
						System.out.println("-----"
								+ getNotiPercent(msg.arg1, msg.arg2));
					}
				} else {
					// A successful download makes the adapter redraw every row; a failure only
					// shows a toast.
					if (status == DownloadManager.STATUS_FAILED) {
						// 下载失败
						ToastUtils.showShortToast(
								RelatedApplicationsActivity.this, "下载失败");

					} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
						// 下载成功
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";
	public static final String DOWNLOAD_FOLDER_NAME = "bangwadownloads";

	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = 1024 * 1024;

	static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

	/**
	 * Formats a byte count with up to two decimals: 1572864 gives 1.5M, 2048 gives 2K, 500 gives
	 * 500B, and zero or negative gives 0M.
	 */
	public static CharSequence getAppSize(long size) {
		if (size <= 0) {
			return "0M";
		}
		if (size >= MB_2_BYTE) {
			return new StringBuilder(16)
					.append(DOUBLE_DECIMAL_FORMAT.format((double) size
							/ MB_2_BYTE)).append("M");
		} else if (size >= KB_2_BYTE) {
			return new StringBuilder(16)
					.append(DOUBLE_DECIMAL_FORMAT.format((double) size
							/ KB_2_BYTE)).append("K");
		} else {
			return new StringBuilder(16).append(size).append("B").toString();
		}
	}

	/**
	 * Integer percent truncated toward zero, capped at 100 when progress exceeds max, and 0 when
	 * either value is not positive; 512 of 2048 gives 25%.
	 */
	public static String getNotiPercent(long progress, long max) {
		int rate = 0;
		if (progress > 0 && max > 0) {
			if (progress > max) {
				rate = 100;
			} else {
				rate = (int) (((double) progress / max) * 100);
			}
		}
		return new StringBuilder(16).append(rate).append("%").toString();
	}

	/**
	 * Pending, running and paused count as in progress; successful and failed do not.
	 */
	public static boolean isDownloading(int downloadManagerStatus) {
		return downloadManagerStatus == DownloadManager.STATUS_RUNNING
				|| downloadManagerStatus == DownloadManager.STATUS_PAUSED
				|| downloadManagerStatus == DownloadManager.STATUS_PENDING;
	}

}
