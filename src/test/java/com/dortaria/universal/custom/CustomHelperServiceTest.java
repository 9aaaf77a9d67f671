/*
 * Checks that removing the app task while a meeting runs makes the helper service leave the
 * meeting, finish the meeting screen and stop itself. MeetingRun opens the screen in a video
 * meeting first, and the service is created and started before onTaskRemoved is called.
 */
package com.dortaria.universal.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class CustomHelperServiceTest {
    @Test
    public void removingTheTaskLeavesTheMeeting() throws Exception {
        MeetingRun.reset();
        CustomMeetingActivity screen = MeetingRun.open(MeetingRun.meeting("video"), new JSONObject());
        CustomHelperService service = Robolectric.buildService(CustomHelperService.class).create().startCommand(0, 1).get();

        service.onTaskRemoved(new Intent());
        // Idling runs the posted leave and finish steps before the state is checked.
        MeetingRun.idle();
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        assertTrue(screen.isFinishing() && shadowOf(service).isStoppedBySelf());
    }
}
