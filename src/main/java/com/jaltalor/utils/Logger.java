/*
 * Thin wrappers over android.util.Log under one tag. log takes any object and prints null as
 * "null".
 */
package com.jaltalor.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "jaltalor";

    /** The debug switch the config code reads. */
    public static boolean enabled = false;

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}
