/*
 * Thin wrappers over android.util.Log at debug and error level. The overloads without a tag use
 * the SDK's shared prefix as the tag.
 */
package com.ht.adsdk.core.utils;

import android.util.Log;

import com.ht.adsdk.core.constants.AppConst;

/**
 * SDK logging over android.util.Log.
 */
public class HTLog {

    private static final String TAG = AppConst.TAG_PRE;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
