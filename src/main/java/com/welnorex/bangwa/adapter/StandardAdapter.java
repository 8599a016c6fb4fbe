/*
 * Lists the SKU2 parameter values of a product as labels. Each bind first restores the label's
 * original text colors and background. It then greys out values that are not contained in
 * parameter2. Last, it paints the entry at standardPosition white on red, so the selected style
 * overrides greying.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.model.ProductDetailModel;

import java.util.List;

public class StandardAdapter extends CustomAdapter {
	private Context con;
	private List<ProductDetailModel.SKU2> list;
	private LayoutInflater inflater;
	private String parameter2;
	private Integer standardPosition;

	public String getParameter2() {
		return parameter2;
	}

	public void setParameter2(String parameter2) {
		this.parameter2 = parameter2;
	}

	public Integer getStandardPosition() {
		return standardPosition;
	}

	public void setStandardPosition(Integer standardPosition) {
		this.standardPosition = standardPosition;
	}

	public StandardAdapter(Context context, List<ProductDetailModel.SKU2> list) {
		this.con = context;
		this.list = list;
		inflater = LayoutInflater.from(this.con);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SKU2 at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.product_sku_item, null);
			vh.txt_sku = (TextView) convertView.findViewById(R.id.txt_sku);
			// The inflated label's own colors and background are captured once per row, so later
			// binds can undo grey or red styling left behind on a recycled row.
			vh.defaultTextColors = vh.txt_sku.getTextColors();
			Drawable bg = vh.txt_sku.getBackground();
			vh.defaultBackground = bg != null ? bg.getConstantState() : null;
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.txt_sku.setText(list.get(position).parameter);
		vh.txt_sku.setTextColor(vh.defaultTextColors);
		// newDrawable gives each bind a fresh drawable from the saved state, so rows do not share
		// one instance.
		vh.txt_sku.setBackgroundDrawable(vh.defaultBackground != null ? vh.defaultBackground.newDrawable() : null);
		// 置灰
		if (parameter2 != null && !parameter2.contains(list.get(position).parameter)) {
			// This is a substring check: with parameter2 "S,M", the value "L" is greyed and "M" is
			// not, and a null parameter2 greys nothing.
			vh.txt_sku.setTextColor(Color.GRAY);
			vh.txt_sku.setBackgroundColor(Color.WHITE);
		}
		// 输出默认选中的规格1
		if (standardPosition != null && position == standardPosition) {
			vh.txt_sku.setTextColor(Color.WHITE);
			vh.txt_sku.setBackgroundResource(R.color.red_bg);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView txt_sku;
		public ColorStateList defaultTextColors;
		public Drawable.ConstantState defaultBackground;
	}

}
