/*
 * Builds a spinner adapter over three string resources: a select prompt, then personal, then
 * enterprise.
 */
package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.welnorex.bangwa.R;

public class BusinsessTypeAdapter2 {
	/**
	 * Three values equal to the indices of the entries getAdapter builds; index 0 is the select
	 * prompt.
	 */
	public static int[] typeId = { 0, 1, 2 };

	/**
	 * Built on each call from the given Context, using that context's strings.
	 */
	public static ArrayAdapter<String> getAdapter(Context c) {

		String[] types = new String[] { c.getString(R.string.type_select),
				c.getString(R.string.type_personal),
				c.getString(R.string.type_enterprise) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(c,
				android.R.layout.simple_spinner_item, types);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

}
