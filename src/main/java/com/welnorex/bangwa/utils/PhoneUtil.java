/*
 * Opens the dialer with a number filled in. ACTION_DIAL does not place the call, so no call
 * permission is needed.
 */
package com.welnorex.bangwa.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtil {

	/** 打开拨号界面并填入号码 */
	public static void CallPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
