package us.zoom.libtools.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** Status bar colour and icon style. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /**
     * Colours the status bar; lightStatusBar asks for dark icons (on a light bar); a transparent
     * bar lets the content show through.
     */
    public static void applyStatusBar(Activity activity, boolean lightStatusBar, @ColorRes int colorRes, boolean transparent) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(transparent ? Color.TRANSPARENT : ContextCompat.getColor(activity, colorRes));
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(lightStatusBar);
    }

    /**
     * Light theme: the given colour with dark icons. Dark theme or dark mode: a black bar with
     * light icons.
     */
    public static void setStatusBarStyle(Activity activity, boolean darkTheme, @ColorRes int colorRes, boolean darkMode) {
        boolean dark = darkTheme || darkMode;
        applyStatusBar(activity, !dark, dark ? android.R.color.black : colorRes, false);
    }
}
