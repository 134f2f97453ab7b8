package com.brarodor.kopay.tagswriter;

import android.util.Log;

/**
 * Logs under one tag, and only while UIConstant.IS_DEBUG is set.
 */
public class MyLog {
    private static final String TAG = "TagsWriter";

    public static void d(String msg) {
        if (UIConstant.IS_DEBUG) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (UIConstant.IS_DEBUG) Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (UIConstant.IS_DEBUG) Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (UIConstant.IS_DEBUG) Log.e(TAG, msg);
    }
}
