package com.belrozo.videobox.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.belrozo.videobox.fragment.reminder.ReminderModel;

import us.zoom.videomeetings.R;

/** Posts the call-style notifications of the client. */
public final class BlockNumberMenuItem {
    /** The id of the meeting reminder notification; AutoCallMeActivity cancels it under this id. */
    public static final int REMINDER_NOTIFICATION_ID = 20;

    private BlockNumberMenuItem() {
    }

    /**
     * Posts the reminder of a meeting on the channel named by type; tapping it (or the full-screen
     * call on a locked device) starts the given intent.
     */
    public static void showNotification(Context context, Intent intent, String type, ReminderModel reminderModel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(type,
                    context.getString(R.string.zm_reminder_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, REMINDER_NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, type)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(reminderModel.getMeetingName())
                .setContentText(context.getString(R.string.zm_reminder_notification_text))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .setOngoing(true)
                .build();
        NotificationManagerCompat.from(context).notify(REMINDER_NOTIFICATION_ID, notification);
    }
}
