// Stand-in for an outside social sharing and sign-in service (no registry serves it): there is
// nothing to set up, since nothing is ever shared and nobody is signed in.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
