/*
 * Binds SKU option labels and styles each one in three steps. The label is first reset to the
 * layout's saved colors, then drawn gray on white when its text is not inside parameter2, then
 * white on red when its position equals colorPosition. Both fields are read only in getView, so a
 * change shows when views are next bound.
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

public class ColorAdapter extends CustomAdapter
{
	private List<ProductDetailModel.SKU> list;
	private Context con;
	private LayoutInflater inflater;

	private String parameter2;

	public String getParameter2() {
		return parameter2;
	}

	public void setParameter2(String parameter2) {
		this.parameter2 = parameter2;
	}

	/**
	 * Null highlights nothing; otherwise it is unboxed and compared with each row's position.
	 */
	private Integer colorPosition;
	
	public Integer getColorPosition() {
		return colorPosition;
	}

	public void setColorPosition(Integer colorPosition) {
		this.colorPosition = colorPosition;
	}

	public ColorAdapter(Context context, List<ProductDetailModel.SKU> list) {
		this.con = context;
		this.list = list;
		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the SKU; callers needing the SKU index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {


		ViewHolder vh;

		if (view == null) {
			vh = new ViewHolder();
			// 获取节点布局
			view = inflater.inflate(R.layout.product_sku_item, null);
			vh.txt_sku = (TextView) view.findViewById(R.id.txt_sku);
			// Saved once per inflated view so every bind can undo gray or red styling that a
			// recycled view still carries.
			vh.defaultTextColors = vh.txt_sku.getTextColors();
			Drawable bg = vh.txt_sku.getBackground();
			vh.defaultBackground = bg == null ? null : bg.getConstantState();

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		vh.txt_sku.setText(list.get(position).parameter);
		vh.txt_sku.setTextColor(vh.defaultTextColors);
		// A fresh drawable from the saved state is set on each bind; no saved state clears the
		// background.
		vh.txt_sku.setBackgroundDrawable(vh.defaultBackground == null ? null : vh.defaultBackground.newDrawable());
		// Matched by substring, so an option whose text appears anywhere inside parameter2 keeps
		// its colors. Colors are reset to the layout defaults above before these branches run.
		if (parameter2!=null){
			if (!parameter2.contains(list.get(position).parameter)){
				vh.txt_sku.setTextColor(Color.GRAY );
				vh.txt_sku.setBackgroundColor(Color.WHITE);
			}
		}
		if (colorPosition!=null) {

			// Runs after graying, so the selected option is white on red even if parameter2 would
			// gray it.
			if (position == colorPosition) {
				vh.txt_sku.setTextColor(Color.WHITE);
				vh.txt_sku.setBackgroundResource(R.color.red_bg);
			}
		}
		return view;
	}


	public class ViewHolder {
		public TextView txt_sku;
		public ColorStateList defaultTextColors;
		public Drawable.ConstantState defaultBackground;
	}

}
