/*
 * Reuses the two-line message rows for system messages and overrides both hooks, because
 * SystemMessageModel calls its time field addTime.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import com.welnorex.bangwa.model.SystemMessageModel;

import java.util.List;

/**
 * 系统消息列表
 */
public class NoticeListAdapter3 extends NoticeListAdapter2 {

	public NoticeListAdapter3(Context context, List<SystemMessageModel> list) {
		super(context, list);
	}

	@Override
	protected String getText(int position) {
		return ((SystemMessageModel) getItem(position)).title;
	}

	@Override
	protected String getTime(int position) {
		return ((SystemMessageModel) getItem(position)).addTime;
	}
}
