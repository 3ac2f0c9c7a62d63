/*
 * Logs info messages under one fixed tag; setting isDebug to false silences them.
 */
package com.rallevik.superparttimejob.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

    private static final String TAG = "SuperPartTimeJob";
    //是否输出日志
    public static boolean isDebug = true;

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
