/*
 * Wraps one private SharedPreferences file for string values.
 */
package com.welnorex.bangwa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences store (BaseApplication.sp).
 */
public class SpUtil {
	private static final String NAME = "bangwa";
	private SharedPreferences sp;

	public SpUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		// defValue is returned when the key is absent.
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes on the calling thread and blocks until it is done. Its success result is
		// not passed back to the caller.
		sp.edit().putString(key, value).commit();
	}

	public void removeParam(String key) {
		sp.edit().remove(key).commit();
	}
}
