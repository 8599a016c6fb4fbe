/*
 * Binds the cart items of one MyOrderModel into my_orders_child_item rows for the nested list
 * built by MyOrderAdapter. Each row shows the item's name, parameters, price, quantity and image.
 * A sales-return button is labelled from the item's return_status when the parent order's status
 * is 1 or 2, and hidden otherwise. Tapping that button sends user and item fields to
 * SalesReturnActivity, and tapping the detail area opens B2CGoodsDetaliActivity. The fields
 * userInfo and status are overwritten on every getView call.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.activity.SalesReturnActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.MyOrderModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.util.ArrayList;

public class MyOrderChildAdapter extends BaseAdapter {
	private Context c;
	private ArrayList<MyOrderModel.carts> list;
	private LayoutInflater layoutInflater;
	private UserModel userInfo;
	private int status;
	private String return_status;
	private MyOrderModel myOrderModel;
	
	/**
	 * The list is the model's carts by reference; if carts is null, getCount throws.
	 */
	public MyOrderChildAdapter(Context c, MyOrderModel myOrderModel) {
		this.myOrderModel = myOrderModel;
		this.list = myOrderModel.carts;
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

	private class ViewHolder {
		TextView or_title;
		TextView or_name;
		TextView or_price;
		TextView or_number;
		TextView or_total;
		ImageView or_image;
		Button or_button;
		LinearLayout or_detail;
		LinearLayout llfl_product_list;
		TextView tv_storename;
		TextView or_color_size;
		Button sales_return;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			
			convertView = layoutInflater.inflate(R.layout.my_orders_child_item, null);
			viewHolder = new ViewHolder();
			viewHolder.or_detail = (LinearLayout) convertView.findViewById(R.id.or_detail);
			
			viewHolder.or_image = (ImageView) convertView.findViewById(R.id.or_image);
			viewHolder.or_color_size = (TextView) convertView.findViewById(R.id.or_color_size);
			viewHolder.or_name = (TextView) convertView.findViewById(R.id.or_name);
			viewHolder.or_price = (TextView) convertView.findViewById(R.id.or_price);
			viewHolder.or_number = (TextView) convertView.findViewById(R.id.or_number);
			viewHolder.sales_return = (Button) convertView.findViewById(R.id.sales_return);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyOrderModel.carts info = list.get(position);
		// Refetched for every row. The return-button listener reads this field when it is clicked,
		// so it uses whatever user the latest bind fetched.
		userInfo = UserInfoUtils.getUserInfo();
		
		
		viewHolder.or_name.setText(info.productName);
		// Both parameters are joined with spaces when both are set; otherwise whichever one is set
		// is shown. When neither is set, the text is cleared.
		if(!StringUtils.isEmpty(info.parameter2)&&!StringUtils.isEmpty(info.parameter)){
			viewHolder.or_color_size.setText(info.parameter2+"     "+info.parameter);
		}else if(!StringUtils.isEmpty(info.parameter2)){
			viewHolder.or_color_size.setText(info.parameter2);
		}else if(!StringUtils.isEmpty(info.parameter)){
			viewHolder.or_color_size.setText(info.parameter);
		}else{
			viewHolder.or_color_size.setText("");
		}
		
		viewHolder.or_price.setText("￥" + StringUtils.decimals(info.allPrice));
		viewHolder.or_number.setText("数量:" + info.productNumber);
		// With no image URL the drawable is cleared, so a recycled row does not keep the previous
		// item's picture.
		if(!StringUtils.isEmpty(info.productImage)){
			BaseApplication.getInstance().getImageWorker().loadBitmap(info.productImage, viewHolder.or_image);
		}else{
			viewHolder.or_image.setImageDrawable(null);
		}
		// Taken from the parent order, so every row in this list gets the same value.
		status = myOrderModel.orderStatus;
		if (status == 1 || status == 2) {
			// If the user type is not 16, 32 or 64, or return_status is not one of "0" to "3"
			// (null included), the button keeps its text from the layout or from a recycled row.
			if (userInfo.type == 16 || userInfo.type == 32 || userInfo.type == 64) {
				if ("0".equals(info.return_status)) {
					viewHolder.sales_return.setText("退货受理");					
				} else if ("1".equals(info.return_status)) {
					viewHolder.sales_return.setText("退货中");					
				} else if ("2".equals(info.return_status)) {
					viewHolder.sales_return.setText("退货完成");					
				} else if ("3".equals(info.return_status)) {
					viewHolder.sales_return.setText("退货申请");					
				}
			}

		} else {
			// This is the only place that changes the button's visibility.
			viewHolder.sales_return.setVisibility(View.GONE);			
		}
		// Attached whether or not the button is visible.
		viewHolder.sales_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(c, SalesReturnActivity.class);
				int useid = userInfo.uid;
				int usetype = userInfo.type;
				int cart2_id = info.id;
				String product_id = info.productId;
				int table_type = info.table_type;
				String return_status = info.return_status;
				String productImage = info.productImage;
				String orderNumber = myOrderModel.orderNumber;
				String productName = info.productName;
				float productPrice = info.allPrice;
				intent.putExtra("uid", useid);
				intent.putExtra("type", usetype);
				intent.putExtra("cart2_id", cart2_id);
				// productId is a String, so parseInt throws NumberFormatException on a value such
				// as null or "12a" and ends the click there.
				intent.putExtra("product_id", Integer.parseInt(product_id));
				intent.putExtra("table_type", table_type);
				intent.putExtra("price", productPrice);
				intent.putExtra("Image", productImage);
				intent.putExtra("product_name", productName);
				intent.putExtra("number", orderNumber);
				intent.putExtra("return_status", return_status);
				c.startActivity(intent);
			}
		});
		viewHolder.or_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(c, B2CGoodsDetaliActivity.class);
				String pid = info.productId;
				// Incremented before sending; for example a table_type of 0 is sent as 1. The
				// return intent above sends the value unchanged.
				int table_type = info.table_type+1;
				intent.putExtra("id", pid);
				intent.putExtra("table_type", table_type);
				c.startActivity(intent);
			}
		});

		return convertView;

	}
}
