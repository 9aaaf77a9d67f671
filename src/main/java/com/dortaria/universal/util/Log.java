package com.dortaria.universal.util;

/** The app's logger: error lines go to Android's log. */
public final class Log {
    private Log() { }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
