package us.zoom.business.notification;

/** Kinds of notification the client posts; the name is the notification channel id. */
public enum NotificationType {
    REMINDER_AUTO_CALL_NOTIFICATION
}
