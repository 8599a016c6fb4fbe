/*
 * Shows any list as one-line text rows from simple_list_item_1, whose root is itself a TextView.
 * Subclasses usually change only getText to choose what each item displays.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 弹出菜单
 */
public class GroupAdapter extends BaseAdapter {
	private List<?> list;
	protected Context context;

	public GroupAdapter(Context context, List<?> list) {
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
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(getText(position));
		return convertView;
	}

	protected String getText(int position) {
		// Items are cast to String, so a list of models needs getText overridden, or binding
		// throws ClassCastException.
		return (String) list.get(position);
	}
}
