/*
 * Shows flash-sale promotions in a recycled list, one row per promo with picture, name, sale
 * price, old price and a buy button. Each bind sets the button's listener again, so a reused row
 * always opens the goods detail screen for the promo it now shows.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.PromotionsModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

/**
 * promotionsSnapListAdapter
 * 
 */
public class PromotionsSnapListAdapter extends BaseAdapter {
	private List<PromotionsModel.Promos> list;
	private Context c;
	private LayoutInflater layoutInflater;

	public PromotionsSnapListAdapter(Context c, List<PromotionsModel.Promos> list) {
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
		ViewHolder viewHolder = null;
		if (view == null) {
			// The holder is built and stored in the tag only when a new row is inflated.
			view = layoutInflater.inflate(R.layout.promotions_snap_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_product = (ImageView) view.findViewById(R.id.img_product);
			viewHolder.txt_product_title = (TextView) view.findViewById(R.id.txt_product_title);
			viewHolder.txt_product_price_new = (TextView) view.findViewById(R.id.txt_product_price_new);
			viewHolder.txt_product_price_old = (TextView) view.findViewById(R.id.txt_product_price_old);
			viewHolder.btn_buy = (Button) view.findViewById(R.id.btn_buy);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Final so the button's listener captures this promo and not whichever promo the recycled
		// row showed earlier.
		final PromotionsModel.Promos info = list.get(position);
		if (!StringUtils.isEmpty(info.image)) {
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.image, viewHolder.img_product);
		} else {
			viewHolder.img_product.setImageDrawable(null);
		}
		viewHolder.txt_product_title.setText(info.name);
		// Prices are concatenated as stored, without formatting.
		viewHolder.txt_product_price_new.setText("秒杀价：￥" + info.pro_price);
		viewHolder.txt_product_price_old.setText("原价：￥" + info.priceOld);
		viewHolder.btn_buy.setText("立即秒杀");
		// Setting a new listener on every bind replaces the one from the row's previous item.
		viewHolder.btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the sale price, the quantity field, the promo id and mid to
				// B2CGoodsDetaliActivity. The buy_type value 1 is passed as it stands.
				Intent intent = new Intent(c, B2CGoodsDetaliActivity.class);
				intent.putExtra("pro_price", info.pro_price);
				intent.putExtra("number", info.number);
				intent.putExtra("id", info.id);
				intent.putExtra("mid", info.mid);
				intent.putExtra("buy_type", 1);
				c.startActivity(intent);
			}
		});
		return view;
	}

	private class ViewHolder {
		ImageView img_product;
		TextView txt_product_title;
		TextView txt_product_price_new;
		TextView txt_product_price_old;
		Button btn_buy;
	}
}
