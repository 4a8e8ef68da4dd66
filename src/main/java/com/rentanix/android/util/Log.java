/*
 * Logs a throwable at error level under one fixed tag, with a null message printed as the text
 * null.
 */
package com.rentanix.android.util;

/**
 * Logging shortcuts over android.util.Log.
 */
public final class Log {

    private static final String TAG = "rentanix";

    private Log() {
    }

    public static void e(Throwable tr) {
        android.util.Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }
}
