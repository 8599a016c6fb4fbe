package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnorex.bangwa.model.SystemMessageModel;

import java.util.List;

/**
 * 系统消息列表
 */
public class NoticeListAdapter3 extends BaseAdapter {
	private List<SystemMessageModel> list;
	private Context context;

	public NoticeListAdapter3(Context context, List<SystemMessageModel> list) {
		this.list = list;
		this.context = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).title);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(list.get(position).addTime);
		return convertView;
	}
}
