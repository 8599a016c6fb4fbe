// Stand-in for an outside messaging app's callback screen (no registry serves it): no such app is
// here, so no message ever reaches onReceiveMessageFromYX.
package cn.sharesdk.yixin.utils;

import android.app.Activity;

public class YixinHandlerActivity extends Activity {

    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
