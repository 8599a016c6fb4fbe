/*
 * Reuses the province spinner adapter and swaps only the label, so the closed spinner and its
 * drop-down rows both show each record's city field.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import com.welnorex.bangwa.model.ProvinceModel;

import java.util.List;

/**
 * 城市下拉列表: each row shows the record's city name.
 */
public class CityListAdapter extends ProvinceListAdapter {

	public CityListAdapter(Context context, int resource, List<ProvinceModel> list) {
		super(context, resource, list);
	}

	@Override
	protected String label(ProvinceModel item) {
		return item.city;
	}
}
