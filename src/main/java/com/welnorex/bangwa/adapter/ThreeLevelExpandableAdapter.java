/*
 * Builds a three-level list on ExpandableListView. The outer adapter supplies the first two
 * levels, and each second-level child is drawn as a nested ExpandableListView with one group.
 * SecondLevelAdapter maps that group to the outer child at (first, second) and its children to the
 * third level, and passes both outer indexes to the abstract hooks. Subclasses still implement
 * BaseExpandableListAdapter's group and child methods for the upper levels.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 三级列表: 每个二级项是一个内嵌的ExpandableListView, 其子项为第三级
 */
public abstract class ThreeLevelExpandableAdapter extends BaseExpandableListAdapter {
	protected Context mContext;
	/**
	 * May be null; a third-level tap is then still consumed but reported to no one.
	 */
	private AdapterView.OnItemClickListener mListener;

	public ThreeLevelExpandableAdapter(Context context, AdapterView.OnItemClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	public abstract int getThreeLevelCount(int firstLevelPosition, int secondLevelPosition);

	public abstract View getSecondLevleView(int firstLevelPosition, int secondLevelPosition, boolean isExpanded, View convertView, ViewGroup parent);

	public abstract View getThreeLevleView(int firstLevelPosition, int secondLevelPosition, int ThreeLevelPosition, View convertView, ViewGroup parent);

	public abstract Object getGrandChild(int groupPosition, int childPosition, int grandChildPosition);

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored, and each call builds a new nested list bound to an adapter that
		// remembers this group and child position.
		SecondLevelListView listView = new SecondLevelListView(mContext);
		listView.setGroupIndicator(null);
		listView.setAdapter(new SecondLevelAdapter(groupPosition, childPosition));
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if (mListener != null) {
					// The reported position is the third-level index within this second-level
					// item, and parent is the nested list, not the outer one.
					mListener.onItemClick(parent, v, childPosition, id);
				}
				// Returning true marks the click as handled, so the nested list does no default
				// handling of its own.
				return true;
			}
		});
		return listView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class SecondLevelAdapter extends BaseExpandableListAdapter {
		private int first, second;

		SecondLevelAdapter(int first, int second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public int getGroupCount() {
			// The nested list has exactly one group, the second-level item itself, so expanding it
			// shows the third level.
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return getThreeLevelCount(first, second);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return ThreeLevelExpandableAdapter.this.getChild(first, second);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getGrandChild(first, second, childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return getSecondLevleView(first, second, isExpanded, convertView, parent);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return getThreeLevleView(first, second, childPosition, convertView, parent);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/** 内嵌列表按内容全部展开测量高度 */
	static class SecondLevelListView extends ExpandableListView {
		public SecondLevelListView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Integer.MAX_VALUE >> 2, which is 536870911, fits below a MeasureSpec's two mode bits
			// and is taller than any content. With AT_MOST, the nested list measures all its rows
			// instead of scrolling inside the outer list.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
