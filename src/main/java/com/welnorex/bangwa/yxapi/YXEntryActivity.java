/*
 * Receives messages from Yixin through ShareSDK's handler and ignores them.
 */
package com.welnorex.bangwa.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}

}
