package us.zoom.uicommon.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;

/** Formats and compares times given in epoch milliseconds, in the device's time zone. */
public final class TimeFormatUtils {
    private TimeFormatUtils() {
    }

    /** A day title: "Today", "Yesterday", else the weekday and date (with the year when not this year). */
    public static String formatStyleV3(Context context, long timeMs) {
        if (isToday(timeMs) || isYesterday(timeMs)) {
            return DateUtils.getRelativeTimeSpanString(timeMs, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
        }
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL;
        if (day(timeMs).getYear() != LocalDate.now().getYear()) {
            flags |= DateUtils.FORMAT_SHOW_YEAR;
        }
        return DateUtils.formatDateTime(context, timeMs, flags);
    }

    public static boolean isToday(long timeMs) {
        return day(timeMs).equals(LocalDate.now());
    }

    public static boolean isYesterday(long timeMs) {
        return day(timeMs).equals(LocalDate.now().minusDays(1));
    }

    /** Calendar days from the first time's day to the second's (negative when earlier). */
    public static int daysBetween(long fromMs, long toMs) {
        return (int) ChronoUnit.DAYS.between(day(fromMs), day(toMs));
    }

    /** Hours and minutes, "HH:mm". */
    public static String formatTimeMin(long timeMs) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMs));
    }

    private static LocalDate day(long timeMs) {
        return Instant.ofEpochMilli(timeMs).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
