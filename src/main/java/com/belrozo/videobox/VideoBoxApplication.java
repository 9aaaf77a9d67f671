package com.belrozo.videobox;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Objects;

import us.zoom.libtools.ZmBaseApplication;

/** Access to the running application for the client's screens. */
public final class VideoBoxApplication {
    private VideoBoxApplication() {
    }

    /** The running application; it exists once the application has been created. */
    @NonNull
    public static Context getNonNullInstance() {
        return Objects.requireNonNull(ZmBaseApplication.getInstance(), "application not created");
    }
}
