/*
 * Wraps android.util.Log. Log writes at info level, while ErrorLog and e write at error level; the
 * forms without a tag use "Milo". hasLog is a constant, so setting it false turns every method
 * into a no-op.
 */
package com.welnorex.bangwa.utils;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "Milo";
    public static final boolean hasLog = true;

    public static void Log(String type, String msg) {

    	if (hasLog)
            Log.i(type, msg);
    }
    public static void Log(String msg) {
    	if (hasLog)
    		Log(TAG, msg);
    }
    public static void ErrorLog(Exception e) {
    	if (hasLog)
    		ErrorLog(TAG, e);
    }

    public static void ErrorLog(String type, Exception e) {
        if (hasLog)
            Log.e(type, "", e);
    }

    public static void e(String msg) {
        if(hasLog){
            Log.e(TAG,msg);
        }
    }
}
