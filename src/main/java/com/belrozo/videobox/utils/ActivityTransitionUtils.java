package com.belrozo.videobox.utils;

import android.app.Activity;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;

public class ActivityTransitionUtils {

    /** The animations of the activity change just started or finished. */
    public static void overridePendingTransition(@NonNull Activity activity, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        ActivityTransitions.setTransition(activity, enterAnim, exitAnim);
    }
}
