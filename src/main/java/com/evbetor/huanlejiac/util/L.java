/*
 * Wraps android.util.Log for debug use only: each method does nothing unless App.isDebug is set.
 * The one-argument forms log under a tag built from the app name, and the error variant splits
 * long messages into chunks.
 */
package com.evbetor.huanlejiac.util;

import android.util.Log;

import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;

public class L {
    /**
     * The tag is built once, at class load, from the app_name string, which needs App's instance
     * to exist by then.
     */
    private static final String TAG = App.getInstance().getString(R.string.app_name) + "—Test";

    private L() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    public static void i(String msg) {
        if (App.isDebug)
            i(TAG, msg);
    }
    public static void d(String msg) {
        if (App.isDebug)
            d(TAG, msg);
    }
    public static void e(String msg) {
        if (App.isDebug)
            e(TAG, msg);
    }
    public static void v(String msg) {
        if (App.isDebug)
            v(TAG, msg);
    }
    public static void i(String TAG, String msg) {
        if (App.isDebug)
            Log.i(TAG, msg);
    }
    public static void d(String TAG, String msg) {
        if (App.isDebug)
            Log.d(TAG, msg);
    }
    public static void e(String TAG, String msg) {
        if (App.isDebug) {// 过长的日志分段输出
            // p is the chunk length. With a 10-character tag, p is 1991, so a 5000-character
            // message is logged as chunks of 1991, 1991 and 1018 characters.
            int p = 2001 - TAG.length();
            while (msg.length() > p) {
                Log.e(TAG, msg.substring(0, p));
                msg = msg.substring(p);
            }
            Log.e(TAG, msg);
        }
    }
    public static void v(String TAG, String msg) {
        if (App.isDebug)
            Log.v(TAG, msg);
    }
}
