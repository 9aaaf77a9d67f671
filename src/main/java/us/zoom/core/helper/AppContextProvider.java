package us.zoom.core.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Objects;

import us.zoom.libtools.ZmBaseApplication;

/** The application context for code that has no context of its own. */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    @NonNull
    public static Context getContext() {
        return Objects.requireNonNull(ZmBaseApplication.getAppContext(), "the application has not started");
    }
}
