/*
 * Callback base for requests: subclasses must handle the raw JSON string in onComplete, and the
 * three default hooks each close the progress dialog, with onError and onException also logging.
 */
package com.welnorex.bangwa.api;

import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;

public abstract class ApiListener {
    public void onStart() {
        ProgressDialogUtil.closeProgressDialog();

    }

    public abstract void onComplete(String json);

    public void onError(String errstr) {
        ProgressDialogUtil.closeProgressDialog();
        LogUtil.e(errstr);
    }

    public void onException(Exception e) {
        ProgressDialogUtil.closeProgressDialog();
        LogUtil.ErrorLog(e);
    }

}
