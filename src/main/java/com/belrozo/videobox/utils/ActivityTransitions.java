package com.belrozo.videobox.utils;

import android.app.Activity;

import androidx.annotation.AnimRes;

/** The enter and exit animations of the next activity change. */
public final class ActivityTransitions {
    private ActivityTransitions() {
    }

    public static void setTransition(Activity activity, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}
