/*
 * Binds agent products into AreaListAdapter's area_list_item row: the image URL is the logo, the
 * product name is the title, and the price is the info line.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import com.welnorex.bangwa.model.ProductDetailModel;

import java.util.ArrayList;

/**
 * 代理产品列表
 */
public class AgentProductManageListAdapter extends AreaListAdapter<ProductDetailModel> {

	public AgentProductManageListAdapter(Context c, ArrayList<ProductDetailModel> list) {
		super(c, list);
	}

	@Override
	protected String logo(ProductDetailModel info) {
		return info.image;
	}

	@Override
	protected String name(ProductDetailModel info) {
		return info.name;
	}

	@Override
	protected String info(ProductDetailModel info) {
		// No formatting is applied here, so a price field holding 12.5 shows as ￥12.5.
		return "￥" + info.price;
	}
}
