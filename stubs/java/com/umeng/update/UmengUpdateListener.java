// Stand-in for an outside app-update service's listener (no registry serves it). The status the
// stand-in answers is 1, "no update".
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
