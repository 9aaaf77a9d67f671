package us.zoom.core.helper;

import android.content.Context;

import androidx.annotation.NonNull;

/** The application context for code that has no context of its own; set once when the application starts. */
public final class AppContextProvider {

    private static Context sContext;

    private AppContextProvider() {
    }

    public static void init(@NonNull Context context) {
        sContext = context.getApplicationContext();
    }

    @NonNull
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("AppContextProvider.init was not called");
        }
        return sContext;
    }
}
