/*
 * Binds information messages to rows that show a picture, content text and a date line, reusing
 * recycled rows through a ViewHolder kept in the view tag. The message type decides whether rl_tw
 * is visible and how the picture is scaled.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.InformationMessageModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.List;

public class FindListAdapter extends BaseAdapter {
	private Context context;
	private List<InformationMessageModel> list;

	public FindListAdapter(Context context, List<InformationMessageModel> list) {
		this.list = list;
		this.context = context;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// A new row is inflated from the context's LayoutInflater each time; no inflater is
			// kept as a field.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_product_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rl_tw = (RelativeLayout) convertView
					.findViewById(R.id.rl_tw);
			viewHolder.rl_t = (RelativeLayout) convertView
					.findViewById(R.id.rl_t);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.im_picture = (ImageView) convertView
					.findViewById(R.id.im_picture);
			// Captured once from the freshly inflated layout, before any bind changes it. A
			// recycled row may already carry FIT_XY, so this saved value is what lets type 2 rows
			// get the layout's scale type back.
			viewHolder.defaultScaleType = viewHolder.im_picture.getScaleType();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		InformationMessageModel info = list.get(position);
		// Type 2 shows rl_tw. Other types hide it and stretch the picture with FIT_XY. Type 2
		// restores the layout's original scale type.
		if (info.type == 2) {
			viewHolder.rl_tw.setVisibility(View.VISIBLE);
			viewHolder.im_picture.setScaleType(viewHolder.defaultScaleType);
		} else {
			viewHolder.rl_tw.setVisibility(View.GONE);
			viewHolder.im_picture.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// Empty image, content or time clears the recycled view's previous value.
		if (StringUtils.isNotEmpty(info.image)) {
			BaseApplication.getInstance().getImageWorker()
					.loadBitmap(info.image,viewHolder.im_picture);
		} else {
			viewHolder.im_picture.setImageDrawable(null);
		}
		if (StringUtils.isNotEmpty(info.content)) {
			viewHolder.tv_content.setText(info.content);
		} else {
			viewHolder.tv_content.setText("");
		}
		if (StringUtils.isNotEmpty(info.time)) {
			viewHolder.tv_date
					.setText(info.time + "  " + "给您推荐此产品");
		} else {
			viewHolder.tv_date.setText("");
		}
		return convertView;
	}

	/**
	 * Keeps the views looked up at inflation plus the original scale type, so rebinding needs no
	 * lookups and can restore the scaling.
	 */
	private class ViewHolder {
		RelativeLayout rl_tw;
		RelativeLayout rl_t;
		TextView tv_date;
		TextView tv_content;
		ImageView im_picture;
		ImageView.ScaleType defaultScaleType;
	}
}
