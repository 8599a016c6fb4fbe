/*
 * Shows a category's sub-classes as text cells through GroupAdapter. Tapping one opens
 * AllProductActivity for that sub-class, with its id as the int extra "subTypeId".
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welnorex.bangwa.activity.AllProductActivity;
import com.welnorex.bangwa.model.ProductCategoryModel;

import java.util.List;

/**
 * 商品分类的子类格子：点击打开该子类的商品
 */
public class ProductCategoryGridAdapter extends GroupAdapter {

	public ProductCategoryGridAdapter(Context context, List<ProductCategoryModel.SubClass> list) {
		super(context, list);
	}

	@Override
	protected String getText(int position) {
		return ((ProductCategoryModel.SubClass) getItem(position)).name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds or reuses the text row, and only the click listener is added here.
		convertView = super.getView(position, convertView, parent);
		final ProductCategoryModel.SubClass info = (ProductCategoryModel.SubClass) getItem(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AllProductActivity.class);
				// The id is stored as a string and parsed only when tapped; a non-numeric id
				// throws NumberFormatException at that point.
				intent.putExtra("subTypeId", Integer.parseInt(info.id));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
