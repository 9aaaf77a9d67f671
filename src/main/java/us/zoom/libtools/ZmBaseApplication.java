package us.zoom.libtools;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

/** Base application class of the client: gives static access to the running application. */
public class ZmBaseApplication extends Application {
    @Nullable
    private static ZmBaseApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    @Nullable
    public static ZmBaseApplication getInstance() {
        return sInstance;
    }

    @Nullable
    public static Context getAppContext() {
        return sInstance;
    }

    @Nullable
    public static Context getContext() {
        return sInstance;
    }
}
