/*
 * Shows search-history strings as plain text rows, using GroupAdapter's default String getText.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;

import java.util.List;

/**
 * 搜索历史
 */
public class SearchKeysAdapter extends GroupAdapter {

	public SearchKeysAdapter(List<String> list, Context context) {
		super(context, list);
	}
}
