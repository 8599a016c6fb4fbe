// Stand-in for an outside usage-analytics service (no registry serves it): nothing is recorded or
// sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
