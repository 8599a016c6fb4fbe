/*
 * Lists promotion items using the brand list's row layout, with recycled rows and a ViewHolder
 * kept in each view's tag. Each row shows the picture, name, current price, the old price struck
 * through, and the purchase limit. The view meant as a status label is reused here for the old
 * price.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.PromotionsModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

/**
 * promotionsMoreListAdapter
 * 
 */
public class PromotionsMoreListAdapter extends BaseAdapter {
	private List<PromotionsModel.Promos> list;
	private Context c;
	private LayoutInflater layoutInflater;

	public PromotionsMoreListAdapter(Context c, List<PromotionsModel.Promos> list) {
		this.list = list;
		this.c = c;
		layoutInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder v = null;
		if (view == null) {
			// Shares productbrand_list_item with ProductbrandListAdapter, so both adapters depend
			// on the same view ids in that layout.
			view = layoutInflater.inflate(R.layout.productbrand_list_item, null);
			v = new ViewHolder();
			v.img_product = (ImageView) view.findViewById(R.id.img_product);
			v.tvName = (TextView) view.findViewById(R.id.tv_name);
			v.tv_price = (TextView) view.findViewById(R.id.tv_price);
			v.tv_status = (TextView) view.findViewById(R.id.tv_status);
			v.tv_nunmber = (TextView) view.findViewById(R.id.tv_nunmber);
			view.setTag(v);
		} else {
			v = (ViewHolder) view.getTag();
		}

		PromotionsModel.Promos info = list.get(position);
		if (!StringUtils.isEmpty(info.image)) {
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.image, v.img_product);
		} else {
			v.img_product.setImageDrawable(null);
		}
		v.tvName.setText(info.name);
		v.tv_price.setText("¥" + StringUtils.decimal(info.price));
		// The label is hidden by default in other uses of this layout, so it is made visible on
		// every bind.
		v.tv_status.setVisibility(View.VISIBLE);
		v.tv_status.setText("¥" + StringUtils.decimal(info.priceOld));
		// ORs the strike-through bit into the paint's existing flags so other flags stay set.
		// Every row sets it, so reuse between rows in this list looks the same.
		v.tv_status.getPaint().setFlags(v.tv_status.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// A transparent background and gray text make the label read as a crossed-out old price
		// rather than a badge.
		v.tv_status.setBackgroundColor(Color.TRANSPARENT);
		v.tv_status.setTextColor(Color.GRAY);
		// Shows the promo's number field as the limit on how many can be bought.
		v.tv_nunmber.setText("限购数量：" + info.number);
		return view;
	}

	private class ViewHolder {
		ImageView img_product;
		TextView tvName;
		TextView tv_price;
		TextView tv_status;
		TextView tv_nunmber;
	}
}
