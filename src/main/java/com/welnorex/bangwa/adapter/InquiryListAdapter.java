/*
 * Shows inquiry entries as list rows with a product image, name, price, contact line, add time and
 * a reply-status button. getView reuses rows through a ViewHolder kept in the view tag, binds the
 * fields of the InquiryDetailModel at that position, and styles the status button from the entry's
 * state. Tapping a row's detail area opens InquiryDetailActivity with the entry id and the
 * userType given to the constructor.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.InquiryDetailActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.InquiryDetailModel;

import java.util.List;

public class InquiryListAdapter extends BaseAdapter {
	private List<InquiryDetailModel> list;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Set once at construction and passed unchanged to the detail screen as the "userType" extra.
	 */
	private int userType;

	public InquiryListAdapter(Context context, List<InquiryDetailModel> list, int userType) {
		this.list = list;
		this.context = context;
		this.userType = userType;
		layoutInflater = LayoutInflater.from(context);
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.inquiry_list_item,
					null);
			holder = new ViewHolder();
			holder.in_detail = (LinearLayout) convertView.findViewById(R.id.in_detail);
			holder.img_productImage = (ImageView) convertView
					.findViewById(R.id.img_productImage);
			holder.tv_productName = (TextView) convertView
					.findViewById(R.id.tv_productName);
			holder.tv_productItemNum = (TextView) convertView
					.findViewById(R.id.tv_productItemNum);
			holder.tv_contactor = (TextView) convertView
					.findViewById(R.id.tv_contactor);
			holder.tv_addTime = (TextView) convertView
					.findViewById(R.id.tv_addTime);
			holder.in_status = (Button)convertView.findViewById(R.id.in_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InquiryDetailModel info = list.get(position);
		// Loaded on every bind, so a recycled row's image is replaced by this entry's image.
		BaseApplication.getInstance().getImageWorker()
				.loadBitmap(info.productImage, holder.img_productImage);
		holder.tv_productName.setText(info.productName);
		holder.tv_productItemNum.setText(info.productPrice);
		// Contact name and telephone share one view and are separated by two spaces.
		holder.tv_contactor.setText(info.contactor+"  "+info.telephone);
		holder.tv_addTime.setText(info.addTime);
		// Only state "1" gets the replied style (green text, reply_yes background); every other
		// value gets the red not-replied style. state must not be null, since equals is called on
		// it.
		if (info.state.equals("1")) {
			holder.in_status.setText(" 已回复 ");
			holder.in_status.setTextColor(Color.parseColor("#00DB37"));
			holder.in_status.setBackgroundResource(R.drawable.reply_yes);
			
		} else {
			holder.in_status.setText(" 未回复 ");
			holder.in_status.setTextColor(Color.parseColor("#ffff0600"));
			holder.in_status.setBackgroundResource(R.drawable.reply_no);
		}
		// A new listener is set on each bind so that it captures this row's info rather than the
		// row the recycled view showed before.
		holder.in_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InquiryDetailActivity.class);
				intent.putExtra("id", info.id);
				intent.putExtra("userType", userType);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Fields are filled when a row is inflated and read back from the view tag on reuse.
	 */
	private class ViewHolder {
		TextView tv_addTime, tv_productName,
				tv_telephone, tv_productItemNum, tv_contactor;
		ImageView img_productImage;
		Button in_status;
		LinearLayout in_detail;
	}
}
