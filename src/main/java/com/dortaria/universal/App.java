package com.dortaria.universal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dortaria.universal.util.Log;

import java.util.Arrays;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.module.StandInServices;

public class App extends ZmBaseApplication {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StandInServices.install();
    }

    /** Whether the manifest declares the permission. */
    public static boolean checkHaveDeclaredPermission(String permission) {
        try {
            PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e.getClass().getName(), String.format("%s: App:checkHaveDeclaredPermission() - %s", e.getClass().getName(), e.getMessage()), e);
            return false;
        }
    }
}
