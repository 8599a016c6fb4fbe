/*
 * Shows fixed category names as one-line text cells, and tapping one opens AllProductActivity with
 * the matching ids entry as "subTypeId". names and ids are parallel arrays indexed by position.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnorex.bangwa.activity.AllProductActivity;

/**
 * 分类格子：点击打开该分类的商品
 */
public class ProductClassifyAdapter extends BaseAdapter {
	private Context context;
	private String[] names;
	/**
	 * Must be at least as long as names, because the count comes from names while ids is read at
	 * the same index.
	 */
	private int[] ids;

	public ProductClassifyAdapter(Context context, String[] names, int[] ids) {
		this.context = context;
		this.names = names;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return ids[position];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(names[position]);
		// position is captured on each bind, so a recycled cell opens the category it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AllProductActivity.class);
				intent.putExtra("subTypeId", ids[position]);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
