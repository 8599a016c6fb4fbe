/*
 * Shows hot-selling products in the area_list_item row. Tapping a row opens B2CGoodsDetaliActivity
 * for that product and passes its id under the "id" extra.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.model.HotProductModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.ArrayList;

/**
 * 热销商品：一行一列一个商品，点击打开商品详情
 */
public class HotProductAdapter extends AreaListAdapter<HotProductModel> {
	private Context c;

	public HotProductAdapter(Context c, ArrayList<HotProductModel> list) {
		super(c, list);
		this.c = c;
	}

	@Override
	protected String logo(HotProductModel info) {
		return info.image;
	}

	@Override
	protected String name(HotProductModel info) {
		return info.name;
	}

	@Override
	protected String info(HotProductModel info) {
		// The price goes through StringUtils.decimal before the ￥ sign is added.
		return "￥" + StringUtils.decimal(info.price);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		view = super.getView(position, view, viewGroup);
		final HotProductModel info = (HotProductModel) getItem(position);
		// The listener is set on every bind, so a recycled row replaces its old one and opens the
		// product it currently shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(c, B2CGoodsDetaliActivity.class);
				intent.putExtra("id", info.id);
				c.startActivity(intent);
			}
		});
		return view;
	}
}
