/*
 * Shows a popup's sort options as text rows, each labeled with the SortingModel's name field.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import com.welnorex.bangwa.model.SortingModel;

import java.util.List;

/**
 * 排序弹出框
 */
public class ProductSortListAdapter extends GroupAdapter {

	public ProductSortListAdapter(Context context, List<SortingModel> list) {
		super(context, list);
	}

	@Override
	protected String getText(int position) {
		return ((SortingModel) getItem(position)).name;
	}
}
