package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnorex.bangwa.activity.AllProductActivity;
import com.welnorex.bangwa.model.ProductCategoryModel;

import java.util.List;

/**
 * 商品分类的子类格子：点击打开该子类的商品
 */
public class ProductCategoryGridAdapter extends BaseAdapter {
	private Context context;
	private List<ProductCategoryModel.SubClass> list;

	public ProductCategoryGridAdapter(Context context, List<ProductCategoryModel.SubClass> list) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
		}
		final ProductCategoryModel.SubClass info = list.get(position);
		((TextView) convertView).setText(info.name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AllProductActivity.class);
				intent.putExtra("subTypeId", Integer.parseInt(info.id));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
