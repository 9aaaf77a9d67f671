/*
 * Exercises CmmPttManager, the push-to-talk layer, over the PBX module's PTT service. The tests
 * cover joining channel c1 from the web app, holding the mic from the web, a headset key and media
 * buttons, the talk countdown and timeout, the checks that refuse a start, and the channel
 * stopping and resuming around calls, meetings and network loss. The Before step enables the PTT
 * feature option, adds one channel, moves the app to the foreground and idles 1.5 s so the channel
 * list is loaded before any test acts. Listener callbacks are collected as short words in events,
 * and the web app's messages are read from PhoneHost.web().sent, so each test checks order as well
 * as content.
 */
package us.zoom.zphone.zpbx.ptt

import android.Manifest
import android.app.Application
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Vibrator
import android.view.KeyEvent
import android.media.session.MediaSession
import android.os.ResultReceiver
import jabra.JabraHeadsetManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.zphone.PhoneHost
import us.zoom.zphone.PhoneHost.idle
import us.zoom.zphone.PhoneHost.web
import us.zoom.zphone.server.CmmSIPCallManager
import us.zoom.zphone.server.SipCallInfo
import us.zoom.zphone.zpbx.server.IMeetingIntegrationServiceListenerUI
import us.zoom.zphone.zpbx.server.IPBXModule

@RunWith(RobolectricTestRunner::class)
class CmmPttManagerTest {
    private val events = mutableListOf<String>()
    /**
     * Maps each notifier callback to one word. Only the tick with 9 seconds left is recorded, so a
     * whole countdown adds a single "tick9" entry.
     */
    private val talk = object : PttEventNotifier.Listener {
        override fun onStartTalking() { events += "start" }
        override fun onPressSoundPlayed() { events += "press" }
        override fun onMicReleased() { events += "released" }
        override fun onSpeakTimeout() { events += "timeout" }
        override fun onGetMicFailed() { events += "mic-failed" }
        override fun onCountDownTick(secondsLeft: Long) { if (secondsLeft == 9L) events += "tick9" }
    }
    private lateinit var module: IPBXModule
    private lateinit var ptt: IPTTService

    @Before
    fun signIn() {
        module = PhoneHost.signIn()
        ptt = module.getPttService()!!
        module.setFeatureOption(CmmSIPCallManager.FEATURE_BIT_PTT, true)
        ptt.addChannel("c1", "Dispatch", false, 2)
        CmmPttManager.onAppInForeground()
        CmmPttManager.addPttEventListener(talk)
        idle(1500)
    }

    @After
    fun signOut() {
        CmmPttManager.removePttEventListener(talk)
        // Clears the joined channel the manager holds, so the next test does not start already
        // joined.
        CmmPttManager.setJoinedChannelId(null)
        PhoneHost.signOut()
    }

    /**
     * Starting c1 must succeed. The 100 ms idle lets the join settle before the test reads the
     * status or presses the mic.
     */
    private fun joinFromWeb() {
        assertTrue(CmmPttManager.startChannel("c1", "js-start"))
        idle(100)
    }

    @Test
    fun channelRunFromTheWebApp() {
        val channels = CmmPttManager.getChannelList()
        assertEquals(listOf("Dispatch"), channels.map { it.getName() })

        joinFromWeb()
        // Once joined, the test expects status 4 and three active members on c1.
        assertEquals(4, CmmPttManager.getChannelStatus("c1"))
        assertEquals(3, CmmPttManager.getActiveMemberCount("c1"))

        CmmPttManager.doOnActionDown("js-mic", "c1")
        idle(300)
        assertTrue(CmmPttManager.isMicGranted())
        assertTrue(CmmPttManager.doOnActionUp("js-release", "c1"))
        idle(300)
        assertFalse(CmmPttManager.isMicGranted())
        // A full press and release gives start, the press sound, then released, in that order.
        assertEquals(listOf("start", "press", "released"), events)

        assertTrue(CmmPttManager.leaveChannel("c1", "js-leave", true))
        idle(100)
        assertEquals(0, CmmPttManager.getChannelStatus("c1"))
        // Each web message is either a channel event (channel, status, speaker) or a result for a
        // jsCallId. Each of the four jsCallIds used here gets exactly one result, with code 0.
        assertEquals(
            listOf("event c1 4 ", "result js-start c1 0 ", "result js-mic c1 0 ", "result js-release c1 0 ",
                "event c1 0 ", "result js-leave c1 0 "), web().sent
        )
    }

    @Test
    fun startIsRefusedDuringACallOrMeetingWithoutNetworkOrMicPermission() {
        val app: Application = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(ZMActivity::class.java).setup()
        // The ZMActivity built above gives the refusal dialog here, and the later permission
        // request, an activity to attach to. An active connected call makes startChannel return
        // false and show a dialog.
        CmmSIPCallManager.getInstance().addCall(SipCallInfo("call-1", "5551234", "Ann", false, false, SipCallInfo.STATUS_CONNECTED))
        assertFalse(CmmPttManager.startChannel("c1", "js"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        CmmSIPCallManager.getInstance().hangupCall("call-1", 0)

        PhoneHost.main().confProcessRunning = true
        assertFalse(CmmPttManager.startChannel("c1", "js"))
        PhoneHost.main().confProcessRunning = false

        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val network = cm.activeNetworkInfo
        // The saved network info is put back after this check so that the permission step runs
        // with a network.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertFalse(CmmPttManager.startChannel("c1", "js"))
        assertEquals("Error: No network connection.", ShadowToast.getTextOfLatestToast())
        shadowOf(cm).setActiveNetworkInfo(network)

        // Without mic permission, startChannel asks for it through the foreground activity with
        // request code 88 and leaves c1 at status 0.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        assertFalse(CmmPttManager.startChannel("c1", "js"))
        val request = shadowOf(controller.get()).lastRequestedPermission
        assertEquals(88, request.requestCode)
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        assertEquals(0, CmmPttManager.getChannelStatus("c1"))
        controller.pause().stop().destroy()
    }

    @Test
    fun talkCountsDownWarnsAndTimesOut() {
        // With a 30 s limit, 21 s of holding reaches the tick with 9 s left and a 500 ms
        // vibration. The remaining 9 s reaches the timeout, which then releases the mic.
        ptt.setMaxSpeakingSeconds(30)
        joinFromWeb()
        CmmPttManager.doOnActionDown(null, null)
        idle(21_000)
        assertEquals(listOf("start", "press", "tick9"), events)
        val vibrator = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator::class.java))
        assertEquals(500L, vibrator.milliseconds)
        idle(9_000)
        assertEquals(listOf("start", "press", "tick9", "timeout", "released"), events)
        assertFalse(CmmPttManager.isMicGranted())
    }

    @Test
    fun aMicRequestTurnedDownAtOnceEndsTheTalk() {
        joinFromWeb()
        CmmPttManager.doOnActionDown(null, null)
        // A call that starts right after the press makes the mic request fail. The 61 s idle shows
        // that no timeout or release event follows the failure.
        CmmSIPCallManager.getInstance().addCall(SipCallInfo("call-4", "5551234", "Ann", false, false, SipCallInfo.STATUS_CONNECTED))
        idle(61_000)
        assertEquals(listOf("start", "mic-failed"), events)
    }

    @Test
    fun talkFromTheHeadsetKeyAndMediaButtons() {
        joinFromWeb()
        // A press and release of Jabra button 1 takes and frees the mic the same way the web
        // actions do.
        JabraHeadsetManager.pressButton(1)
        idle(300)
        assertTrue(CmmPttManager.isMicGranted())
        JabraHeadsetManager.releaseButton(1)
        idle(300)
        assertFalse(CmmPttManager.isMicGranted())

        // The system hands a headset's play/pause key to the active media session (through its binder stub).
        val session = CmmPttManager.getMediaSession()!!.mediaSession as MediaSession
        // The session's private callback stub is reached by reflection, so the argument types must
        // match that hidden onMediaButton signature on the Android level under test.
        val stub = MediaSession::class.java.getDeclaredField("mCbStub").apply { isAccessible = true }.get(session)
        val onMediaButton = stub.javaClass.getMethod("onMediaButton", String::class.java, Int::class.java,
            Int::class.java, Intent::class.java, Int::class.java, ResultReceiver::class.java).apply { isAccessible = true }
        // Play/pause toggles the talk. The first down-up pair takes the mic and the second frees
        // it, so only i == 1 expects the mic granted.
        for (i in 1..2) {
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                val key = KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                onMediaButton.invoke(stub, "android", 0, 1000, Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key), 0, null)
                idle(50)
            }
            idle(300)
            assertEquals(i == 1, CmmPttManager.isMicGranted())
        }
        assertEquals(listOf("start", "press", "released", "start", "press", "released"), events)
    }

    @Test
    fun channelStopsForCallsMeetingsAndNetworkLossAndComesBack() {
        joinFromWeb()
        // A connected call stops the channel (status 0). After hangup, a 1.2 s wait is where the
        // test expects it rejoined at status 4.
        CmmSIPCallManager.getInstance().addCall(SipCallInfo("call-2", "5551234", "Ann", false, false, SipCallInfo.STATUS_CONNECTED))
        idle(100)
        assertEquals(0, CmmPttManager.getChannelStatus("c1"))
        CmmSIPCallManager.getInstance().hangupCall("call-2", 0)
        idle(1_200)
        assertEquals(4, CmmPttManager.getChannelStatus("c1"))

        // A meeting audio session stops the channel in the same way, and onConfProcessStopped
        // brings it back after the same 1.2 s wait.
        IMeetingIntegrationServiceListenerUI.getInstance().fire { it.OnMeetingAudioSessionStatus(true) }
        idle(100)
        assertEquals(0, CmmPttManager.getChannelStatus("c1"))
        CmmPttManager.onConfProcessStopped()
        idle(1_200)
        assertEquals(4, CmmPttManager.getChannelStatus("c1"))

        // Losing the network stops the channel too. Nothing here checks a return after the network
        // comes back.
        CmmPttManager.onNetworkState(false, true)
        idle(100)
        assertEquals(0, CmmPttManager.getChannelStatus("c1"))
    }

    @Test
    fun speechPushedInTheBackgroundIsFetchedAndPlayed() {
        joinFromWeb()
        // In the background the channel stays at status 0 after the call ends, so speech can only
        // arrive by push.
        CmmPttManager.onAppInBackground()
        CmmSIPCallManager.getInstance().addCall(SipCallInfo("call-3", "5551234", "Ann", false, false, SipCallInfo.STATUS_CONNECTED))
        CmmSIPCallManager.getInstance().hangupCall("call-3", 0)
        idle(1_200)
        assertEquals(0, CmmPttManager.getChannelStatus("c1"))
        val speechId = ptt.remoteTalk("c1", "u2", "Bob", 2_000)

        // The push carries the speech id from remoteTalk. The manager fetches and plays it, holds
        // the speech bean for its 2 s length, and clears it afterwards.
        CmmPttManager.onPushNotify("u2", "Bob", speechId, "c1")
        idle(100)
        assertEquals("Bob", CmmPttManager.getCurrentSpeechBean()?.getUser()?.getUserName())
        idle(2_000)
        assertEquals(null, CmmPttManager.getCurrentSpeechBean())
        // The web app sees status 5 with speaker u2 while Bob talks, then status 4 with u2 when he
        // stops.
        assertEquals(listOf("event c1 4 ", "result js-start c1 0 ", "event c1 0 ", "event c1 5 u2", "event c1 4 u2"), web().sent)
    }

    @Test
    fun pluggingANewWiredHeadsetInTheBackgroundOffersTheHeadsetTest() {
        joinFromWeb()
        // Gives the audio manager a wired headset input device, so the plug broadcast that follows
        // finds a headset.
        val headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()
        shadowOf(CmmPttManager.getAudioManager()).setInputDevices(listOf(headset))
        val plug = Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1)
        RuntimeEnvironment.getApplication().sendBroadcast(plug)
        idle(100)
        assertTrue(PhoneHost.main().headsetTestingFlowNotification)

        // Caching the headset info marks this headset as known, so the testing flow is no longer
        // offered for it.
        CmmPttManager.checkAndCacheWireHeadSetInfo()
        assertFalse(CmmPttManager.canShowHeadsetTestingFlow())
    }
}
