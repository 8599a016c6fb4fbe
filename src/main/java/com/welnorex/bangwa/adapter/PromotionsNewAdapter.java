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
import com.welnorex.bangwa.model.PromotionsNewDetailModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

/**
 * 主题馆促销列表
 */
public class PromotionsNewAdapter extends BaseAdapter {
	private List<PromotionsNewDetailModel> list;
	private LayoutInflater layoutInflater;

	public PromotionsNewAdapter(Context c, List<PromotionsNewDetailModel> list) {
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
		ViewHolder v;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.promotions_new_item, null);
			v = new ViewHolder();
			v.pn_image = (ImageView) view.findViewById(R.id.pn_image);
			v.pn_title = (TextView) view.findViewById(R.id.pn_title);
			view.setTag(v);
		} else {
			v = (ViewHolder) view.getTag();
		}
		PromotionsNewDetailModel info = list.get(position);
		if (!StringUtils.isEmpty(info.image)) {
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.image, v.pn_image);
		}
		v.pn_title.setText(info.title);
		return view;
	}

	private class ViewHolder {
		ImageView pn_image;
		TextView pn_title;
	}
}
