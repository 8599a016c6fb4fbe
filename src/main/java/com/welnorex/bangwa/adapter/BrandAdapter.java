/*
 * Shows home-page brands in area_list_item rows, with the brand image and name.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import com.welnorex.bangwa.model.BrandModel;

import java.util.ArrayList;

/**
 * 首页品牌
 */
public class BrandAdapter extends AreaListAdapter<BrandModel> {

	public BrandAdapter(Context c, ArrayList<BrandModel> list) {
		super(c, list);
	}

	@Override
	protected String logo(BrandModel info) {
		return info.image;
	}

	@Override
	protected String name(BrandModel info) {
		return info.name;
	}

	@Override
	protected String info(BrandModel info) {
		// A null discount leaves the line blank; a discount of 8.5 shows as 8.5折.
		return info.discount == null ? "" : info.discount + "折";
	}
}
