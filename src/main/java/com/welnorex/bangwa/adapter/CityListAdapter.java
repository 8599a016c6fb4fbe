package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welnorex.bangwa.model.ProvinceModel;

import java.util.List;

/**
 * 城市下拉列表: each row shows the record's city name.
 */
public class CityListAdapter extends ArrayAdapter<ProvinceModel> {

	public CityListAdapter(Context context, int resource, List<ProvinceModel> list) {
		super(context, resource, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setText(getItem(position).city);
		return tv;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
		tv.setText(getItem(position).city);
		return tv;
	}
}
