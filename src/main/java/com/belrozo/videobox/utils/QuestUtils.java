package com.belrozo.videobox.utils;

import android.os.Build;

/** Whether the app runs on a Meta (Oculus) Quest headset. */
public final class QuestUtils {
    private QuestUtils() {
    }

    public static boolean isOculusQuest() {
        return "Oculus".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null && Build.MODEL.contains("Quest");
    }
}
