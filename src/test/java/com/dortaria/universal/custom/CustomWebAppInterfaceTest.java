/*
 * Checks that CustomWebAppInterface, bound to a Fragment, decodes Base64 meeting JSON, joins, and
 * starts CustomMeetingActivity from the fragment's activity. A string that is not Base64 makes
 * startMeeting return false and shows the parse error toast.
 */
package com.dortaria.universal.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomWebAppInterfaceTest {
    @Test
    public void aPageStartsAMeetingWithBase64Json() throws Exception {
        MeetingRun.reset();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        // commitNow attaches the fragment to the activity before the bridge is created and used.
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        CustomWebAppInterface bridge = new CustomWebAppInterface(page);

        // Base64.DEFAULT encoding of the same JSON that MeetingRun.meeting builds for the other
        // tests.
        assertTrue(bridge.startMeeting(Base64.encodeToString(MeetingRun.meeting("video").toString().getBytes(), Base64.DEFAULT)));
        MeetingRun.idle();
        assertEquals("Meeting joined successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(CustomMeetingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Braces and spaces are not valid Base64, so parsing fails before any join.
        assertFalse(bridge.startMeeting("{not base64}"));
        assertEquals("ERROR: Cannot parse meeting details, please try again later or report.", ShadowToast.getTextOfLatestToast());
    }
}
