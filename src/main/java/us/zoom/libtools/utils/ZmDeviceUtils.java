package us.zoom.libtools.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import us.zoom.libtools.ZmBaseApplication;

/** Device checks. */
public final class ZmDeviceUtils {
    private ZmDeviceUtils() {
    }

    /** A tablet is a screen at least 600dp wide at its smallest. */
    public static boolean isTabletNew(@Nullable Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletNew() {
        return isTabletNew(ZmBaseApplication.getInstance());
    }

    /** The ABI the device prefers (the first it supports). */
    public static String getPreferredCpuABI() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
