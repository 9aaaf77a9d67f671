package com.dortaria.universal.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.conference.ui.view.viewpager.ZmConfContentViewPager;
import com.dortaria.universal.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class CustomMeetingActivityVideoTest {
    private CustomMeetingActivity screen;
    private InMeetingService service;
    private long bob, carol;

    @Before
    public void setUp() throws Exception {
        MeetingRun.reset();
        service = ZoomSDK.getInstance().getInMeetingService();
        bob = service.addRemoteUser("Bob", false, true);
        carol = service.addRemoteUser("Carol", false, true);
    }

    private void open() throws Exception {
        screen = MeetingRun.open(MeetingRun.meeting("video"), new JSONObject().put("no_titlebar", true));
    }

    private int icon(int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String shown() {
        int page = ((ZmConfContentViewPager) screen.findViewById(R.id.videoView)).getCurrentItem();
        return page == 2 ? "gallery of " + ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount()
                : ((TextView) screen.findViewById(R.id.txtActiveSpeaker)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        MeetingRun.idle();
    }

    private void key(int keyCode) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        MeetingRun.idle();
    }

    @Test
    public void startsInTheGalleryWithTheFirstVideoPinnedAndTogglesTheScene() throws Exception {
        open();
        assertEquals("gallery of 2", shown());
        assertEquals(R.drawable.ic_single, icon(R.id.allVideo));
        assertEquals(bob, service.getInMeetingVideoController().getPinnedUser());

        click(R.id.allVideo);
        assertEquals("Bob (pinned)", shown());
        assertEquals(R.drawable.ic_all, icon(R.id.allVideo));
        click(R.id.allVideo);
        assertEquals("gallery of 2", shown());
    }

    @Test
    public void nextVideoLeavesTheGalleryThenPinsTheNextSenderAndWraps() throws Exception {
        open();
        click(R.id.nextVideo);
        assertEquals("Bob (pinned)", shown());
        click(R.id.nextVideo);
        assertEquals("Carol (pinned)", shown());
        click(R.id.nextVideo);
        assertEquals("Bob (pinned)", shown());
    }

    @Test
    public void dPadSwitchesScenesPagesAndPins() throws Exception {
        for (String name : new String[] {"Dan", "Eve", "Fay"}) {
            service.addRemoteUser(name, false, true);
        }
        open();
        assertEquals("gallery of 4", shown());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("gallery of 1", shown());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Bob (pinned)", shown());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Fay (pinned)", shown());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Bob (pinned)", shown());
    }

    @Test
    public void showsTheWatermarkAndHidesTheSdkExtras() throws Exception {
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        TextView watermark = screen.findViewById(R.id.watermark);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        assertEquals("Universal: ann", watermark.getText().toString());
        for (int id : new int[] {R.id.panelThumbnail, R.id.thumbnailRenderView, R.id.imgViewApps, R.id.tipLayer}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void anAutoLoggedOutUserLeavesOnJoining() throws Exception {
        CustomAppState.getInstance().setIsAutoLoggedOut(true);
        open();
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        assertTrue(screen.isFinishing());
    }
}
