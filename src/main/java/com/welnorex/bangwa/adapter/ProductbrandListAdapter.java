/*
 * Shows brand products in a recycled list, one row per ProductbrandModel, with picture, name, yuan
 * price, sales count and a status label. Rows are reused through a ViewHolder stored in the view's
 * tag. The holder also keeps the label's original text and background from the layout, so a reused
 * row can be put back to its default look.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.ProductbrandModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

/**
 * productBrandListAdapter
 * 
 */
public class ProductbrandListAdapter extends BaseAdapter {
	private List<ProductbrandModel> list;
	private Context c;
	private LayoutInflater layoutInflater;

	public ProductbrandListAdapter(Context c, List<ProductbrandModel> list) {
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
		// A new view is inflated and its holder built only when the list offers no recycled view.
		// Otherwise the holder comes back from the tag set on first inflation.
		ViewHolder v = null;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.productbrand_list_item, null);
			v = new ViewHolder();
			v.img_product = (ImageView) view.findViewById(R.id.img_product);
			v.tvName = (TextView) view.findViewById(R.id.tv_name);
			v.tv_price = (TextView) view.findViewById(R.id.tv_price);
			v.tv_status = (TextView) view.findViewById(R.id.tv_status);
			// Captured from the freshly inflated layout, before any row has changed them. These
			// are the defaults that status 1 restores.
			v.statusText = v.tv_status.getText();
			v.statusBg = v.tv_status.getBackground();
			v.tv_nunmber = (TextView) view.findViewById(R.id.tv_nunmber);
			view.setTag(v);
		} else {
			v = (ViewHolder) view.getTag();
		}

		ProductbrandModel info = list.get(position);
		// An empty image path clears the picture so a recycled row does not show the last item's
		// image.
		if (!StringUtils.isEmpty(info.image)) {
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.image, v.img_product);
		} else {
			v.img_product.setImageDrawable(null);
		}
		v.tvName.setText(info.name);
		v.tv_price.setText("¥" + StringUtils.decimal(info.price));

		// Status 2 shows a red "官方直销" label. Status 1 shows the saved layout text and background,
		// which undoes a red label left on a recycled row. Any other status, for example 0, hides
		// the label.
		if (info.status == 2 || info.status == 1) {
			v.tv_status.setVisibility(View.VISIBLE);
			if (info.status == 2) {
				v.tv_status.setText("官方直销");
				v.tv_status.setBackgroundDrawable(new ColorDrawable(Color.RED));
			} else {
				v.tv_status.setText(v.statusText);
				v.tv_status.setBackgroundDrawable(v.statusBg);
			}
		} else {
			v.tv_status.setVisibility(View.GONE);
		}
		// Appends sell_number directly after the "销量" prefix.
		v.tv_nunmber.setText("销量" + info.sell_number);
		return view;
	}

	private class ViewHolder {
		ImageView img_product;
		TextView tvName;
		TextView tv_price;
		TextView tv_status;
		CharSequence statusText;
		Drawable statusBg;
		TextView tv_nunmber;
	}
}
