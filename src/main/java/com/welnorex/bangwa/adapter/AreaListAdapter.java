/*
 * Renders any model list into area_list_item rows with an image, a name and one info line, and
 * leaves subclasses to pick which field feeds each through logo, name and info. getView recycles
 * rows through a ViewHolder stored in the row's tag, then loads the logo through the application's
 * shared image worker.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.ArrayList;

/**
 * area_list_item 列表：图片、名称、一行信息，由子类从各自的model取值
 */
public abstract class AreaListAdapter<T> extends BaseAdapter {
	private ArrayList<T> list;
	private LayoutInflater layoutInflater;

	/**
	 * The caller's list is kept by reference, so adding to it and then calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	public AreaListAdapter(Context c, ArrayList<T> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(c);
	}

	protected abstract String logo(T info);

	protected abstract String name(T info);

	protected abstract String info(T info);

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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its three views; a reused row takes them from its
		// tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.area_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		T info = list.get(position);
		// An empty logo clears the image, so a recycled row doesn't keep showing the previous
		// item's picture.
		if (StringUtils.isNotEmpty(logo(info))) {
			BaseApplication.getInstance().getImageWorker().loadBitmap(logo(info), viewHolder.img_logo);
		} else {
			viewHolder.img_logo.setImageDrawable(null);
		}
		viewHolder.tv_name.setText(name(info));
		viewHolder.tv_info.setText(info(info));
		return convertView;
	}

	private class ViewHolder {
		ImageView img_logo;
		TextView tv_name, tv_info;
	}
}
