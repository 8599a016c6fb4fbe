/*
 * Shows purchasing businesses in area_list_item rows, with the logo from logo and the title from
 * store_name.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import com.welnorex.bangwa.model.BusinessListModel;

import java.util.ArrayList;

/**
 * 采购商家列表
 */
public class ProcurementBusinessListAdapter extends AreaListAdapter<BusinessListModel> {

	public ProcurementBusinessListAdapter(Context c, ArrayList<BusinessListModel> list) {
		super(c, list);
	}

	@Override
	protected String logo(BusinessListModel info) {
		return info.logo;
	}

	@Override
	protected String name(BusinessListModel info) {
		return info.store_name;
	}

	@Override
	protected String info(BusinessListModel info) {
		// Unlike the product lists, the info line holds the main_business text, not a price.
		return info.main_business;
	}
}
