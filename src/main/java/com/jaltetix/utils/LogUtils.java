package com.jaltetix.utils;

import android.util.Log;

import com.jaltetix.BuildConfig;

/**
 * Logging helpers. The parts of a message are joined; null parts are written as "null".
 * Safe to call from any thread.
 */
public class LogUtils {

    private static final String TAG = "Jaltetix";

    public static boolean IS_DEBUGGABLE = BuildConfig.DEBUG;

    public static void d(String... parts) {
        if (IS_DEBUGGABLE) {
            Log.d(TAG, join(parts));
        }
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    private static String join(String... parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }
}
