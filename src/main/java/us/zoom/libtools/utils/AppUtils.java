/*
 * Reads facts from the running application, the current thread and the installed WebView. Methods
 * that use ZmBaseApplication answer 0 or null before the application has started instead of
 * failing.
 */
package us.zoom.libtools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import us.zoom.core.helper.ZmLogger;
import us.zoom.libtools.ZmBaseApplication;

/** Facts about the application and its process. */
public final class AppUtils {
    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    /** Logs an error when the named work runs off the main thread. */
    public static void checkMainThread(String what) {
        // A thread without a looper gets null here, which also differs from the main looper, so it
        // is logged too; nothing is thrown.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ZmLogger.error(TAG, "%s must run on the main thread, ran on %s", what, Thread.currentThread().getName());
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The application's version code, 0 when unknown. */
    public static int getBuildNumber() {
        Context context = ZmBaseApplication.getInstance();
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The long code holds versionCodeMajor in its upper 32 bits, and the int cast keeps
            // only the lower versionCode: major 1 with code 5 gives 5.
            return (int) info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Nullable
    public static String getWebViewUserAgent() {
        Context context = ZmBaseApplication.getInstance();
        return context == null ? null : WebSettings.getDefaultUserAgent(context);
    }

    /** Version name of the installed WebView package, "" when unknown. */
    public static String getWebViewVersion() {
        // Null when no WebView provider is found; a null versionName falls back the same way.
        PackageInfo info = WebView.getCurrentWebViewPackage();
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
