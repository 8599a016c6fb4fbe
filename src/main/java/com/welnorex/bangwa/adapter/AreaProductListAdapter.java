/*
 * Lists purchase-area products in area_list_item rows, taking the logo from image, the title from
 * name and the info line from price prefixed with ￥.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import com.welnorex.bangwa.model.ProductListModel;

import java.util.ArrayList;

/**
 * 采购区商品列表
 */
public class AreaProductListAdapter extends AreaListAdapter<ProductListModel> {

	public AreaProductListAdapter(Context c, ArrayList<ProductListModel> list) {
		super(c, list);
	}

	@Override
	protected String logo(ProductListModel info) {
		return info.image;
	}

	@Override
	protected String name(ProductListModel info) {
		return info.name;
	}

	@Override
	protected String info(ProductListModel info) {
		return "￥" + info.price;
	}
}
