/*
 * Lists related apps with a rank and name, title, score and cover, plus an action button whose
 * label depends on a file check. For each row, isExits looks for a downloaded APK named after the
 * pinyin of the app name in a bangwadownloads folder on external storage. If the file exists, the
 * button offers install and opens the system installer. If not, it offers download and hands the
 * name, link and position to the listener passed to the constructor. The existence check runs
 * again on every bind, so the button shows the download state at the time the row was last drawn.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.model.ApplicationsModel;
import com.welnorex.bangwa.utils.ImageUtils;
import com.welnorex.bangwa.utils.PinyinUtils;

import java.io.File;
import java.util.List;

public class RelatedApplicationAdapter extends BaseAdapter {

	private List<ApplicationsModel> list;
	private Context context;
	private appDownloadListener downloadListener;
	/**
	 * Overwritten by each isExits call with the last path it checked, so it only holds the path of
	 * the most recently checked app.
	 */
	String mkdir = "";

	public RelatedApplicationAdapter(Context context, List<ApplicationsModel> list, appDownloadListener downloadListener) {
		this.list = list;
		this.context = context;
		this.downloadListener = downloadListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a new row is inflated. Reused rows read the holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_applications_related, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_app_cover);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_app_name);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_app_title);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_app_scores);
			holder.tv_download = (TextView) convertView.findViewById(R.id.tv_donwload_app);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Shows the rank before the name, for example sorting 3 and name "Mail" give "3.Mail".
		holder.tv_name.setText(list.get(position).sorting + "." + list.get(position).name);
		holder.tv_title.setText(list.get(position).title);
		holder.tv_score.setText("评分:" + list.get(position).score);
		ImageUtils.loadImage(context, list.get(position).image, holder.img);
		// The button's label and listener are both set again on every bind, so a reused row never
		// keeps the other state's action.
		if (isExits(list.get(position).name)) {
			holder.tv_download.setText("安装");
			holder.tv_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Must build the same path as isExits, that is external storage, then
					// bangwadownloads, then the pinyin name plus ".apk". Otherwise install would
					// look for a file other than the one found.
					String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
							.append("bangwadownloads").append(File.separator).append(PinyinUtils.getPingYin(list.get(position).name)).append(".apk").toString();
					install(context, apkFilePath);

				}
			});
		} else {
			holder.tv_download.setText("下载");
			holder.tv_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// With no listener, the download button does nothing.
					if (downloadListener != null) {
						downloadListener.download(list.get(position).name, list.get(position).link_adr, position);
					}

				}
			});
		}

		return convertView;
	}

	public static boolean install(Context context, String filePath) {
		File file = new File(filePath);

		if ((file == null) || (file.length() <= 0) || !file.exists() || !file.isFile()) {
			return false;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		context.startActivity(intent);
		return true;
	}

	/**
	 * Converts the app name to pinyin to get the file name. It stores the full path in mkdir and
	 * reports whether that file exists.
	 */
	public boolean isExits(String f) {
		String file = PinyinUtils.getPingYin(f);
		mkdir = Environment.getExternalStorageDirectory() + "/bangwadownloads/" + file + ".apk";
		File filePath = new File(mkdir);
		return filePath.exists();
	}

	private String getFilePath(String url) {
		return url.substring(url.lastIndexOf("/"), url.length());
	}

	public class ViewHolder {
		public ImageView img;
		public ProgressBar progressBar;
		public TextView tv_name, tv_title, tv_score, tv_download;
	}

	/**
	 * Implemented by the screen that owns the list. It receives the app's name, its link_adr and
	 * its position in the list when download is tapped.
	 */
	public interface appDownloadListener {
		public void download(String name, String url, final int position);
	}

}
