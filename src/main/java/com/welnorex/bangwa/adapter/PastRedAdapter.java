/*
 * Lists RedPacketModel entries in one fixed style: value, card number, and start and end times. On
 * every row the img_over marker is shown, tv_time is hidden and the background is ucoupon. Rows
 * are reused through a ViewHolder kept in the view tag, and that style is reapplied on every bind.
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

public class PastRedAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Kept by reference; the adapter reads it live, so changes need notifyDataSetChanged.
     */
    private ArrayList<RedPacketModel> list;
    private Context c;

    public PastRedAdapter(Context c, ArrayList<RedPacketModel> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.red_packet_item, null);
            viewHolder = new ViewHolder();
            viewHolder.rl_background = (RelativeLayout) convertView.findViewById(R.id.rl_background);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_red_money = (TextView) convertView.findViewById(R.id.tv_red_money);
            viewHolder.tv_red_number = (TextView) convertView.findViewById(R.id.tv_red_number);

            viewHolder.tv_useful_time = (TextView) convertView.findViewById(R.id.tv_useful_time);
            viewHolder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            viewHolder.img_over = (ImageView) convertView.findViewById(R.id.img_over);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RedPacketModel info = list.get(position);
        // The four text fields are shown exactly as the model holds them, with no formatting.
        viewHolder.tv_red_money.setText(info.exp_value);
        viewHolder.tv_red_number.setText(info.card_number);
        viewHolder.tv_useful_time.setText(info.starttime);
        viewHolder.tv_end_time.setText(info.endtime);
        // These three settings never change, but they are still applied on every bind, so each row
        // looks the same no matter which layout defaults it was inflated with.
        viewHolder.img_over.setVisibility(View.VISIBLE);
        viewHolder.tv_time.setVisibility(View.GONE);
        viewHolder.rl_background.setBackgroundResource(R.drawable.ucoupon);
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout rl_background;
        private TextView tv_time, tv_red_money, tv_red_number, tv_useful_time, tv_end_time;
        private ImageView img_over;
    }

}
