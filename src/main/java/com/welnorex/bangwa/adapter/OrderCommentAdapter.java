/*
 * Lists the products of one order, with each row showing name, price, quantity, spec text and
 * image, plus a comment button for items not yet reviewed. getView reuses rows through a
 * ViewHolder and rebinds every field on each call. The order-level MyOrderDetailModel supplies the
 * order id. When the button is tapped, that id goes to AddCommentActivity together with the item's
 * product id, image and table_type.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.AddCommentActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.MyOrderDetailModel;
import com.welnorex.bangwa.model.OrderDetailModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.ArrayList;

public class OrderCommentAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<OrderDetailModel> list;
    private Context c;
    /**
     * Shared by all rows. Only its orderId is read, and only when a comment button is tapped.
     */
    private MyOrderDetailModel myOrderDetailModel;

    public OrderCommentAdapter(Context c, ArrayList<OrderDetailModel> list, MyOrderDetailModel myOrderDetailModel) {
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
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrderDetailModel info = list.get(position);

        viewHolder.od_name.setText(info.productName);
        // allPrice is appended after the price label exactly as stored, with no rounding or
        // formatting.
        viewHolder.od_price.setText("价格：￥" + info.allPrice);
        viewHolder.od_number.setText("    数量：" + info.productNumber);
        // When both specs are present they are joined with spaces, parameter2 first. Otherwise the
        // non-empty one is shown. If both are empty the text is cleared.
        if (!StringUtils.isEmpty(info.parameter2) && !StringUtils.isEmpty(info.parameter)) {
            viewHolder.od_color_size.setText(info.parameter2 + "     " + info.parameter);
        } else if (!StringUtils.isEmpty(info.parameter2))
            viewHolder.od_color_size.setText(info.parameter2);
        else if (!StringUtils.isEmpty(info.parameter))
            viewHolder.od_color_size.setText(info.parameter);
        else
            viewHolder.od_color_size.setText("");

        // An empty image path clears the view, so a recycled row never shows the previous
        // product's picture.
        if (!StringUtils.isEmpty(info.productImage)) {
            BaseApplication.getInstance().getImageWorker().loadBitmap(info.productImage, viewHolder.od_image);
        } else {
            viewHolder.od_image.setImageDrawable(null);
        }
        // comment is checked for null before it is compared, so the boxed value is never unboxed
        // when null. Only 0 shows the button; null or any other value hides it.
        if (info.comment != null && info.comment == 0) {
            viewHolder.tv_comment.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, so a reused row opens the comment screen for
            // the item it currently shows.
            viewHolder.tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(c, AddCommentActivity.class);
                    // myOrderDetailModel is read at tap time, so it must not be null whenever a
                    // row with comment 0 can be tapped.
                    intent.putExtra("order_id", myOrderDetailModel.orderId);
                    intent.putExtra("product_id", info.productId);
                    intent.putExtra("product_image", info.productImage);
                    intent.putExtra("table_type", info.table_type);
                    c.startActivity(intent);
                }
            });
        } else {
            // The hidden button keeps its old listener, but a GONE view gets no taps, so that
            // listener never fires.
            viewHolder.tv_comment.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView od_price, od_number, od_name, od_color_size, tv_comment;
        ImageView od_image;
        LinearLayout od_detail;
    }
}
