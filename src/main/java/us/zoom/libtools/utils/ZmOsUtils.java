/*
 * Each check compares the running API level with a release and includes that release: M is 23, Q
 * is 29, R is 30.
 */
package us.zoom.libtools.utils;

import android.os.Build;

/** Platform level checks. */
public final class ZmOsUtils {
    private ZmOsUtils() {
    }

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
