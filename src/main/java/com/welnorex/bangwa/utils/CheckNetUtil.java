package com.welnorex.bangwa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welnorex.bangwa.activity.LoadingFailedActivity;

public class CheckNetUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Without a network, opens the loading-failed screen titled title; activity is kept under
	 * activityName so that screen can close it when the user goes back.
	 */
	public static void goLoadingFailed(Context context, String title, Activity activity, String activityName) {
		if (!isNetworkAvailable(context)) {
			ActiviityManagerUtil.addActivity(activityName, activity);
			Intent intent = new Intent(context, LoadingFailedActivity.class);
			intent.putExtra(LoadingFailedActivity.TAG, title);
			intent.putExtra(LoadingFailedActivity.DESTROY_ACTIVITY_NAMA, activityName);
			context.startActivity(intent);
		}
	}
}
