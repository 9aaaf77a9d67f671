/*
 * Thin pass-throughs to the activity's own methods. A null activity throws, and so does an intent
 * no activity resolves; IntentResolver can check for that first.
 */
package us.zoom.libtools.utils;

import android.app.Activity;
import android.content.Intent;

/** Starting activities from an activity. */
public final class ActivityCompatUtils {
    private ActivityCompatUtils() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
