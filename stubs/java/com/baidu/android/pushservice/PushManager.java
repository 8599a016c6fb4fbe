// Stand-in for an outside push-message service (no registry serves it): there is no push server
// here, so starting the service does nothing and no message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
