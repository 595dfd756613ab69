/*
 * Writes warning-level messages under one fixed tag, so every entry can be filtered together.
 */
package com.fenvabex.utils;

import android.util.Log;

/**
 * Writes to the log under one tag.
 */
public final class LogUtils {
    private static final String TAG = "fm-ads";

    private LogUtils() {
    }

    public static void W(String msg) {
        Log.w(TAG, msg);
    }
}
