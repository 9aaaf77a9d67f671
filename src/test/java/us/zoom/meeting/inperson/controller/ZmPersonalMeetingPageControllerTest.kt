package us.zoom.meeting.inperson.controller

import android.Manifest.permission.RECORD_AUDIO
import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextDirection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAccessibilityManager
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration
import us.zoom.component.sdk.meetingsdk.MeetingSdkInstance
import us.zoom.meeting.inperson.ZmPersonalMeetingApi
import us.zoom.meeting.inperson.data.ArchiveConfirm
import us.zoom.meeting.inperson.data.BottomBarState.DefaultBottomBarState
import us.zoom.meeting.inperson.data.BottomBarState.MiniBottomBarState
import us.zoom.meeting.inperson.data.SpeakerItem
import us.zoom.meeting.inperson.starts.InPersonHostActivity
import us.zoom.meeting.inperson.ui.InPersonRequestCodes
import us.zoom.videomeetings.R

/** The in-person meeting page's controller in its host, driven through the engine stand-in's inputs. */
@RunWith(RobolectricTestRunner::class)
class ZmPersonalMeetingPageControllerTest {
    /**
     * Kept so tests can drive lifecycle steps (userLeaving, pause, stop, destroy, newIntent) on
     * the same activity.
     */
    private lateinit var host: ActivityController<InPersonHostActivity>
    private lateinit var activity: InPersonHostActivity
    private lateinit var c: ZmPersonalMeetingPageController
    private lateinit var api: ZmPersonalMeetingApi

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(InPersonHostActivity::class.java).setup()
        activity = host.get()
        // The controller and api are the pair the host built in onCreate, so inputs given to api
        // reach this controller.
        c = activity.controller
        api = activity.api
    }

    /**
     * Tests call this after api inputs and before reading controller state; the expected updates
     * are asserted only once the queue is drained.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The grant must come before confReady: micPermissionResultAudioOnVideoOff shows that without
     * it audio stays off and a permission request is made instead.
     */
    private fun ready() {
        shadowOf(activity.application).grantPermissions(RECORD_AUDIO)
        api.confReady()
        idle()
    }

    /**
     * A chip carries either literal text or only a description resource; this maps both to what a
     * user would read.
     */
    private fun chips() = c.statusBarItems.value.map { it.text ?: activity.getString(it.descRes) }

    /**
     * Flattens the transcript list: H: for a named speaker header, U: for an unknown-speaker
     * header, plain text for content rows, so grouping and merging compare as one list.
     */
    private fun rows() = c.items.value.map {
        when (it) {
            is SpeakerItem.DefaultSpeakerItem -> "H:${it.name}"
            is SpeakerItem.UnknownSpeakerItem -> "U:${it.name}"
            is SpeakerItem.ContentItem -> it.text
        }
    }

    /**
     * Throws ClassCastException while the mini bar is open; tests close it before calling this.
     */
    private fun bar() = c.bottomBarState.value as DefaultBottomBarState

    /**
     * Views added to the window manager as application overlays; the floating window is expected
     * to be the only one.
     */
    private fun overlays(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(activity.getSystemService(WindowManager::class.java)).views
            .filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

    @Test
    fun loadingThenConfReadyStartsRecordingAndTimer() {
        // Loading shows until the engine reports the conference ready.
        assertTrue(c.loadingVisible.value)
        ready()
        assertFalse(c.loadingVisible.value)
        assertTrue(c.isReady.value)
        assertTrue(api.recording && api.captionsOn && api.audioOn && c.isRecording.value)
        // confReady is expected to have set speaker tag configurations on the caption API of the
        // SDK singleton.
        assertTrue(MeetingSdkInstance.getService().getMeetingApi().getCaptionApi().speakerTagConfs.isNotEmpty())
        assertEquals("Personal meeting", c.topic.value)
        assertEquals(listOf("AI Companion is on", "Recording"), chips())
        assertTrue(c.showAiCompanion.value)
        assertTrue(bar().isRecordingInProgress)
        // A real sleep, not looper time: the recording time is expected to reach at least 1 after
        // it.
        Thread.sleep(1500)
        assertTrue(c.recordingTime.value >= 1)
        // level meter: 50 samples, newest last
        api.speak(4)
        idle()
        assertEquals(50, c.spkLevel.value.size)
        // Speaking at level 4 is expected to show as 5 in the newest slot, and the controller's
        // list and the bottom bar data must agree.
        assertEquals(5, c.spkLevel.value.last())
        assertEquals(5, c.bottomBarData.value.spkLevel.last())
    }

    @Test
    fun leaveFailReconnectAskedToLeaveAndNotConnected() {
        ready()
        // With the calls below these network and status values are expected to record, in this
        // order, reconnect, askToLeave:3, confFail:7 and leaveComplete.
        api.networkStatusChanged(23)
        api.networkStatusChanged(5)
        api.askToLeave(3)
        api.confStatusChanged(2, 7)
        api.confStatusChanged(1, 0)
        idle()
        // drop(2) skips initCaption and audioReady, which ready() records first, as
        // aiCompanionArchiveConsentAndIntents shows.
        assertEquals(listOf("reconnect", "askToLeave:3", "confFail:7", "leaveComplete"), api.actions.drop(2))
        assertTrue(c.confFailed.value && c.leaveComplete.value)
        // the engine reports ready for a conference that is not connected: the page is finished
        api.confStatusChanged(8, 0)
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun liveTranscriptGroupsMergesUpdatesAndRemoves() {
        ready()
        // Grouping follows speaker and time: m1 and m2 from speaker 1, 100 apart, merge into one
        // row; m3 from speaker 2 starts a group; m4 follows another speaker so gets a new header;
        // m5, 300 after m4, gets its own header though the speaker is the same.
        api.addTranscript("m1", 1, 1000, "Hello.")
        api.addTranscript("m2", 1, 1100, "how are you")
        api.addTranscript("m3", 2, 1150, "שלום לכולם")
        api.addTranscript("m4", 1, 1200, "Fine")
        api.addTranscript("m5", 1, 1500, "Later on")
        idle()
        assertEquals(
            listOf("H:Speaker 1", "Hello. how are you", "H:Speaker 2", "שלום לכולם", "H:Speaker 1", "Fine", "H:Speaker 1", "Later on"),
            rows(),
        )
        val header = c.items.value[0] as SpeakerItem.DefaultSpeakerItem
        assertEquals("Speaker 1, double tap to rename the speaker", header.contentDescription)
        // Index 3 holds the right-to-left text; it is expected to align to the end, while the
        // left-to-right row at index 1 stays at the start.
        val rtl = c.items.value[3] as SpeakerItem.ContentItem
        assertEquals(TextDirection.Rtl, rtl.textDirection)
        assertEquals(Alignment.End, rtl.alignment)
        assertEquals(Alignment.Start, (c.items.value[1] as SpeakerItem.ContentItem).alignment)

        // An update rewrites m2's part inside the merged row rather than adding a row.
        api.updateTranscript("m2", "how is it going")
        idle()
        assertEquals("Hello. how is it going", rows()[1])
        // a removed message takes its header along
        api.removeTranscript("m3")
        idle()
        // With speaker 2 gone, m4 keeps its own Speaker 1 header instead of joining the first
        // group.
        assertEquals(listOf("H:Speaker 1", "Hello. how is it going", "H:Speaker 1", "Fine", "H:Speaker 1", "Later on"), rows())
        // m6, 10 after m5 from the same speaker, joins the last row.
        api.addTranscript("m6", 1, 1510, "and more")
        idle()
        assertEquals("Later on and more", rows().last())
    }

    @Test
    fun speakerHeadersWithoutSpeakerTagsAndMultiLanguageReload() {
        // Without diarization support, headers are expected as unknown-speaker rows whose
        // description is the generic unknown text.
        api.diarizationSupported = false
        api.multiLanguage = true
        ready()
        api.addTranscript("m1", 1, 1000, "One")
        api.addTranscript("m2", 2, 1010, "Two")
        idle()
        assertEquals(listOf("U:Speaker 1", "One", "U:Speaker 2", "Two"), rows())
        assertEquals("Unknown speaker", c.items.value[0].contentDescription)
        // Reassigning m2 to speaker 1 leaves one speaker, so both messages merge under one header.
        api.reassignSpeaker("m2", 1)
        idle()
        assertEquals(listOf("U:Speaker 1", "One Two"), rows())
        // With unknown names hidden, the new speaker 3 message gets no header and stays a separate
        // content row after the merged one.
        api.hideUnknownSpeakerNames = true
        api.addTranscript("m3", 3, 1020, "Three")
        idle()
        assertEquals(listOf("U:Speaker 1", "One Two", "Three"), rows())
    }

    @Test
    fun renameSpeakerThroughContactsPicker() {
        ready()
        api.addTranscript("m1", 1, 1000, "Hi")
        api.addTranscript("m2", 2, 1010, "Hello")
        idle()
        val header = c.items.value[0] as SpeakerItem.DefaultSpeakerItem
        // Renaming opens the contacts picker, recorded as contacts:<old name>; the picked contact
        // then replaces only that speaker's header.
        header.onRename(0, header.id, header.name)
        assertTrue("contacts:Speaker 1" in api.actions)
        api.pickContact("Ada", "")
        idle()
        assertEquals(listOf("H:Ada", "Hi", "H:Speaker 2", "Hello"), rows())
    }

    @Test
    fun pauseResumeWithStatusChipsAndAnnouncements() {
        val am = activity.application.getSystemService(AccessibilityManager::class.java)
        val shadowAm = Shadow.extract<ShadowAccessibilityManager>(am)
        // Enabled with a spoken-feedback service so the shadow records announcement events, read
        // at the end of the test.
        shadowAm.setEnabled(true)
        shadowAm.setEnabledAccessibilityServiceList(
            listOf(AccessibilityServiceInfo().apply { feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN })
        )
        ready()
        assertEquals(R.string.zm_record_btn_pause, bar().leftItem.labelRes)
        // The left button toggles pause; its label swaps between pause and resume with the state.
        bar().leftItem.onClick()
        idle()
        assertTrue(api.meetingPaused && api.recordingPaused && c.isRecPaused.value)
        assertEquals(listOf("AI Companion is on", "Recording paused"), chips())
        assertEquals(R.string.zm_record_btn_resume, bar().leftItem.labelRes)
        bar().leftItem.onClick()
        idle()
        assertFalse(api.meetingPaused || c.isRecPaused.value)
        assertEquals(listOf("AI Companion is on", "Recording"), chips())
        val said = shadowAm.sentAccessibilityEvents
            .filter { it.eventType == AccessibilityEvent.TYPE_ANNOUNCEMENT }.map { it.contentDescription.toString() }
        // The start at ready, then pause, then resume, which is announced as started again.
        assertEquals(listOf("Recording started", "Recording paused", "Recording started"), said)
        api.stopRecording()
        idle()
        assertEquals(listOf("AI Companion is on", "Recording stopped"), chips())
        // Mini bar visibility flips on each call, apart from the recording state.
        c.toggleMiniBarVisible()
        assertFalse(c.miniBarVisible.value)
        c.toggleMiniBarVisible()
        assertTrue(c.miniBarVisible.value)
    }

    @Test
    fun phoneCallPausesUntilItEnds() {
        ready()
        // A phone call pauses meeting and recording; its end resumes them with no user action.
        api.startPhoneCall()
        idle()
        assertTrue(api.meetingPaused && c.isRecPaused.value)
        api.endPhoneCall()
        idle()
        assertFalse(api.meetingPaused || c.isRecPaused.value)
    }

    @Test
    fun speakingLanguageChipAndInviteOnce() {
        ready()
        // The identified language is expected as the last chip, in the error color, with the
        // updated flag set; a second identification clears the flag.
        api.identifySpeakingLanguage(2)
        idle()
        val chip = c.statusBarItems.value.last()
        assertEquals("ja", chip.text)
        assertEquals(R.color.text_text_error, chip.textColorRes)
        assertTrue(c.speakingLanguageUpdated.value)
        api.identifySpeakingLanguage(3)
        idle()
        assertFalse(c.speakingLanguageUpdated.value)
        // Choosing a language directly changes the display name the controller returns.
        c.updateSpeakingLanguage(2)
        idle()
        assertEquals("Japanese", c.getSpeakingLanguageText())
    }

    @Test
    fun bottomBarsDoneTitleAndEndMeeting() {
        ready()
        // The mini bar's left button pauses too, and closing it returns to the default bar, which
        // now offers resume.
        c.openMiniBottomBar()
        val mini = c.bottomBarState.value as MiniBottomBarState
        mini.leftItem.onClick()
        idle()
        assertTrue(api.meetingPaused)
        mini.onClose()
        assertEquals(R.string.zm_record_btn_resume, bar().leftItem.labelRes)
        // done stays set until resetDoneClicked.
        bar().doneItem.onClick()
        assertTrue(c.done.value)
        c.resetDoneClicked()
        assertFalse(c.done.value)

        c.setMeetingTopic("Budget")
        // The new topic is checked after advancing the looper clock three seconds, in both the
        // topic and the bottom bar title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("Budget", c.topic.value)
        assertEquals("Budget", c.bottomBarData.value.title)

        // Ending turns audio off at once and shows the ending state; two seconds of looper time
        // later the meeting has ended and leave is complete.
        c.prepairEndMeeting()
        assertTrue(c.endingMeeting.value)
        assertFalse(api.audioOn)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(c.endingMeeting.value)
        assertTrue(api.ended && c.leaveComplete.value)
    }

    @Test
    fun deleteMeeting() {
        // With canDelete false the default bar has no delete item; after setting it true the bar
        // is rebuilt by opening and closing the mini bar.
        api.canDelete = false
        ready()
        assertNull(bar().deleteItem)
        api.canDelete = true
        c.openMiniBottomBar()
        (c.bottomBarState.value as MiniBottomBarState).onClose()
        bar().deleteItem!!.onClick()
        assertTrue(c.showDeleteConfirm.value)
        // Confirming swaps the delete dialog for the leave dialog, which clears once the looper
        // has run the deletion, the end and the disassociation.
        c.deleteMeeting()
        assertFalse(c.showDeleteConfirm.value)
        assertTrue(c.showLeaveConfirm.value)
        idle()
        assertTrue(api.assetsDeleted && api.ended && "disassociateEvent" in api.actions)
        assertFalse(c.showLeaveConfirm.value)
        assertTrue(c.leaveComplete.value)
    }

    @Test
    fun floatingWindowOverlayPermissionPipAndBackToMeeting() {
        // Registers a settings activity for the overlay-permission intent so that intent resolves
        // for this package.
        val settings = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "OverlaySettings" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)), settings,
        )
        ShadowSettings.setCanDrawOverlays(false)
        ready()
        // Leaving without overlay permission asks for it through settings and adds no floating
        // window yet.
        host.userLeaving()
        idle()
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.action)
        assertTrue(overlays().isEmpty())
        ShadowSettings.setCanDrawOverlays(true)
        // The OK result, now with permission, is expected to enter picture-in-picture and add
        // exactly one floating overlay.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue("pip:true" in api.actions)
        val floating = overlays().single()
        assertEquals("In-person meeting in progress. Double tap to go back to it.", floating.contentDescription)
        // Tapping the floating window starts the host again; stopping the host then removes the
        // overlay.
        floating.performClick()
        assertEquals(InPersonHostActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component!!.className)
        host.pause().stop()
        idle()
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun micPermissionResultAudioOnVideoOff() {
        // Without RECORD_AUDIO, confReady requests it with the page's request code and leaves
        // audio off; the granted result then turns audio on, unmuted.
        api.confReady()
        idle()
        assertFalse(api.audioOn)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(InPersonRequestCodes.getRecordAudioRequestCode(), asked.requestCode)
        shadowOf(activity.application).grantPermissions(RECORD_AUDIO)
        activity.onRequestPermissionsResult(asked.requestCode, arrayOf(RECORD_AUDIO), intArrayOf(0))
        assertTrue(api.audioOn)
        assertFalse(api.muted)
        // Video stays off even when asked to start.
        api.startMyVideo()
        idle()
        assertFalse(api.videoOn)
    }

    @Test
    fun aiCompanionArchiveConsentAndIntents() {
        ready()
        api.aiCompanionRequested()
        api.askArchiveConsent("Archiving", "This meeting is archived.")
        idle()
        assertTrue(c.aiCompanionRequest.value)
        assertEquals(ArchiveConfirm("Archiving", "This meeting is archived."), c.archiveConfirm.value)
        // These calls and the new intent add aic and newIntent:<action> after the two actions
        // ready() records; archiving is on after the user confirms.
        c.onAICClick(activity)
        c.onUserConfirmStartArchive(activity, "Archiving", "This meeting is archived.")
        host.newIntent(Intent("open.meeting"))
        assertTrue(api.archiving)
        assertEquals(listOf("initCaption", "audioReady", "aic", "newIntent:open.meeting"), api.actions)
    }

    @Test
    fun teardownReleasesFloatAndStopsCallbacks() {
        ShadowSettings.setCanDrawOverlays(true)
        ready()
        api.addTranscript("m1", 1, 1000, "Hi")
        // Called directly to put one overlay up; destroy must remove it, empty the list and record
        // uninitCaption.
        c.showFloatingWindow(activity, false)
        idle()
        assertEquals(1, overlays().size)
        host.pause().stop().destroy()
        idle()
        assertTrue(overlays().isEmpty())
        assertTrue(c.items.value.isEmpty())
        assertTrue("uninitCaption" in api.actions)
        // Transcripts arriving after destroy are expected to leave the list empty.
        api.addTranscript("m2", 1, 1010, "Still there?")
        idle()
        assertTrue(c.items.value.isEmpty())
    }
}
