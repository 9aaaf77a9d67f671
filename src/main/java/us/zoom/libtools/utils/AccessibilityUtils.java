/*
 * Looks up the AccessibilityManager from the given context, and every check answers false when the
 * context or the service is missing.
 */
package us.zoom.libtools.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.StringRes;

/** Accessibility state and announcements. */
public final class AccessibilityUtils {
    private AccessibilityUtils() {
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = manager(context);
        return am != null && am.isEnabled();
    }

    /** A spoken-feedback service (a screen reader) is on. */
    public static boolean isSpokenFeedbackEnabled(Context context) {
        AccessibilityManager am = manager(context);
        // Enabled alone is true for any accessibility service, even one that only reads events;
        // the spoken-feedback list narrows it to screen readers.
        return am != null && am.isEnabled()
                && !am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).isEmpty();
    }

    public static void announceForAccessibility(View view, @StringRes int textRes) {
        if (view != null) {
            // The text is resolved through the view's own context, so it follows that context's
            // locale; a null view does nothing.
            view.announceForAccessibility(view.getContext().getString(textRes));
        }
    }

    private static AccessibilityManager manager(Context context) {
        return context == null ? null : (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }
}
