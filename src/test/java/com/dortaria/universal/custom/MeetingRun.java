/*
 * Shared fixture for the meeting tests. It holds the numbers of the single meeting the SDK learns
 * in reset, a singleton reset that clears static self-typed fields, builders for the meeting JSON
 * and its token, and select, which puts a meeting into CustomAppState. open joins through
 * CustomZoomSdk and builds the meeting screen from the started intent; idle drains the main
 * looper. Tests call reset first, then either select with startMeeting or open.
 */
package com.dortaria.universal.custom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomSDK;

/** What the meeting tests and the start share. */
public final class MeetingRun {
    /**
     * Registered in reset; meeting() puts in NUMBER and PASSWORD, and tests pass HOST_KEY to claim
     * host.
     */
    public static final String NUMBER = "8123456789", PASSWORD = "pw1", HOST_KEY = "424242";

    private MeetingRun() { }

    /** Robolectric keeps static fields between tests: the singletons start anew, the cloud knows one meeting. */
    public static void reset() throws Exception {
        // Only fields whose type is the declaring class are cleared; other static state, such as
        // flags, stays as it was.
        for (Class<?> type : new Class<?>[] {ZoomSDK.class, CustomAppState.class, CustomZoomSdk.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Runs after the clearing, so the meeting is added to the fresh SDK instance.
        ZoomSDK.getInstance().getMeetingService().addMeeting(NUMBER, PASSWORD, HOST_KEY);
    }

    public static String jwt(String payload) {
        // The third part is a fixed string, not computed from the header and payload.
        return part("{\"alg\":\"HS256\"}") + "." + part(payload) + ".c2ln";
    }

    private static String part(String json) {
        // URL-safe, unwrapped and unpadded, the form JWT parts use: the 2-byte "{}" encodes as 3
        // characters with no trailing "=".
        return Base64.encodeToString(json.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** A meeting's JSON as the backend hands it (read by CustomZoomSdk and by Meeting), plus the given keys. */
    public static JSONObject meeting(String purpose, Object... keyValues) throws Exception {
        JSONObject json = new JSONObject().put("name", "Weekly").put("purpose", purpose).put("meeting_id", NUMBER)
                .put("jwt_token", jwt("{\"sdkKey\":\"k1\",\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}"))
                .put("meeting_password", PASSWORD).put("username", "ann");
        // Pairs are read two at a time, and a later put overwrites a default key. An odd count
        // throws on keyValues[i + 1], and a non-String key throws a ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    public static void select(JSONObject meeting, JSONObject app) throws Exception {
        // The stored data holds both the meeting and app objects; a Meeting is built from the same
        // JSON and the username is set to "ann".
        CustomAppState.getInstance().setData(new JSONObject().put("meeting", meeting).put("app", app));
        CustomAppState.getInstance().setMeeting(new Meeting(meeting));
        CustomAppState.getInstance().setUsername("ann", null);
    }

    /** Joins through CustomZoomSdk; the meeting screen the SDK opens is shown while connecting. */
    public static CustomMeetingActivity open(JSONObject meeting, JSONObject app) throws Exception {
        select(meeting, app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The return value is ignored; the loop below detects the start instead.
        CustomZoomSdk.getInstance().startMeeting(host, new Messages(), meeting, false);
        Intent intent;
        // Runs one main-looper task at a time and stops as soon as an activity is started, so the
        // screen is built while the join is still connecting.
        while ((intent = shadowOf(host).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Robolectric does not launch the started intent itself, so the screen is built from it.
        CustomMeetingActivity screen = Robolectric.buildActivity(CustomMeetingActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    public static void idle() {
        // Runs only the tasks that are due now; tests that need delayed tasks advance time with
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What CustomZoomSdk tells its host, as "TYPE: message". */
    public static class Messages implements CustomZoomMessageReceiver {
        public final List<String> lines = new ArrayList<>();

        @Override
        public void receiveMessage(String message, CustomAppFragment.MessageType type) {
            // The type's string and the message, for example "SUCCESS: Meeting joined
            // successfully".
            lines.add(type + ": " + message);
        }

        @Override
        public void allowInteraction() {
        }

        String last(int back) {
            // last(0) is the newest line; a back at or beyond the list size throws
            // IndexOutOfBoundsException.
            return lines.get(lines.size() - 1 - back);
        }
    }
}
