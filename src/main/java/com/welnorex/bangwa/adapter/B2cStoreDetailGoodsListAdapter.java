/*
 * Shows a store's products two to a row. Each element of the outer list is one row, and its inner
 * list holds the product or products for the left and right cells. getView binds each cell's image
 * and name and makes each image open B2CGoodsDetaliActivity for that product. Rows are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.StoreProductModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class B2cStoreDetailGoodsListAdapter extends BaseAdapter {

	/**
	 * The outer list is the rows and the inner lists are the products in each row; getCount counts
	 * rows. For example, inner lists [a,b], [c,d], [e] give 3 rows, the last with an empty right
	 * cell.
	 */
	private ArrayList<ArrayList<StoreProductModel>> list;
	private LayoutInflater layoutInflater;
	private Context c;

	public B2cStoreDetailGoodsListAdapter(Context c,
			ArrayList<ArrayList<StoreProductModel>> list) {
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
		// Returns the whole inner list for the row, not a single product.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.store_detail_goods_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.img_business_logo = (ImageView) convertView.findViewById(R.id.img_business_logo);
			viewHolder.sdg_goods_name = (TextView) convertView.findViewById(R.id.sdg_goods_name);
			viewHolder.img_business_logo2 = (ImageView) convertView.findViewById(R.id.img_business_logo2);
			viewHolder.sdg_goods_name2 = (TextView) convertView.findViewById(R.id.sdg_goods_name2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below can read it; they look up the product's id
		// when tapped, not when bound.
		final List<StoreProductModel> info = list.get(position);
		// Each inner list must hold at least one element; get(0) is called without a size check. A
		// null entry or empty image clears the image and skips the listener.
		if (info.get(0) != null && !StringUtils.isEmpty(info.get(0).image)) {
			BaseApplication.getInstance().getImageWorker()
					.loadBitmap(info.get(0).image, viewHolder.img_business_logo);
			viewHolder.img_business_logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Starts the goods detail screen with the product id under the "id" extra,
					// launched from the adapter's context.
					Intent intent=new Intent(c,B2CGoodsDetaliActivity.class);
					intent.putExtra("id", info.get(0).id);
					c.startActivity(intent);
				}
			});
		} else {
			viewHolder.img_business_logo.setImageDrawable(null);
		}
		// The second cell is filled only when the row holds two products; with one product, its
		// image, name and listener are cleared.
		if(info.size()>=2){
			if(info.get(1) != null && !StringUtils.isEmpty(info.get(1).image)){
				BaseApplication.getInstance().getImageWorker()
						.loadBitmap(info.get(1).image, viewHolder.img_business_logo2);
				viewHolder.img_business_logo2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						Intent intent=new Intent(c,B2CGoodsDetaliActivity.class);
						intent.putExtra("id", info.get(1).id);
						c.startActivity(intent);
					}
				});
			} else {
				viewHolder.img_business_logo2.setImageDrawable(null);
			}
		} else {
			viewHolder.img_business_logo2.setImageDrawable(null);
			// The listener is removed too, so tapping the empty right cell of a one-product row
			// opens nothing.
			viewHolder.img_business_logo2.setOnClickListener(null);
		}
		if (info.get(0) != null && !StringUtils.isEmpty(info.get(0).name)) {
			viewHolder.sdg_goods_name.setText(info.get(0).name);
		}
		if(info.size()>=2){
			if(info.get(1) != null && !StringUtils.isEmpty(info.get(1).name)){
				viewHolder.sdg_goods_name2.setText(info.get(1).name);
			}
		} else {
			// Clears the right name so a recycled row does not keep the previous row's second
			// product name.
			viewHolder.sdg_goods_name2.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img_business_logo;
		TextView sdg_goods_name;
		ImageView img_business_logo2;
		TextView sdg_goods_name2;
	}
}
