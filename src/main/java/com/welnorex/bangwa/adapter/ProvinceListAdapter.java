/*
 * Spinner adapter over ProvinceModel records. getView and getDropDownView let ArrayAdapter build
 * the TextView row and then replace its text with label, the one hook a subclass overrides to show
 * another field.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welnorex.bangwa.model.ProvinceModel;

import java.util.List;

/**
 * 省份下拉列表: each row shows the record's province name.
 */
public class ProvinceListAdapter extends ArrayAdapter<ProvinceModel> {

	public ProvinceListAdapter(Context context, int resource, List<ProvinceModel> list) {
		super(context, resource, list);
		// Drop-down rows use the platform spinner drop-down layout, while the closed spinner uses
		// resource.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Shows the province field; CityListAdapter returns city instead.
	 */
	protected String label(ProvinceModel item) {
		return item.province;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setText(label(getItem(position)));
		return tv;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
		tv.setText(label(getItem(position)));
		return tv;
	}
}
