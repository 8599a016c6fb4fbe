/*
 * Stores and reads long values in the preferences file named by PREFERENCE_NAME, which is separate
 * from the file SpUtil uses.
 */
package com.welnorex.bangwa.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "bangwa_common";

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded.
		return settings.edit().putLong(key, value).commit();
	}

	/** 没有保存过时为 -1 */
	public static long getLong(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A stored -1 cannot be told apart from a missing value.
		return settings.getLong(key, -1);
	}
}
