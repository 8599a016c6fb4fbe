/*
 * Fills the purchase-area product grid with area_list_item cells: the product image as logo and
 * the product name as title.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import com.welnorex.bangwa.model.AllianceProductListModel;

import java.util.ArrayList;

/**
 * 采购区商品格子
 */
public class AreaProductGridAdapter extends AreaListAdapter<AllianceProductListModel> {

	public AreaProductGridAdapter(Context c, ArrayList<AllianceProductListModel> list) {
		super(c, list);
	}

	@Override
	protected String logo(AllianceProductListModel info) {
		return info.image;
	}

	@Override
	protected String name(AllianceProductListModel info) {
		return info.name;
	}

	@Override
	protected String info(AllianceProductListModel info) {
		// The info line is the raw price behind a ￥ sign, with no rounding or decimal formatting
		// done here.
		return "￥" + info.price;
	}
}
