/*
 * Reads display, lock and theme state from a context or from the running application, and hides
 * the soft keyboard for a view. Methods taking a context need a non-null one. Before the
 * application has started, the theme checks report light.
 */
package us.zoom.libtools.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.uicommon.helper.ZmThemeHelper;

/** Screen state helpers. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getDisplayHeight(Context context) {
        // In pixels, read from the context's current resources, so the value changes with
        // orientation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen orientation, a Configuration.ORIENTATION_* value (2 is landscape). */
    public static int getRotation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isDeviceLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // False when the keyguard service is missing.
        return km != null && km.isKeyguardLocked();
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        // A view not attached to a window has no token, and then nothing is hidden.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Whether the application runs in night mode. */
    public static boolean isDarkMode() {
        Context context = ZmBaseApplication.getInstance();
        return context != null && ZmThemeHelper.isDarkMode(context);
    }

    public static boolean isLightTheme() {
        return !isDarkMode();
    }
}
