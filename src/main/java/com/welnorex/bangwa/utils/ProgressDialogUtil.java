/*
 * Shows and dismisses one ProgressDialog and one custom Dialog kept in static fields. Each open
 * call replaces the stored reference, so a close dismisses only the most recently opened dialog of
 * that kind. A dialog opened earlier and still showing can no longer be reached from here.
 */
package com.welnorex.bangwa.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import com.welnorex.bangwa.R;

public class ProgressDialogUtil {
    private static ProgressDialog progressDialog;
    private static Dialog myDialog;

    public static void openProgressDialog(Context context, String title, String msg) {
        LogUtil.e("openProgressDialog " + context.getClass().getName());
        // A new dialog is built on every call, replacing the reference that the close methods use.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void openProgressDialog(Context context, String title, String msg, boolean cancelable) {
        LogUtil.e("openProgressDialog cancelable" + context.getClass().getName());
        // Builds and shows in one step, as an indeterminate spinner whose cancel behaviour follows
        // the cancelable flag.
        progressDialog = ProgressDialog.show(context, title, msg, true, cancelable);
    }

    /**
     * Same as the first variant, but the title and message are resolved from string resource ids.
     */
    public static void openProgressDialog(Context context, int titleId, int msgId) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(titleId));
        progressDialog.setMessage(context.getString(msgId));
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The message changes only while the dialog is showing; otherwise the call is ignored.
     */
    public static void setProgressDialogMsg(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
        }
    }

    /**
     * action only labels the log line; the dismissal is the same as in the variant without it.
     */
    public static void closeProgressDialog(String action) {
        LogUtil.Log("closeProgressDialog" + " Action:" + action);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void closeProgressDialog() {
        LogUtil.Log("closeProgressDialog");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Affects only the custom dialog; a ProgressDialog that is showing stays open.
     */
    public static void closeMyDialog() {
        LogUtil.Log("clossMyDialog");
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    public static void openMyDialog(Context context,String msg) {
        LogUtil.e("openMyDialog " + context.getClass().getName());
        // Uses the progress_dialog style with the dialog layout; the back key can cancel it.
        myDialog = new Dialog(context, R.style.progress_dialog);
        myDialog.setContentView(R.layout.dialog);
        myDialog.setCancelable(true);
        // A transparent window background leaves only the layout's own content visible.
        myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The view must be looked up after setContentView, since the layout is inflated there.
        TextView tv = (TextView) myDialog.findViewById(R.id.id_tv_loadingmsg);
        tv.setText(msg);
        if (myDialog != null && !myDialog.isShowing()) {
            myDialog.show();
        }
    }



}
