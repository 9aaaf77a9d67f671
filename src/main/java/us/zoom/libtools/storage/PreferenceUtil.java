/*
 * Each call looks up the application context and the private zm_preferences file anew. Before the
 * application has started there is no context, so reads return the caller's default and writes are
 * dropped without notice.
 */
package us.zoom.libtools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import us.zoom.libtools.ZmBaseApplication;

/** The app's own settings in one SharedPreferences file. */
public class PreferenceUtil {
    private static final String FILE = "zm_preferences";

    private static SharedPreferences prefs() {
        Context context = ZmBaseApplication.getAppContext();
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean readBooleanValue(String key, boolean defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public static void saveBooleanValue(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply() updates memory at once and writes to disk in the background, so a read right
            // after already sees the new value.
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /** A copy of the stored set (Android forbids changing the one it returns), or defValues. */
    public static Set<String> readSetValues(String key, Set<String> defValues) {
        SharedPreferences prefs = prefs();
        Set<String> values = prefs == null ? null : prefs.getStringSet(key, null);
        return values == null ? defValues : new HashSet<>(values);
    }

    public static void saveSetValues(String key, Set<String> values) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // The set is copied before storing, so later changes by the caller don't reach the
            // stored value; a null set throws here.
            prefs.edit().putStringSet(key, new HashSet<>(values)).apply();
        }
    }
}
