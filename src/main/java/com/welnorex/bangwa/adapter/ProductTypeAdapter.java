/*
 * Spinner adapter for product types that shows each type's name field. No drop-down layout is set,
 * so ArrayAdapter uses the given resource for the drop-down rows too.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welnorex.bangwa.model.ProductTypeModel;

import java.util.List;

/**
 * 产品分类下拉框
 */
public class ProductTypeAdapter extends ArrayAdapter<ProductTypeModel> {

	public ProductTypeAdapter(Context context, int resource, List<ProductTypeModel> list) {
		super(context, resource, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter first fills the row with the item's toString and the name then replaces it,
		// so resource's root must be a TextView.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).name);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setText(getItem(position).name);
		return view;
	}
}
