/*
 * Writes debug and error lines under one tag. Each message goes through String.format first, so a
 * format that doesn't fit its arguments throws at the call.
 */
package com.fenreno.mobile.ad.base.utils;

import android.util.Log;

/**
 * The SDK's log, formatted with String.format.
 */
public final class Logger {

    private static final String TAG = "FenrenoAds";

    private Logger() {
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
