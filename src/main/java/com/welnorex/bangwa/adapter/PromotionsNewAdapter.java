/*
 * Lists theme-hall promotions in area_list_item rows, using the promotion image as the logo and
 * its title as the name.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import com.welnorex.bangwa.model.PromotionsNewDetailModel;

import java.util.ArrayList;

/**
 * 主题馆促销列表
 */
public class PromotionsNewAdapter extends AreaListAdapter<PromotionsNewDetailModel> {

	public PromotionsNewAdapter(Context c, ArrayList<PromotionsNewDetailModel> list) {
		super(c, list);
	}

	@Override
	protected String logo(PromotionsNewDetailModel info) {
		return info.image;
	}

	@Override
	protected String name(PromotionsNewDetailModel info) {
		return info.title;
	}

	@Override
	protected String info(PromotionsNewDetailModel info) {
		// Promotions have no info line, so that text view is set to empty text.
		return "";
	}
}
