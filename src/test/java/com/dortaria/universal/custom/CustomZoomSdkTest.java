/*
 * Tests CustomZoomSdk.startMeeting against the SDK that MeetingRun.reset leaves knowing one
 * meeting: token checks, joining by number and password or by link, starting as host with a ZAK,
 * claiming host with the host key, refused joins, and settings applied through options and
 * reflection. Each start builds meeting JSON with overrides, stores it in CustomAppState, calls
 * startMeeting, runs the looper and returns the activity that was started. That activity is either
 * the meeting screen or a store link. Messages gathers every "TYPE: message" line across all
 * starts in a test.
 */
package com.dortaria.universal.custom;

import static org.junit.Assert.*;
import static com.dortaria.universal.custom.MeetingRun.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.*;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class CustomZoomSdkTest {
    private FragmentActivity host;
    /**
     * Shared by every start in a test, so last(n) counts back across earlier joins too.
     */
    private final MeetingRun.Messages messages = new MeetingRun.Messages();

    @Before
    public void setUp() throws Exception {
        MeetingRun.reset();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private Intent start(Object... keyValues) throws Exception {
        // keyValues alternate key and value and replace the defaults set in MeetingRun.meeting.
        JSONObject meeting = MeetingRun.meeting("video", keyValues);
        MeetingRun.select(meeting, new JSONObject());
        // Asserted true even for the joins that refusedJoinsAreReported expects to fail later, so
        // a refusal appears only in the messages.
        assertTrue(CustomZoomSdk.getInstance().startMeeting(host, messages, meeting, false));
        idle();
        // Null if the join started no activity.
        return shadowOf(host).getNextStartedActivity();
    }

    private boolean isHost() {
        return ZoomSDK.getInstance().getMeetingService().isCurrentMeetingHost();
    }

    private void leave() {
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        idle();
    }

    @Test
    public void initializesTheSdkAndJoinsByNumberAndPassword() throws Exception {
        assertEquals(CustomMeetingActivity.class.getName(), start().getComponent().getClassName());
        // The four lines in order trace the progress from initialization to success.
        assertEquals("[NOTICE: Initializing SDK..., NOTICE: Joining meeting..., NOTICE: Connecting..., SUCCESS: Meeting joined successfully]",
                messages.lines.toString());
        InMeetingService service = ZoomSDK.getInstance().getInMeetingService();
        assertEquals("ann [stand-in]", service.getUserInfoById(service.getMyUserID()).getUserName());
        // With the default options, the join connects audio but leaves it muted.
        assertTrue(service.getInMeetingAudioController().isAudioConnected() && service.getInMeetingAudioController().isMyAudioMuted());
    }

    @Test
    public void aTokenThatIsMalformedKeylessOrExpiredIsTheWrongToken() throws Exception {
        // exp is in seconds since the epoch, as in MeetingRun.meeting.
        long now = System.currentTimeMillis() / 1000;
        // The three cases are a token that is not three dot-separated parts, a payload with no key
        // but a future exp, and a payload with appKey that expired 60 seconds ago. The default
        // token carries sdkKey instead, so either key name must count.
        for (String token : new String[] {"not-a-jwt", MeetingRun.jwt("{\"exp\":" + (now + 60) + "}"),
                MeetingRun.jwt("{\"appKey\":\"k\",\"exp\":" + (now - 60) + "}")}) {
            assertEquals("market://details?id=us.zoom.videomeetings", start("jwt_token", token).getDataString());
            assertEquals("ERROR: Cannot initialize SDK: Wrong Token, please install Zoom App instead.", messages.last(0));
        }
    }

    @Test
    public void startsWithTheZakAsHostOrJoinsByTheLink() throws Exception {
        // The ZAK makes this user host; leave runs before the next start so that no meeting is
        // still joined.
        start("user_zak", "zak-token");
        assertTrue(isHost());
        leave();
        // The link carries the number in its path and the password as pwd, matching the meeting
        // that reset registered.
        start("url_based", true, "meeting_join_url", "https://meet.example/j/" + MeetingRun.NUMBER + "?pwd=" + MeetingRun.PASSWORD);
        assertEquals("SUCCESS: Meeting joined successfully", messages.last(0));
        assertFalse(isHost());
    }

    @Test
    public void refusedJoinsAreReported() throws Exception {
        // "12ab" is not the one registered number, so the join is refused with an error code.
        start("meeting_id", "12ab");
        assertEquals("ERROR: Cannot Join Meeting: Error Code 1, please install Zoom App instead.", messages.last(0));
        // A wrong password gives two messages: the connection failure, second to last, then the
        // ended meeting.
        start("meeting_password", "wrong");
        assertEquals("ERROR: Connection failed, please try again & ensure not joined meeting from another device.", messages.last(1));
        assertEquals("WARNING: Meeting ended", messages.last(0));
        // A link with neither the number nor a pwd cannot be joined.
        start("url_based", true, "meeting_join_url", "https://meet.example/x");
        assertEquals("ERROR: Cannot Join Meeting, please try again later., please install Zoom App instead.", messages.last(0));
    }

    @Test
    public void claimsHostWithTheHostKey() throws Exception {
        // "111" differs from HOST_KEY, so the host claim fails; the test leaves and retries with
        // the right key.
        start("host_key", "111");
        assertEquals("Cannot join as host", ShadowToast.getTextOfLatestToast());
        leave();
        start("host_key", MeetingRun.HOST_KEY);
        assertEquals("Joined as Host", ShadowToast.getTextOfLatestToast());
        assertTrue(isHost());
    }

    @Test
    public void appliesTheSettingsAndReflectionOptions() throws Exception {
        // Both audio options set to false keep audio disconnected; the reflection value
        // custom_meeting_id becomes the "Meeting Town hall" label.
        Intent opened = start("setAutoConnectVoIPWhenJoinMeeting", false, "connectAudioWithVoIP", false,
                "reflection", new JSONObject().put("custom_meeting_id", "Town hall"));
        assertFalse(ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isAudioConnected());
        // The screen is built from the intent that start returned, because Robolectric does not
        // launch it.
        CustomMeetingActivity screen = Robolectric.buildActivity(CustomMeetingActivity.class, opened).setup().get();
        idle();
        assertEquals("Meeting Town hall", ((TextView) screen.findViewById(R.id.txtMeetingNumber)).getText().toString());
    }

    @Test
    public void reflectionCallsTheSetterThatTakesTheValue() throws Exception {
        // Three remote users, but a capacity of 2 passed by reflection to setGalleryViewCapacity
        // caps the gallery adapter at 2 items.
        for (String name : new String[] {"Bob", "Carol", "Dan"}) {
            ZoomSDK.getInstance().getInMeetingService().addRemoteUser(name, false, true);
        }
        CustomMeetingActivity screen = MeetingRun.open(MeetingRun.meeting("video", "reflection",
                new JSONObject().put("setGalleryViewCapacity", 2)), new JSONObject());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
