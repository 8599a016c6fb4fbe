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
import com.welnorex.bangwa.model.BrandModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

/**
 * 首页品牌
 */
public class BrandAdapter extends BaseAdapter {
	private List<BrandModel> list;
	private LayoutInflater layoutInflater;

	public BrandAdapter(Context c, List<BrandModel> list) {
		this.list = list;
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
			view = layoutInflater.inflate(R.layout.brand_grid_item, null);
			v = new ViewHolder();
			v.iv_brand = (ImageView) view.findViewById(R.id.iv_brand);
			v.tv_brand_name = (TextView) view.findViewById(R.id.tv_brand_name);
			v.tv_discount = (TextView) view.findViewById(R.id.tv_discount);
			view.setTag(v);
		} else {
			v = (ViewHolder) view.getTag();
		}
		BrandModel info = list.get(position);
		if (!StringUtils.isEmpty(info.image)) {
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.image, v.iv_brand);
		}
		v.tv_brand_name.setText(info.name);
		v.tv_discount.setText(info.discount == null ? "" : info.discount + "折");
		return view;
	}

	class ViewHolder {
		ImageView iv_brand;
		TextView tv_brand_name;
		TextView tv_discount;
	}
}
