/*
 * Forwards info, warning and error messages to android.util.Log only while the debug flag is on.
 * The flag is volatile, so a change is seen by logging on other threads, such as those
 * HttpRequester starts.
 */
package com.lorviren.util;

import android.util.Log;

/**
 * Log output of the analytics client; silent unless debug is set.
 */
public final class Logger {

    private static volatile boolean sDebug = false;

    private Logger() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void info(String tag, String message) {
        if (sDebug) {
            // String.valueOf turns a null message, such as a missing exception message, into the
            // text null before it reaches Log.
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void warn(String tag, String message) {
        if (sDebug) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        if (sDebug) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
