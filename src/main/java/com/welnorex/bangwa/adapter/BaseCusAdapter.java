/*
 * Gives subclasses a holder-based list adapter. A new row is built by getRawView, its views are
 * found once by initHolder and kept as the row's tag, and each bind passes that holder and the
 * item to initView. Count, item and id all come from dataList.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over dataList: a subclass builds a row (getRawView), finds its views once (initHolder)
 * and binds an item to them (initView).
 */
public abstract class BaseCusAdapter<T, H> extends BaseAdapter {
	protected Context context;
	/**
	 * Starts empty and is filled only by subclasses or callers, so the list shows no rows until
	 * then.
	 */
	protected List<T> dataList = new ArrayList<T>();

	public BaseCusAdapter(Context context) {
		this.context = context;
	}

	public abstract View getRawView(Context context);

	public abstract H initHolder(View rawView);

	public abstract void initView(H holder, int position, View convertView, ViewGroup parent, T model);

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			convertView = getRawView(context);
			holder = initHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The cast depends on every reused row having been built above, with its holder set as
			// the tag.
			holder = (H) convertView.getTag();
		}
		initView(holder, position, convertView, parent, getItem(position));
		return convertView;
	}

	protected void displayToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
