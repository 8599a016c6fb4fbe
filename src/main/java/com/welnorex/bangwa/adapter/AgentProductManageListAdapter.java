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
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.ArrayList;

/**
 * 代理产品列表
 */
public class AgentProductManageListAdapter extends BaseAdapter {
	private ArrayList<ProductDetailModel> list;
	private LayoutInflater layoutInflater;

	public AgentProductManageListAdapter(Context c, ArrayList<ProductDetailModel> list) {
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
		ProductDetailModel info = list.get(position);
		if (StringUtils.isNotEmpty(info.image)) {
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.image, viewHolder.img_logo);
		}
		viewHolder.tv_name.setText(info.name);
		viewHolder.tv_info.setText("￥" + info.price);
		return convertView;
	}

	private class ViewHolder {
		ImageView img_logo;
		TextView tv_name, tv_info;
	}
}
