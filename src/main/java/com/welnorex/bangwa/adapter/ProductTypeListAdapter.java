/*
 * Shows product types in the category popup as text rows labeled by name, while getItem still
 * returns the whole ProductTypeModel.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import com.welnorex.bangwa.model.ProductTypeModel;

import java.util.List;

/**
 * 分类弹出框
 */
public class ProductTypeListAdapter extends GroupAdapter {

	public ProductTypeListAdapter(Context context, List<ProductTypeModel> list) {
		super(context, list);
	}

	@Override
	protected String getText(int position) {
		return ((ProductTypeModel) getItem(position)).name;
	}
}
