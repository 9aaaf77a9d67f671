/*
 * Robolectric tests of the meeting screen opened through MeetingRun.open: switching between the
 * gallery and the single-speaker scene, paging and pinning with the DPad and the nextVideo button,
 * the watermark, the hidden SDK views, and leaving when the user was auto-logged out. setUp resets
 * the singletons and adds two remote users with video before any test calls open, so the gallery
 * starts with two tiles. The click and key helpers run the main looper after each input so that
 * the assertions read the settled views.
 */
package com.dortaria.universal.custom;

import static org.junit.Assert.*;
import static com.dortaria.universal.custom.MeetingRun.idle;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.conference.ui.view.viewpager.ZmConfContentViewPager;
import com.dortaria.universal.R;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import us.zoom.sdk.*;

@RunWith(RobolectricTestRunner.class)
public class CustomMeetingActivityVideoTest {
    /**
     * Null until open runs; v, shown, click and key all need it.
     */
    private CustomMeetingActivity screen;
    private InMeetingService service;
    /**
     * Bob's user id as returned by addRemoteUser; the first test expects this id pinned.
     */
    private long bob;

    @Before
    public void setUp() throws Exception {
        MeetingRun.reset();
        service = ZoomSDK.getInstance().getInMeetingService();
        // Bob is added before Carol, and the screen pins him as the first video.
        bob = service.addRemoteUser("Bob", false, true);
        service.addRemoteUser("Carol", false, true);
    }

    private <T extends View> T v(int id) {
        return screen.findViewById(id);
    }

    private void open() throws Exception {
        screen = MeetingRun.open(MeetingRun.meeting("video"), new JSONObject().put("no_titlebar", true));
    }

    /** The gallery's tile count or the active speaker. */
    private String shown() {
        // Page 2 of the content pager counts as the gallery; any other page reads the speaker
        // label, for example "Bob (pinned)".
        return ((ZmConfContentViewPager) v(R.id.videoView)).getCurrentItem() == 2
                ? "gallery of " + ((RecyclerView) v(R.id.recyclerView)).getAdapter().getItemCount()
                : ((TextView) v(R.id.txtActiveSpeaker)).getText().toString();
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    private void key(int keyCode) {
        // Only an ACTION_UP event is dispatched, with no ACTION_DOWN before it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    @Test
    public void startsInTheGalleryWithTheFirstVideoPinnedAndTogglesTheScene() throws Exception {
        open();
        assertEquals("gallery of 2", shown());
        assertEquals(bob, service.getInMeetingVideoController().getPinnedUser());
        assertEquals(R.drawable.ic_single, shadowOf(((ImageView) v(R.id.allVideo)).getDrawable()).getCreatedFromResId());
        click(R.id.allVideo);
        assertEquals("Bob (pinned)", shown());
        assertEquals(R.drawable.ic_all, shadowOf(((ImageView) v(R.id.allVideo)).getDrawable()).getCreatedFromResId());
        click(R.id.allVideo);
        assertEquals("gallery of 2", shown());
    }

    @Test
    public void nextVideoAndTheDPadSwitchScenesPagesAndPins() throws Exception {
        for (String name : new String[] {"Dan", "Eve", "Fay"}) {
            // With five remote users, DPad right from the first gallery page leaves a second page
            // with a single tile.
            service.addRemoteUser(name, false, true);
        }
        open();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("gallery of 1", shown());
        click(R.id.nextVideo);
        assertEquals("Bob (pinned)", shown());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Carol (pinned)", shown());
        // After Carol's pin, going back to the gallery and one page left, nextVideo is expected to
        // pin Dan, the user after Carol.
        click(R.id.allVideo);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        click(R.id.nextVideo);
        assertEquals("Dan (pinned)", shown());
        for (int i = 0; i < 3; i++) {
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("Fay (pinned)", shown());
    }

    @Test
    public void showsTheWatermarkAndHidesTheSdkExtras() throws Exception {
        open();
        // Ten seconds of looper time let delayed tasks such as the watermark's run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, v(R.id.watermark).getVisibility());
        // The text joins "Universal: " with the username "ann" stored by MeetingRun.select.
        assertEquals("Universal: ann", ((TextView) v(R.id.watermark)).getText().toString());
        for (int id : new int[] {R.id.panelThumbnail, R.id.thumbnailRenderView, R.id.imgViewApps, R.id.tipLayer}) {
            assertEquals(View.GONE, v(id).getVisibility());
        }
    }

    @Test
    public void aDestroyedScreenShowsNoMoreWatermark() throws Exception {
        open();
        // onDestroy is called directly and the same ten seconds then pass; the watermark must stay
        // INVISIBLE, so no delayed task shows it after destruction.
        screen.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.INVISIBLE, v(R.id.watermark).getVisibility());
    }

    @Test
    public void anAutoLoggedOutUserLeavesOnJoining() throws Exception {
        // Set before open so the flag is already in place when the join completes.
        CustomAppState.getInstance().setIsAutoLoggedOut(true);
        open();
        // An idle meeting status shows the joined meeting was left again.
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        assertTrue(screen.isFinishing());
    }
}
