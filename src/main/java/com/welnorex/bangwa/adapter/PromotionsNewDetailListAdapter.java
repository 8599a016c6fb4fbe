/*
 * Shows HotProductModel items in a recycled list, each row with picture, name, promotion price and
 * original price. The holder is stored in the view's tag on first inflation and read back when a
 * view is reused.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.HotProductModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

/**
 * PromotionsNewDetailListAdapter
 * 
 */
public class PromotionsNewDetailListAdapter extends BaseAdapter {
	private List<HotProductModel> list;
	private Context c;
	private LayoutInflater layoutInflater;

	public PromotionsNewDetailListAdapter(Context c, List<HotProductModel> list) {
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
		// Views are looked up only for a newly inflated row. Reused rows get their holder from the
		// tag.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.promotions_new_detail_list_item, null);
			v = new ViewHolder();
			v.pnd_img_product = (ImageView) view.findViewById(R.id.pnd_img_product);
			v.pnd_product_name = (TextView) view.findViewById(R.id.pnd_product_name);
			v.pnd_product_price = (TextView) view.findViewById(R.id.pnd_product_price);
			v.pnd_product_price_old = (TextView) view.findViewById(R.id.pnd_product_price_old);
			view.setTag(v);
		} else {
			v = (ViewHolder) view.getTag();
		}

		HotProductModel info = list.get(position);
		// Rows without an image path are cleared so a reused row does not keep the old picture.
		if (!StringUtils.isEmpty(info.image)) {
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.image, v.pnd_img_product);
		} else {
			v.pnd_img_product.setImageDrawable(null);
		}
		v.pnd_product_name.setText(info.name);
		// The two prices are joined onto their labels exactly as stored, with no decimal
		// formatting, unlike the adapters that call StringUtils.decimal.
		v.pnd_product_price.setText("促销价：￥" + info.pro_price);
		v.pnd_product_price_old.setText("原价：￥" + info.pro_price_old);
		return view;
	}

	private class ViewHolder {
		ImageView pnd_img_product;
		TextView pnd_product_name;
		TextView pnd_product_price;
		TextView pnd_product_price_old;
	}
}
