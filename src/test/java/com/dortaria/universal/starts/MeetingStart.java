package com.dortaria.universal.starts;

import com.dortaria.universal.custom.CustomMeetingActivity;
import com.dortaria.universal.custom.MeetingRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.ZoomSDK;

/**
 * Start: joins a meeting as the app does (CustomZoomSdk.startMeeting against the meeting SDK stand-in, which
 * opens CustomMeetingActivity) with three remote users, once as a video meeting and once as an audio broadcast
 * with feedback hosted here; saves target/screens/meeting-video.png and meeting-audio_broadcast_with_feedback.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingStart {
    @Test
    public void start() throws Exception {
        for (String purpose : new String[] {"video", "audio_broadcast_with_feedback"}) {
            MeetingRun.reset();
            InMeetingService service = ZoomSDK.getInstance().getInMeetingService();
            for (String name : new String[] {"Bob (Carol)", "Dan", "Eve"}) {
                service.setRemoteUserMuted(service.addRemoteUser(name, false, true), !name.equals("Dan"));
            }
            CustomMeetingActivity screen = MeetingRun.open(MeetingRun.meeting(purpose, "is_host", true, "user_zak", "zak",
                    "show_all_users", true, "show_guarantor_name", true), new JSONObject().put("no_titlebar", true));
            Screens.save(screen, "meeting-" + purpose);
        }
    }
}
