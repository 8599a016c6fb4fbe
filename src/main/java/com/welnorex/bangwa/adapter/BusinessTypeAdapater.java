package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

/**
 * 账户类型下拉列表: shows the labels of BusinsessTypeAdapter2, while each item is that entry's
 * type id, so the selected item reads as the number of the account type.
 */
public class BusinessTypeAdapater extends BaseAdapter {
	private ArrayAdapter<String> labels;

	public BusinessTypeAdapater(Context context) {
		labels = BusinsessTypeAdapter2.getAdapter(context);
	}

	@Override
	public int getCount() {
		return BusinsessTypeAdapter2.typeId.length;
	}

	@Override
	public Object getItem(int position) {
		return BusinsessTypeAdapter2.typeId[position];
	}

	@Override
	public long getItemId(int position) {
		return BusinsessTypeAdapter2.typeId[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return labels.getView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return labels.getDropDownView(position, convertView, parent);
	}
}
