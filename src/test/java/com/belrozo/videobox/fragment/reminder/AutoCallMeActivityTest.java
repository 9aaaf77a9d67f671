/*
 * Robolectric tests of the meeting reminder screen, reached the way a user reaches it: show()
 * posts notification 20, and each test opens the activity from that notification's saved content
 * intent. The first test checks the ringing state, the meeting and host text, and that accepting
 * joins with audio on and video off. The second runs decline, back and remind-later in turn, each
 * expecting the ring stopped, the notification cancelled and the screen closing. The third checks
 * that a new intent replaces the shown reminder, and that launches from recents or without a model
 * close at once.
 */
package com.belrozo.videobox.fragment.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTRingMgr;
import com.belrozo.videobox.utils.meeting.MeetingUtils;
import com.belrozo.videobox.view.schedule.ScheduleJoinHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class AutoCallMeActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The host id matches the caller registered in setUp, which is where the host text on screen
     * gets its name.
     */
    private final ReminderModel weekly =
            new ReminderModel(81234567890L, "mid-1", "Weekly sync", "host-1", "hana@example.com", false, true);

    @Before
    public void setUp() {
        // Only this first host is registered; the second reminder's host is not.
        MeetingUtils.addCaller("host-1", "Hana Host", "https://avatars.example/hana.png");
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /** Posts the reminder as its callers do and opens the screen from the notification. */
    private ActivityController<AutoCallMeActivity> openFromNotification(ReminderModel model) {
        AutoCallMeActivity.show(app, model);
        // Launches with the intent saved inside the notification's PendingIntent, so the screen
        // starts exactly as a tap on the notification would start it.
        Intent intent = shadowOf(shadowOf(notifications()).getNotification(20).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(AutoCallMeActivity.class, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theReminderRingsShowsTheMeetingAndJoinsWithTheChosenAudioAndVideo() {
        Activity a = openFromNotification(weekly).get();
        assertEquals("mid-1", PTRingMgr.getInstance().ringingMeetingId);
        assertEquals("Weekly sync", text(a, R.id.txtMeetingName));
        assertEquals("Hana Host(hana@example.com)", text(a, R.id.txtHostInfo));

        a.findViewById(R.id.btnAccept).performClick();
        ScheduleJoinHelper join = ScheduleJoinHelper.getInstance();
        assertEquals(81234567890L, join.joinedMeetingNumber);
        assertTrue("audio is on in the reminder", join.joinedWithAudio);
        assertFalse("video is off in the reminder", join.joinedWithVideo);
        assertNull(PTRingMgr.getInstance().ringingMeetingId);
        assertTrue(a.isFinishing());
    }

    @Test
    public void declineBackAndRemindLaterStopTheRingCancelTheNotificationAndClose() {
        Consumer<Activity> decline = a -> a.findViewById(R.id.btnDecline).performClick();
        Consumer<Activity> back = Activity::onBackPressed;
        Consumer<Activity> remindLater = a -> {
            a.findViewById(R.id.txRemindLater).performClick();
            // Idles the main looper so the remind-later dialog is showing before the item at index
            // 1 is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        };
        // Each action gets a fresh activity, and openFromNotification posts the notification again
        // before each one.
        for (Consumer<Activity> action : java.util.List.of(decline, back, remindLater)) {
            Activity a = openFromNotification(weekly).get();
            action.accept(a);
            assertNull(PTRingMgr.getInstance().ringingMeetingId);
            assertNull(shadowOf(notifications()).getNotification(20));
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void aNewReminderReplacesTheShownOneAndStaleLaunchesClose() {
        ActivityController<AutoCallMeActivity> controller = openFromNotification(weekly);
        ReminderModel review = new ReminderModel(85550001111L, "mid-2", "Design review", "host-2", "", false, false);
        // newIntent delivers the second reminder to the running activity, which has to redraw from
        // it.
        controller.newIntent(new Intent(app, AutoCallMeActivity.class).putExtra(AutoCallMeActivity.ARG_REMINDER_MODEL, review));
        assertEquals("Design review", text(controller.get(), R.id.txtMeetingName));
        assertEquals("", text(controller.get(), R.id.txtHostInfo));

        Intent fromRecents = new Intent(app, AutoCallMeActivity.class)
                .putExtra(AutoCallMeActivity.ARG_REMINDER_MODEL, weekly)
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        Intent withoutModel = new Intent(app, AutoCallMeActivity.class);
        for (Intent intent : java.util.List.of(fromRecents, withoutModel)) {
            // Stops any ring first, so the null check after the launch shows that these launches
            // do not start one.
            PTRingMgr.getInstance().stopRing();
            // Only create is run, because a screen that finishes in onCreate goes no further.
            Activity a = Robolectric.buildActivity(AutoCallMeActivity.class, intent).create().get();
            assertTrue(a.isFinishing());
            assertNull(PTRingMgr.getInstance().ringingMeetingId);
        }
    }
}
