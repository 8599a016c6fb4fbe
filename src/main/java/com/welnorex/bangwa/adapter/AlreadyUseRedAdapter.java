/*
 * Backs a list of used red packets with recycled red_packet_item rows, cached through a ViewHolder
 * tag. Unlike the status-driven adapter, it draws every row the same way. It writes value, number,
 * validity times and the packet's experience text, shows the time label and use badge, and sets
 * the ucoupon background. Each call sets every changing view, so a recycled row keeps nothing from
 * its previous item.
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
import com.welnorex.bangwa.model.RedPacketModel;

import java.util.ArrayList;

public class AlreadyUseRedAdapter extends BaseAdapter {

	private ArrayList<RedPacketModel> list;
	private LayoutInflater layoutInflater;
	private Context c;

	public AlreadyUseRedAdapter(Context c, ArrayList<RedPacketModel> list) {
		this.list = list;
		this.c = c;
		layoutInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// The list must not be null; the adapter holds the caller's list itself rather than a
		// copy, so changes to it appear after notifyDataSetChanged.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.red_packet_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rl_background=(RelativeLayout)convertView.findViewById(R.id.rl_background);
			viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_red_money = (TextView) convertView.findViewById(R.id.tv_red_money);
			viewHolder.tv_use_time = (TextView) convertView.findViewById(R.id.tv_use_time);
			viewHolder.tv_red_number = (TextView) convertView.findViewById(R.id.tv_red_number);
			viewHolder.tv_useful_time = (TextView) convertView.findViewById(R.id.tv_useful_time);
			viewHolder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
			viewHolder.img_use = (ImageView) convertView.findViewById(R.id.img_use);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RedPacketModel info = list.get(position);
		viewHolder.tv_red_money.setText(info.exp_value);
		viewHolder.tv_red_number.setText(info.card_number);
		viewHolder.tv_useful_time.setText(info.starttime);
		viewHolder.tv_end_time.setText(info.endtime);
		// The use-time label shows the model's experience field.
		viewHolder.tv_use_time.setText(info.experience);
		// Shown here, while the all-packets adapter hides the same label; both inflate the same
		// layout.
		viewHolder.tv_time.setVisibility(View.VISIBLE);
		viewHolder.img_use.setVisibility(View.VISIBLE);
		viewHolder.rl_background.setBackgroundResource(R.drawable.ucoupon);
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout rl_background;
		TextView tv_red_money;
		TextView tv_red_number;
		TextView tv_useful_time;
		TextView tv_end_time;
		TextView tv_use_time;
		TextView tv_time;
		ImageView img_use;
	}

}
