package us.zoom.libtools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/** Whether an intent has an activity to go to. */
public class IntentResolver {

    public static boolean isIntentResolvable(@NonNull Context context, @NonNull Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
