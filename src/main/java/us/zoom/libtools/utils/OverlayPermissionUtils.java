package us.zoom.libtools.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

/** The "display over other apps" permission that floating windows need. */
public class OverlayPermissionUtils {

    public static boolean canDrawOverlays(@NonNull Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** True where the permission is granted by the user in settings and is not granted yet. */
    public static boolean shouldRequestOverlayPermission(@NonNull Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !canDrawOverlays(context);
    }
}
