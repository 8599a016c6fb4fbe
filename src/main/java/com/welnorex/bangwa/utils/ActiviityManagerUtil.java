package com.welnorex.bangwa.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps activities by name so that another screen can close them.
 */
public class ActiviityManagerUtil {
	private static Map<String, Activity> activities = new HashMap<String, Activity>();

	public static void addActivity(String name, Activity activity) {
		activities.put(name, activity);
	}

	public static void destoryActivity(String name) {
		Activity activity = activities.remove(name);
		if (activity != null) {
			activity.finish();
		}
	}
}
