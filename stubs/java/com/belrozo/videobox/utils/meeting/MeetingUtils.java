// Stand-in for the client's meeting helpers, which read the caller's profile from the engine. The
// callers are plain input: runs and tests add them.
package com.belrozo.videobox.utils.meeting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MeetingUtils {
    private static final Map<String, String[]> CALLERS = new ConcurrentHashMap<>();

    private MeetingUtils() {
    }

    public static void addCaller(String callerId, String name, String avatarUrl) {
        CALLERS.put(callerId, new String[]{name, avatarUrl});
    }

    /** {name, avatar URL} of the caller; nulls for a caller not known. */
    public static String[] getCallerNames(String callerId, String meetingId) {
        String[] names = callerId == null ? null : CALLERS.get(callerId);
        return names == null ? new String[2] : names.clone();
    }
}
