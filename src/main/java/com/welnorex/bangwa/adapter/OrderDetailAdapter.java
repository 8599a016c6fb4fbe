/*
 * Lists the products of one order without any actions, using the same row layout and ViewHolder as
 * the comment list. getView reuses rows through the view tag and rebinds name, price, quantity,
 * spec text and image on each call. The price goes through StringUtils.decimals before display,
 * and an empty image path clears the picture so recycled rows never show stale images.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.MyOrderDetailModel;
import com.welnorex.bangwa.model.OrderDetailModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Held by reference; the caller must call notifyDataSetChanged after changing it.
     */
    private ArrayList<OrderDetailModel> list;
    private Context c;
    private MyOrderDetailModel myOrderDetailModel;

    public OrderDetailAdapter(Context c, ArrayList<OrderDetailModel> list, MyOrderDetailModel myOrderDetailModel) {
        this.list = list;
        this.c = c;
        this.myOrderDetailModel = myOrderDetailModel;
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
            convertView = layoutInflater.inflate(R.layout.orders_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.od_price = (TextView) convertView.findViewById(R.id.od_price);
            viewHolder.od_number = (TextView) convertView.findViewById(R.id.od_number);

            viewHolder.od_detail = (LinearLayout) convertView.findViewById(R.id.od_detail);

            viewHolder.od_image = (ImageView) convertView.findViewById(R.id.od_image);
            viewHolder.od_name = (TextView) convertView.findViewById(R.id.od_name);
            viewHolder.od_color_size = (TextView) convertView.findViewById(R.id.od_color_size);
            // tv_comment is looked up but never set in getView, so its visibility and click
            // behavior come only from the layout.
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrderDetailModel info = list.get(position);

        viewHolder.od_name.setText(info.productName);
        // Unlike the other fields, allPrice is passed through StringUtils.decimals and not shown
        // as stored.
        viewHolder.od_price.setText("价格：￥" + StringUtils.decimals(info.allPrice));
        viewHolder.od_number.setText("    数量：" + info.productNumber);
        // Spec text: both parts joined with spaces, parameter2 first. Otherwise the non-empty one
        // is shown, and if neither is present the text is cleared.
        if (!StringUtils.isEmpty(info.parameter2) && !StringUtils.isEmpty(info.parameter)) {
            viewHolder.od_color_size.setText(info.parameter2 + "     " + info.parameter);
        } else if (!StringUtils.isEmpty(info.parameter2))
            viewHolder.od_color_size.setText(info.parameter2);
        else if (!StringUtils.isEmpty(info.parameter))
            viewHolder.od_color_size.setText(info.parameter);
        else
            viewHolder.od_color_size.setText("");

        // Clearing the drawable in the else branch stops a recycled row from keeping another
        // product's image while this one has none.
        if (!StringUtils.isEmpty(info.productImage)) {
            BaseApplication.getInstance().getImageWorker().loadBitmap(info.productImage, viewHolder.od_image);
        } else {
            viewHolder.od_image.setImageDrawable(null);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView od_price, od_number, od_name, od_color_size, tv_comment;
        ImageView od_image;
        LinearLayout od_detail;
    }
}
