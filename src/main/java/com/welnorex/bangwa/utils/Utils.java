/*
 * Reads one string from the application's manifest meta-data.
 */
package com.welnorex.bangwa.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

	/** 读取 AndroidManifest.xml 中 application 的 meta-data 值，没有时为 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// Returns null when there is no meta-data bundle, when the key is absent, or when the
			// value was not stored as a string.
			if (metaData != null) {
				return metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is of this app's own package; any failure is logged and null is returned.
			LogUtil.ErrorLog(e);
		}
		return null;
	}
}
