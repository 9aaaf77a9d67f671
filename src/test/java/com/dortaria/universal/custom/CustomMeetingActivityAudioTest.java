/*
 * Drives the audio meeting screen through MeetingRun. Each test builds a meeting of a given
 * purpose with key/value options and opens the screen with the shared app options. It then acts
 * through clicks, touches, remote users and chat sent from the in-meeting service, idling the main
 * looper after each step. The tests cover listen and speak controls, host remote commands,
 * participant chips, leave dialogs, header texts, audio-source blocking, and local recordings
 * listed, played, shared and deleted.
 */
package com.dortaria.universal.custom;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static com.dortaria.universal.custom.MeetingRun.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.*;
import android.media.AudioManager;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.dortaria.universal.R;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;

import us.zoom.sdk.*;

@RunWith(RobolectricTestRunner.class)
public class CustomMeetingActivityAudioTest {
    /**
     * App-level options passed to every open; a test puts flags here before calling open.
     */
    private final JSONObject app = new JSONObject();
    private CustomMeetingActivity screen;
    private InMeetingService service;
    private InMeetingAudioController audio;

    @Before
    public void setUp() throws Exception {
        MeetingRun.reset();
        // Async tasks run inline on the calling thread, so their work is finished by the time the
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = ZoomSDK.getInstance().getInMeetingService();
        audio = service.getInMeetingAudioController();
    }

    private <T extends View> T v(int id) {
        return screen.findViewById(id);
    }

    /**
     * keyValues alternate option name and value and are handed on to MeetingRun.meeting unchanged.
     */
    private void open(String purpose, Object... keyValues) throws Exception {
        screen = MeetingRun.open(MeetingRun.meeting(purpose, keyValues), app);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private int icon(int id) {
        // Icons are compared by the resource id the image's drawable was created from.
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        v(id).performClick();
        // Clicks usually post follow-up work, and idling runs it before the caller asserts.
        idle();
    }

    /** Clicks a button of the dialog shown last. */
    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Only the action of the event matters here; the clock is then advanced so timed work such as
     * the mute delay can run or stay pending.
     */
    private void touch(int action, long millis) {
        v(R.id.speak).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Leaving requires both an idle meeting status and a finishing screen.
     */
    private boolean left() {
        return ZoomSDK.getInstance().getMeetingService().getMeetingStatus() == MeetingStatus.MEETING_STATUS_IDLE && screen.isFinishing();
    }

    private void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
    }

    /** Lays the list of count rows out and returns it. */
    private RecyclerView list(int id, int count) {
        RecyclerView list = v(id);
        assertEquals(count, list.getAdapter().getItemCount());
        // An exact 1000 by 1000 layout makes the recycler view bind its rows as children; without
        // it getChildCount stays zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /** The participant chips: "name|guarantor|background" (all-users layout) or the name. */
    private String chips(int count) {
        RecyclerView list = list(R.id.activeParticipants, count);
        StringBuilder chips = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View chip = list.getChildAt(i);
            TextView name = chip.findViewById(R.id.name), guarantor = chip.findViewById(R.id.guarantor);
            // A chip without a guarantor view adds only its name, and one with it adds guarantor
            // text and background resource id between pipes; the trailing space is trimmed.
            chips.append(name.getText()).append(guarantor == null ? " " : "|" + guarantor.getText() + "|"
                    + shadowOf(chip.getBackground()).getCreatedFromResId() + " ");
        }
        return chips.toString().trim();
    }

    @Test
    public void listenerCyclesLoudspeakerEarpieceAndOffAndSetsTheVolume() throws Exception {
        // The ear-speaker option adds a third state, so listen cycles loudspeaker, earpiece, off
        // and back to connected.
        open("audio_broadcast", "enable_ear_speaker_listen", true);
        TextView status = v(R.id.status);
        assertEquals("CONNECTED: Line is active...", status.getText().toString());
        GradientDrawable border = (GradientDrawable) ((LayerDrawable) status.getBackground()).findDrawableByLayerId(R.id.border);
        assertEquals(0xFF08C359, border.getColor().getDefaultColor());
        assertEquals(R.drawable.custom_audio_meeting_listen_on, icon(R.id.listen));
        click(R.id.listen);
        assertEquals(R.drawable.custom_audio_meeting_listen_call_3, icon(R.id.listen));
        click(R.id.listen);
        assertEquals(R.drawable.custom_audio_meeting_listen_off, icon(R.id.listen));
        assertEquals("CONNECTED: Please unmute speaker", status.getText().toString());
        click(R.id.listen);
        assertTrue(audio.isAudioConnected() && audio.getLoudSpeakerStatus());

        ((SeekBar) v(R.id.volumeSeekBar)).setProgress(3);
        // The seek bar sets the voice-call stream volume to its own progress value.
        assertEquals(3, screen.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void speakerHoldsToTalkAfterGrantingTheMicrophone() throws Exception {
        open("audio_discussion", "mute_delay", 500);
        // The first press without microphone permission requests it instead of unmuting.
        touch(MotionEvent.ACTION_DOWN, 1);
        assertEquals("Audio Record Permission requested", text(R.id.status));
        assertEquals(43904, shadowOf(screen).getLastRequestedPermission().requestCode);
        grantMicrophone();
        // The result is reported with the same request code the screen used, and 0 means granted.
        screen.onRequestPermissionsResult(43904, new String[] {RECORD_AUDIO}, new int[] {0});
        idle();
        assertEquals("CONNECTED: Unhold to stop", text(R.id.status));
        assertEquals(R.drawable.custom_audio_meeting_speak_on, icon(R.id.speak));

        // With mute_delay 500 the mute after release is delayed: after 500 ms audio is still on,
        // while 501 ms lets the delayed mute and status change run.
        touch(MotionEvent.ACTION_UP, 500);
        assertFalse(audio.isMyAudioMuted());
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 501);
        assertEquals("CONNECTED: Hold to speak", text(R.id.status));
    }

    @Test
    public void hostTapsToToggleAndOpensTheParticipants() throws Exception {
        grantMicrophone();
        open("audio_broadcast", "is_host", true, "user_zak", "zak");
        // A host taps to toggle speaking rather than holding the button.
        click(R.id.speak);
        assertEquals("CONNECTED: Mute to stop", text(R.id.status));
        click(R.id.speak);
        assertEquals("CONNECTED: Unmute to speak", text(R.id.status));
        click(R.id.participants);
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString().startsWith("Participants (1)"));
    }

    @Test
    public void feedbackHostSeesEveryUserColouredAndSizedBySeekBar() throws Exception {
        // The first user's name carries a guarantor in parentheses, and the third user is switched
        // to telephony audio.
        long bob = service.addRemoteUser("Bob (Carol)", false, false), dan = service.addRemoteUser("Dan", false, false);
        service.setRemoteUserAudioType(service.addRemoteUser("Eve", false, false), MeetingItem.AudioType.AUDIO_TYPE_TELEPHONY);
        // users_view_size is a comma list; at seek bar 100 the chip names take its first value, 30
        // sp, as the loop below checks.
        open("audio_broadcast_with_feedback", "is_host", true, "user_zak", "z", "show_all_users", true,
                "show_guarantor_name", true, "users_view_size", "30,18,6,50,20");
        service.setRemoteUserMuted(bob, false);
        idle();
        // The guarantor is split out of the parentheses, and each background resource reflects the
        // user's audio state: telephony, muted or talking.
        assertEquals("Eve||" + R.drawable.custom_background_full_rounded_yellow + " Dan||" + R.drawable.custom_background_full_rounded_green
                + " Bob|Carol|" + R.drawable.custom_background_full_rounded_red, chips(3));

        ((SeekBar) v(R.id.volumeSeekBar)).setProgress(100);
        for (int i = 0; i < 3; i++) {
            TextView name = list(R.id.activeParticipants, 3).getChildAt(i).findViewById(R.id.name);
            assertEquals(30 * name.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01);
        }
        service.removeRemoteUser(dan);
        idle();
        // Everything from a pipe to the next space is stripped, so only names are compared after
        // one user leaves.
        assertEquals("Eve Bob", chips(2).replaceAll("\\|[^ ]*", ""));
    }

    @Test
    public void feedbackHostSeesWhoIsTalking() throws Exception {
        long bob = service.addRemoteUser("Bob", false, false);
        open("audio_broadcast_with_feedback", "is_host", true, "user_zak", "z");
        service.setRemoteUserMuted(bob, false);
        idle();
        // Without show_all_users only unmuted talkers are listed, by name alone.
        assertEquals("Bob", chips(1));
        service.setRemoteUserMuted(bob, true);
        idle();
        // The logo shows again once nobody is talking.
        assertEquals(View.VISIBLE, v(R.id.logo).getVisibility());
    }

    @Test
    public void aTalkerWhoLeftIsHiddenUntilTheLeaveArrives() throws Exception {
        long bob = service.addRemoteUser("Bob", false, false), dan = service.addRemoteUser("Dan", false, false);
        open("audio_broadcast_with_feedback", "is_host", true, "user_zak", "z");
        service.setRemoteUserMuted(bob, false);
        service.setRemoteUserMuted(dan, false);
        idle();
        service.setRemoteUserMuted(dan, true);
        service.removeRemoteUser(bob);
        // Only one main-looper task runs, so the adapter still counts the removed talker's row
        // while no child is laid out for it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(0, list(R.id.activeParticipants, 1).getChildCount());
    }

    @Test
    public void hostSendsRemoteActionsThatListenersObey() throws Exception {
        long bob = service.addRemoteUser("Bob", false, false);
        open("audio_broadcast_with_feedback", "is_host", true, "user_zak", "z", "show_all_users", true);
        click(R.id.listen_all);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("SUCCESS: listen all done", ShadowToast.getTextOfLatestToast());
        click(R.id.logout_all);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Each confirmed command reaches the other user as a chat message, in the order sent.
        assertEquals("[listen, logout]", service.getChatReceivedBy(bob).toString());
    }

    @Test
    public void listenerObeysOnlyTheHost() throws Exception {
        long host = service.addRemoteUser("Host", true, false), bob = service.addRemoteUser("Bob", false, false);
        open("audio_broadcast");
        // Commands are obeyed only when sent by the host user; the same logout from a non-host
        // leaves the meeting running.
        service.sendChatFromRemoteUser(host, "unlisten");
        idle();
        assertFalse(audio.isAudioConnected());
        service.sendChatFromRemoteUser(host, "listen");
        service.sendChatFromRemoteUser(bob, "logout");
        idle();
        assertTrue(audio.isAudioConnected() && !left());
        service.sendChatFromRemoteUser(host, "logout");
        idle();
        assertTrue(left());
    }

    @Test
    public void leaveOffersMinimizeAndTheHostEndsTheMeeting() throws Exception {
        open("audio_broadcast", "is_host", true, "user_zak", "z");
        click(R.id.leave);
        // The neutral button minimizes by sending the user to the home screen instead of leaving.
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        click(R.id.leave);
        answer(AlertDialog.BUTTON_POSITIVE);
        // A host confirming leave is asked a second question, and yes ends the meeting for
        // everyone.
        assertEquals("As you are Host, would you like to end the Meeting ?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(left());
    }

    @Test
    public void showsTheHeaderNoticesAndFixtures() throws Exception {
        CustomAppState.getInstance().setData(new JSONObject().put("fixtures_html", "<b style=\"color:#c00\">Match 1 100%</b>")
                .put("user", new JSONObject().put("expiry_notice", "Expires soon")));
        open("audio_broadcast", "contact_info", "Call 555");
        // The header joins the meeting name, a user label with the user name, and the contact
        // option.
        assertEquals("Weekly USER : ann Call 555", text(R.id.name) + " " + text(R.id.username) + " " + text(R.id.contact));
        // The in-meeting notice joins the app notice and the user's expiry notice with a slash.
        assertEquals("Welcome to Universal  /  Expires soon", text(R.id.inMeetingNotice));
        assertTrue(shadowOf((WebView) v(R.id.fixtures)).getLastLoadDataWithBaseURL().data.contains("#c00\">Match 1 100%</b>"));
        // A non-host in a broadcast has no speak control, so the button is gone.
        assertEquals(View.GONE, v(R.id.speak).getVisibility());
    }

    @Test
    public void aBlockedAudioSourceLeavesTheMeeting() throws Exception {
        app.put("enable_block_audio_source_types", true);
        open("audio_broadcast");
        // With blocking on, switching to source type 2 leaves the meeting, and the toast carries
        // the type number.
        audio.changeMyAudioSource(2);
        idle();
        assertEquals("You have been restricted (2)...", ShadowToast.getTextOfLatestToast());
        assertTrue(left());
    }

    /** Recordings in filesDir/recordings-ann, made the given numbers of days ago. */
    private File[] recordings(String... namesAndDaysAgo) throws Exception {
        // Arguments come in name and age-in-days pairs; each file is 2048 bytes, shown as 2.00 kb,
        // backdated by days times 86400000 ms.
        File[] files = new File[namesAndDaysAgo.length / 2];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recordings-ann/" + namesAndDaysAgo[2 * i]);
            files[i].getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                out.write(new byte[2048]);
            }
            files[i].setLastModified(System.currentTimeMillis() - Long.parseLong(namesAndDaysAgo[2 * i + 1]) * 86400000L);
        }
        return files;
    }

    @Test
    public void recordsOwnSpeechAndListsPlaysSharesAndDeletesRecordings() throws Exception {
        // One file is a day old and one nine days old; the panel lists only the last seven days
        // and deletes the older file.
        File[] files = recordings("rec_1.3gp", "1", "rec_0.m4a", "9");
        grantMicrophone();
        open("audio_discussion", "do_local_recording", true);
        click(R.id.recordings);
        View row = list(R.id.recordingsList, 1).getChildAt(0);
        assertFalse(files[1].exists());
        assertEquals("Last 7 days 2.00 kb", text(R.id.recordingsListSubTitle) + " " + ((TextView) row.findViewById(R.id.lblInfo)).getText());

        touch(MotionEvent.ACTION_DOWN, 1);
        // While the speak button is held a recording is running, so playback is refused.
        row.findViewById(R.id.recordingItem).performClick();
        assertEquals("To play, please mute first to stop recording...", ShadowToast.getTextOfLatestToast());
        touch(MotionEvent.ACTION_UP, 1001);
        // Releasing rebuilds the list, so the row is fetched again before clicking it.
        row = list(R.id.recordingsList, 1).getChildAt(0);
        row.findViewById(R.id.recordingItem).performClick();
        assertEquals(View.VISIBLE, v(R.id.player).getVisibility());
        assertEquals("rec_1.3gp", text(R.id.recordingsListTitle));

        row.findViewById(R.id.btnShare).performClick();
        // Share goes through a chooser whose wrapped intent carries the 3gpp MIME type of the .3gp
        // file.
        Intent shared = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/3gpp", shared.getType());
        row.findViewById(R.id.btnDelete).performClick();
        // Deleting the last remaining file leaves the empty-list message.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(files[0].exists());
        assertEquals("No Recordings...", text(R.id.progressMessage));
    }

    @Test
    public void recordingsPanelDeletesAllOpensTheCloudClosesAndGoesBack() throws Exception {
        File[] files = recordings("rec_1.m4a", "0", "rec_2.m4a", "0");
        open("audio_broadcast_with_feedback", "is_host", true, "user_zak", "z", "show_all_users", true, "do_local_recording", true);
        click(R.id.recordings);
        list(R.id.recordingsList, 2);
        click(R.id.recordingsDeleteAll);
        answer(AlertDialog.BUTTON_POSITIVE);
        list(R.id.recordingsList, 0);
        assertFalse(files[0].exists() || files[1].exists());

        click(R.id.recordingsCloud);
        // The cloud button opens a view intent on the web recordings address.
        assertEquals("https://us02web.zoom.us/recording", shadowOf(screen).getNextStartedActivity().getDataString());
        click(R.id.recordingsClose);
        assertEquals(View.INVISIBLE, v(R.id.recordingsListWrapper).getVisibility());
        click(R.id.recordings);
        screen.onBackPressed();
        // Back while the panel is open hides the panel instead of leaving the screen.
        assertEquals(View.INVISIBLE, v(R.id.recordingsListWrapper).getVisibility());
    }
}
