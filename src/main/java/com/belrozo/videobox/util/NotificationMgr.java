package com.belrozo.videobox.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** The client's posted notifications. */
public final class NotificationMgr {
    private NotificationMgr() {
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }
}
