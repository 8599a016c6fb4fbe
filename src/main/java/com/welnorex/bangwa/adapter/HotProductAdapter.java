package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.B2CGoodsDetaliActivity;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.HotProductModel;
import com.welnorex.bangwa.utils.StringUtils;

import java.util.ArrayList;

/**
 * 热销商品：一行一列一个商品，点击打开商品详情
 */
public class HotProductAdapter extends BaseAdapter {
	private Context c;
	private LayoutInflater layoutInflater;
	private ArrayList<HotProductModel> list;

	public HotProductAdapter(Context c, ArrayList<HotProductModel> list) {
		this.c = c;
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
		ViewHolder viewHolder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.hot_product_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_hot_image = (ImageView) view.findViewById(R.id.hp_image);
			viewHolder.tv_hot_name = (TextView) view.findViewById(R.id.hp_name);
			viewHolder.tv_hot_price = (TextView) view.findViewById(R.id.hp_price);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final HotProductModel info = list.get(position);
		viewHolder.tv_hot_name.setText(info.name);
		viewHolder.tv_hot_price.setText("￥" + StringUtils.decimal(info.price));
		if (!StringUtils.isEmpty(info.image)) {
			BaseApplication.getInstance().getImageWorker()
					.loadBitmap(info.image, viewHolder.iv_hot_image);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(c, B2CGoodsDetaliActivity.class);
				intent.putExtra("id", info.id);
				c.startActivity(intent);
			}
		});
		return view;
	}

	private class ViewHolder {
		ImageView iv_hot_image;
		TextView tv_hot_name;
		TextView tv_hot_price;
	}
}
