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
import com.welnorex.bangwa.model.BusinessListModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.ArrayList;

/**
 * 采购商家列表
 */
public class ProcurementBusinessListAdapter extends BaseAdapter {
	private ArrayList<BusinessListModel> list;
	private LayoutInflater layoutInflater;

	public ProcurementBusinessListAdapter(Context c, ArrayList<BusinessListModel> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(c);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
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
		BusinessListModel info = list.get(position);
		if (StringUtils.isNotEmpty(info.logo)) {
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.logo, viewHolder.img_logo);
		}
		viewHolder.tv_name.setText(info.store_name);
		viewHolder.tv_info.setText(info.main_business);
		return convertView;
	}

	private class ViewHolder {
		ImageView img_logo;
		TextView tv_name, tv_info;
	}
}
