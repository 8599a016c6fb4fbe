package com.welnorex.bangwa.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

	/**
	 * 应用是否已安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isApkInstalled(Context context, String packageName) {
		boolean installed = false;
		try {
			// Without extra flags only installed apps are found. Only
			// NameNotFoundException means the app is absent.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
