package com.valdafen.ancientbooks.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class ABLog {
    private static final String TAG = "AncientBooks";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
