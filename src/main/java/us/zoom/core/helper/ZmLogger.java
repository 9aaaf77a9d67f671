/*
 * Each method formats the message, then passes it with the tag to the matching android.util.Log
 * level; debug and error only forward to d and e.
 */
package us.zoom.core.helper;

import android.util.Log;

/** Client logger over android.util.Log; a message with arguments is a String.format pattern. */
public final class ZmLogger {
    private ZmLogger() {
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void debug(String tag, String msg, Object... args) {
        d(tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        e(tag, msg, args);
    }

    public static void error(String tag, Throwable t, String msg, Object... args) {
        Log.e(tag, format(msg, args), t);
    }

    private static String format(String msg, Object[] args) {
        // Without arguments the text is logged as is, so "50%" stays literal and a null message
        // logs "null". With arguments it is a pattern, so ("%d%%", 50) logs "50%", and a bad
        // pattern throws.
        return args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args);
    }
}
