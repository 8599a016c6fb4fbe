/*
 * Turns every adapter row into a child view at once, with no recycling, so it suits short lists.
 * setAdapter and setOnItemClickListener each rebuild all children. Later changes to the adapter's
 * data appear only when one of them is called again.
 */
package com.welnorex.bangwa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that shows every row of an adapter, for lists inside list rows.
 */
public class LinearLayoutForListView extends LinearLayout {
	private BaseAdapter adapter;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClicked(View v, Object o, int position);
	}

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		bindLinearLayout();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		bindLinearLayout();
	}

	private void bindLinearLayout() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// No convertView is passed, so getView creates a new view every time.
			final View v = adapter.getView(i, null, this);
			if (onItemClickListener != null) {
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// position is copied into a final local so that each listener reports its
						// own row. The item is read from the adapter at click time.
						onItemClickListener.onItemClicked(v, adapter.getItem(position), position);
					}
				});
			}
			addView(v);
		}
	}
}
