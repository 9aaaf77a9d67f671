/*
 * Holds only a notification channel id and a notification id.
 */
package com.dortaria.universal.custom;

public class MediaNotificationManager {
    public static final String NOTIFICATION_CHANNEL_ID = "radio_channel";
    public static final int NOTIFICATION_ID = 555;
}
