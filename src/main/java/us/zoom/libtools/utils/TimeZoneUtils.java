/*
 * Formats a zone's current UTC offset as signed hours and minutes, with daylight saving included.
 */
package us.zoom.libtools.utils;

import androidx.annotation.NonNull;

import java.util.TimeZone;

public class TimeZoneUtils {

    /** The zone's offset from UTC now, as "+08:00" / "-05:30". */
    @NonNull
    public static String getTimeZoneOffset(@NonNull String zoneId) {
        int minutes = TimeZone.getTimeZone(zoneId).getOffset(System.currentTimeMillis()) / 60000;
        // For example, -330 minutes gives "-05:30"; an unknown id falls back to GMT and gives
        // "+00:00".
        return String.format(java.util.Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
