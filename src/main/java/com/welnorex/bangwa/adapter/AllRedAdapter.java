/*
 * Backs a list of red packets with recycled rows. getView inflates red_packet_item once per row
 * view and caches its children in a ViewHolder stored as the view's tag. On every call it writes
 * the model's value, number, start and end times, and picks badge and background from
 * coupon_status. A recycled row may still show another status's badge or background, so every
 * branch sets both badges and the background explicitly.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.model.RedPacketModel;

import java.util.ArrayList;

public class AllRedAdapter extends BaseAdapter {

	private ArrayList<RedPacketModel> list;
	private LayoutInflater layoutInflater;
	private Context c;

	public AllRedAdapter(Context c, ArrayList<RedPacketModel> list) {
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
		// Ids are plain positions, so they do not stay tied to a packet when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.red_packet_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rl_background=(RelativeLayout)convertView.findViewById(R.id.rl_background);
			// Keeps the background the layout was inflated with, because the other status branches
			// replace it and a reused row would otherwise have no way back to it.
			viewHolder.defaultBackground = viewHolder.rl_background.getBackground();
			viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_red_money = (TextView) convertView.findViewById(R.id.tv_red_money);
			viewHolder.tv_red_number = (TextView) convertView.findViewById(R.id.tv_red_number);
			viewHolder.tv_useful_time = (TextView) convertView.findViewById(R.id.tv_useful_time);
			viewHolder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
			viewHolder.img_use = (ImageView) convertView.findViewById(R.id.img_use);
			viewHolder.img_over = (ImageView) convertView.findViewById(R.id.img_over);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RedPacketModel info = list.get(position);
		viewHolder.tv_red_money.setText(info.exp_value);
		viewHolder.tv_red_number.setText(info.card_number);
		viewHolder.tv_useful_time.setText(info.starttime);
		viewHolder.tv_end_time.setText(info.endtime);
		// The time label is hidden for every row of this adapter.
		viewHolder.tv_time.setVisibility(View.GONE);
		// Status 2 shows the "use" badge and restores the row's inflated background.
		if (info.coupon_status == 2) {
			viewHolder.img_use.setVisibility(View.VISIBLE);
			viewHolder.img_over.setVisibility(View.GONE);
			viewHolder.rl_background.setBackgroundDrawable(viewHolder.defaultBackground);
		} else if(info.coupon_status == 3){
			viewHolder.img_use.setVisibility(View.GONE);
			viewHolder.img_over.setVisibility(View.VISIBLE);
			viewHolder.rl_background.setBackgroundResource(R.drawable.ucoupon);
		}else{
			viewHolder.img_use.setVisibility(View.GONE);
			viewHolder.img_over.setVisibility(View.GONE);
			viewHolder.rl_background.setBackgroundResource(R.drawable.coupon);
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout rl_background;
		Drawable defaultBackground;
		TextView tv_red_money;
		TextView tv_red_number;
		TextView tv_useful_time;
		TextView tv_end_time;
		TextView tv_time;
		ImageView img_use;
		ImageView img_over;
	}

}
