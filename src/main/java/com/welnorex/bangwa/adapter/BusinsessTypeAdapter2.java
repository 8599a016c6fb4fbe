package com.welnorex.bangwa.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.welnorex.bangwa.R;

public class BusinsessTypeAdapter2 {
	public static int[] typeId = { 0, 1, 2 };
	private static ArrayAdapter<String> adapter = null;

	/**
	 * Built on the first call and cached statically; later calls reuse it and ignore their
	 * Context, keeping the first context's strings.
	 */
	public static ArrayAdapter<String> getAdapter(Context c) {

		if (adapter == null) {
			String[] types = new String[] { c.getString(R.string.type_select),
					c.getString(R.string.type_personal),
					c.getString(R.string.type_enterprise) };
			adapter = new ArrayAdapter<String>(c,
					android.R.layout.simple_spinner_item, types);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		return adapter;
	}

}
