/*
 * Shows information messages as two-line simple_list_item_2 rows, with the title in text1 and the
 * added time in text2. getText and getTime are the hooks a subclass overrides to read another
 * model.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnorex.bangwa.model.InformationMessageModel;

import java.util.List;

/**
 * 客户消息(良品推荐)列表
 */
public class NoticeListAdapter2 extends GroupAdapter {

	public NoticeListAdapter2(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getText(position));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(getTime(position));
		return convertView;
	}

	@Override
	protected String getText(int position) {
		// Items must be InformationMessageModel; a list of other models needs both getText and
		// getTime overridden.
		return ((InformationMessageModel) getItem(position)).title;
	}

	protected String getTime(int position) {
		return ((InformationMessageModel) getItem(position)).addtime;
	}
}
