package com.dortaria.universal.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.ZoomSDK;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class CustomZoomSdkTest {
    private FragmentActivity host;
    private final MeetingRun.Messages messages = new MeetingRun.Messages();

    @Before
    public void setUp() throws Exception {
        MeetingRun.reset();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private Intent start(JSONObject meeting) throws Exception {
        MeetingRun.select(meeting, new JSONObject());
        assertTrue(CustomZoomSdk.getInstance().startMeeting(host, messages, meeting, false));
        MeetingRun.idle();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void initializesTheSdkAndJoinsByNumberAndPassword() throws Exception {
        Intent opened = start(MeetingRun.meeting("video"));

        assertEquals(CustomMeetingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("[NOTICE: Initializing SDK..., NOTICE: Joining meeting..., NOTICE: Connecting..., SUCCESS: Meeting joined successfully]",
                messages.lines.toString());
        InMeetingService service = ZoomSDK.getInstance().getInMeetingService();
        assertEquals("ann [stand-in]", service.getUserInfoById(service.getMyUserID()).getUserName());
        // configureMeetingUI's defaults: VoIP connected, microphone muted
        assertTrue(service.getInMeetingAudioController().isAudioConnected());
        assertTrue(service.getInMeetingAudioController().isMyAudioMuted());
    }

    @Test
    public void aTokenThatIsMalformedKeylessOrExpiredIsTheWrongToken() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        for (String token : new String[] {"not-a-jwt", MeetingRun.jwt("{\"exp\":" + (now + 60) + "}"),
                MeetingRun.jwt("{\"appKey\":\"k\",\"exp\":" + (now - 60) + "}")}) {
            messages.lines.clear();
            Intent opened = start(MeetingRun.meeting("video", "jwt_token", token));
            assertEquals("ERROR: Cannot initialize SDK: Wrong Token, please install Zoom App instead.", messages.last());
            assertEquals("market://details?id=us.zoom.videomeetings", opened.getData().toString());
            assertFalse(ZoomSDK.getInstance().isInitialized());
        }
    }

    @Test
    public void startsWithTheZakAsHost() throws Exception {
        start(MeetingRun.meeting("video", "user_zak", "zak-token"));

        assertEquals("SUCCESS: Meeting joined successfully", messages.last());
        assertTrue(ZoomSDK.getInstance().getMeetingService().isCurrentMeetingHost());
    }

    @Test
    public void joinsByTheMeetingLink() throws Exception {
        start(MeetingRun.meeting("video", "url_based", true,
                "meeting_join_url", "https://meet.example/j/" + MeetingRun.NUMBER + "?pwd=" + MeetingRun.PASSWORD));

        assertEquals("SUCCESS: Meeting joined successfully", messages.last());
    }

    @Test
    public void refusedJoinsAreReported() throws Exception {
        start(MeetingRun.meeting("video", "meeting_id", "12ab"));
        assertEquals("ERROR: Cannot Join Meeting: Error Code 1, please install Zoom App instead.", messages.last());

        start(MeetingRun.meeting("video", "meeting_password", "wrong"));
        assertEquals("ERROR: Connection failed, please try again & ensure not joined meeting from another device.",
                messages.lines.get(messages.lines.size() - 2));
        assertEquals("WARNING: Meeting ended", messages.last());

        start(MeetingRun.meeting("video", "url_based", true, "meeting_join_url", "https://meet.example/x"));
        assertEquals("ERROR: Cannot Join Meeting, please try again later., please install Zoom App instead.", messages.last());
    }

    @Test
    public void claimsHostWithTheHostKey() throws Exception {
        start(MeetingRun.meeting("video", "host_key", "111"));
        assertEquals("Cannot join as host", ShadowToast.getTextOfLatestToast());
        assertFalse(ZoomSDK.getInstance().getMeetingService().isCurrentMeetingHost());

        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        MeetingRun.idle();
        start(MeetingRun.meeting("video", "host_key", MeetingRun.HOST_KEY));
        assertEquals("Joined as Host", ShadowToast.getTextOfLatestToast());
        assertTrue(ZoomSDK.getInstance().getMeetingService().isCurrentMeetingHost());
    }

    @Test
    public void appliesTheSettingsAndReflectionOptions() throws Exception {
        Intent opened = start(MeetingRun.meeting("video", "setAutoConnectVoIPWhenJoinMeeting", false,
                "connectAudioWithVoIP", false, "reflection", new JSONObject().put("custom_meeting_id", "Town hall")));

        assertFalse(ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isAudioConnected());
        CustomMeetingActivity screen = Robolectric.buildActivity(CustomMeetingActivity.class, opened).setup().get();
        MeetingRun.idle();
        assertEquals("Meeting Town hall", ((TextView) screen.findViewById(R.id.txtMeetingNumber)).getText().toString());
    }
}
