/*
 * Runs push-to-talk for the app through one process-wide object that drives the PBX module's PTT
 * service. It starts, joins, leaves and stops channels, gets and releases the mic, and fetches
 * speeches, then reacts to the asynchronous answers in the on...Result methods. Button input from
 * media keys, the hardware receiver, Jabra headsets and web calls carrying a jsCallId all ends in
 * doOnActionDown and doOnActionUp. Shared flags such as actionDown, micGranted, micSessionActive,
 * otherSpeaking, channelStarted and inBackground, plus a channel map keyed by id, hold the state
 * these paths read. Changes go out through PttEventNotifier, channel-update listeners and stored
 * jsCallIds sent to web. A channel is started before it is joined, and is joined (status 4) before
 * the mic is requested.
 */
package us.zoom.zphone.zpbx.ptt

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.media.session.MediaButtonReceiver
import audioroute.device.HeadsetUtil
import com.belrozo.videobox.ptapp.PhoneProtos
import jabra.JabraHeadsetManager
import us.zoom.bridge.ServiceBridge
import us.zoom.core.data.ListenerList
import us.zoom.core.helper.ZmLogger
import us.zoom.core.interfaces.IListener
import us.zoom.libtools.ZmBaseApplication
import us.zoom.libtools.storage.PreferenceUtil
import us.zoom.libtools.utils.SafeStringUtils
import us.zoom.libtools.utils.ZmNetworkUtils
import us.zoom.module.api.IMainService
import us.zoom.module.api.zapp.internal.IZmZappInternalPtService
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.uicommon.utils.ZmPermissionUIUtils
import us.zoom.videomeetings.R
import us.zoom.zphone.PhoneUtils
import us.zoom.zphone.SipRegResult
import us.zoom.zphone.server.CallSessionHelper
import us.zoom.zphone.server.CmmSIPCallManager
import us.zoom.zphone.server.IAudioControllerEventSinkUI
import us.zoom.zphone.server.ICallServiceListenerUI
import us.zoom.zphone.server.IModuleBaseListenerUI
import us.zoom.zphone.server.SipCallMonitor
import us.zoom.zphone.server.SipLineManager
import us.zoom.zphone.zpbx.CmmSIPModuleManager
import us.zoom.zphone.zpbx.server.IDataServiceListenerUI
import us.zoom.zphone.zpbx.server.IMeetingIntegrationServiceListenerUI
import us.zoom.zphone.zpbx.server.IPBXModule
import us.zoom.zphone.zpbx.server.IPBXModuleListenerUI
import us.zoom.zphone.zpbx.server.ISIPLineMgrEventSinkUI

object CmmPttManager {

    const val LOG_TAG = "CmmPttManager"

    /**
     * Countdown tick interval; each tick reports the whole seconds left.
     */
    const val TICK_MS: Long = 1000L

    /**
     * When a tick reports this many seconds left, the phone vibrates once as a warning.
     */
    const val warningSeconds: Long = 9L

    private const val maxRetryCount = 5

    private const val speakingLimitOffsetMs = -500

    /**
     * Speaking limit in milliseconds, used when the service is missing or reports zero or less.
     */
    private const val DEFAULT_MAX_SPEAKING_DURATION = 59500

    /**
     * Serves both as the delay before restoring the media session on first run and as the default
     * vibration length.
     */
    private const val shortDelayMs = 500L

    private const val pressVibrationMs = 300L

    /**
     * How long Bluetooth SCO stays on after a release sound ends; a later press-sound result
     * cancels the pending stop.
     */
    private const val releaseDelayMs = 20000L

    /**
     * Request code used when startChannelInternal asks for missing PTT permissions; tryToGetMic
     * asks for audio with 76 instead.
     */
    private const val RECORD_AUDIO_REQUEST_CODE = 88

    /**
     * isSingleOrNoChannel treats a map whose only key is this id like an empty map.
     */
    private const val PLACEHOLDER_CHANNEL_ID = "--123456--"

    /**
     * Task id passed to taskHelper by loadChannels; taskFinishedListener notifies channel
     * listeners only when this id finishes.
     */
    private const val TASK_ID_LOAD_CHANNELS = 1

    private const val CLIENT_ID = "YOUR_APP_ID"

    /**
     * Volume passed to the SDK for both the press and the release sound.
     */
    var playbackVolume = 1.0f

    /**
     * Local list of channels keyed by id, in the order loadChannels inserted them;
     * findChannelIndex relies on that order. Each bean also carries the per-channel state the
     * result callbacks need: start and join events, talking and mic flags, and pending jsCallIds
     * for start, leave, mic and release.
     */
    private val channelMap: LinkedHashMap<String, PttChannelBean> = LinkedHashMap()

    /**
     * All delayed work is posted here: mic requests, restart retries, the SCO stop and push
     * handling. unregisterListeners drops every pending callback on it.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * True while the talk button is held; onGetMicResult reads it to decide whether to keep a
     * granted mic or hand it back at once.
     */
    private var actionDown = false

    /**
     * While set, a media-key up only reports the transmission mode to listeners and neither
     * presses nor releases.
     */
    private var transmissionModePending = false

    private var buttonPressed = false

    private var mediaSession: MediaSessionCompat? = null

    /**
     * Set once an AUTO_JOIN start is accepted; autoJoinChannel does nothing after that.
     */
    private var autoJoined = false

    /**
     * Mirrors the last line registration result, false when the result is null.
     */
    private var sipCallActive = false

    /**
     * Stored by setPushInfo and sent together with pushToken by pushPttInfoToSdk.
     */
    private var pushDeviceType = 0L

    /**
     * True between onChannelTalkStart and onChannelTalkEnd; in foreground it blocks channel starts
     * and makes pushed speeches be cached.
     */
    private var otherSpeaking = false

    private var currentSpeechBean: PttSpeechBean? = null

    /**
     * True from a successful get-mic result until a successful release result;
     * releaseMicAndStopTimer asks the SDK to release only while it is set.
     */
    private var micGranted = false

    /**
     * Id from the last successful join, which getCurrentChannelId prefers over the SDK's joined
     * channel; cleared on a successful leave.
     */
    private var joinedChannelId: String? = null

    /**
     * Set and cleared by start and stop results; stopCurrentChannel acts only while it is true.
     */
    private var channelStarted = false

    /**
     * Speech id of the last granted mic; releaseCurrentMic passes it to the SDK and a successful
     * release sets it back to 0.
     */
    private var currentSpeechId: Long = 0L

    /**
     * Channel looked up on a successful join; releaseMic reports release results under this
     * channel's id.
     */
    private var activeChannel: PttChannelBean? = null

    private var vibrator: Vibrator? = null

    /**
     * True once the SDK accepted a mic request, before the grant arrives; cleared by a release
     * result, a failed get or resetChannelInfoLocal.
     */
    private var micSessionActive = false

    /**
     * Countdown length in milliseconds, read again from the service on each successful join.
     */
    private var maxSpeakTime = DEFAULT_MAX_SPEAKING_DURATION

    /**
     * Tracks media-key downs and ups to decide press, release and transmission mode; reset after
     * each accepted mic release.
     */
    private var keyState: PttKeyState = PttKeyState()

    /**
     * Maps a playing sound's handle to its sound type so OnSoundPlayEnd can spot the release
     * sound; only sounds that started successfully are stored, and each entry is removed when its
     * sound ends.
     */
    private val handleTypeMap = HashMap<Int, Int>()

    /**
     * Holds OnChannelUpdateListener instances; dispatch methods cast each entry back to that type.
     */
    private val listenerList = ListenerList()

    /**
     * Runs the channel reload under TASK_ID_LOAD_CHANNELS; completion reaches taskFinishedListener
     * only after registerListeners has set it.
     */
    private val taskHelper: PbxAsyncTaskHelper = PbxAsyncTaskHelper()

    /**
     * Resolved on first use; the application instance must exist by then, because a null result
     * cannot be cast to AudioManager.
     */
    @get:JvmName("audioManagerLazy") private val audioManager: AudioManager by lazy {
        ZmBaseApplication.getInstance()?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Started when the app goes to background idle with a channel in a non-zero status, and
     * stopped by talking, mic grants, stop results and returning to foreground.
     */
    private val heartBeatDetector: PttHeartBeatDetector = PttHeartBeatDetector(15000L, ::doNothing)

    /**
     * Restarts or rejoins the previous channel, but only in foreground; scheduleRestartPreChannel
     * posts it.
     */
    private val retryRunnable = Runnable {
        if (!inBackground) {
            checkAndRestartPreChannel()
        }
    }

    /**
     * Sends Jabra button down and up into the same action path as the other buttons, with no
     * jsCallId or channel id; the other callbacks only log.
     */
    private val jabraListener = object : JabraHeadsetManager.SimpleListener() {
        override fun onButtonDown(buttonId: Int) {
            super.onButtonDown(buttonId)
            ZmLogger.e(LOG_TAG, "JabraHeadsetListener, onButtonDown, buttonId:$buttonId")
            doOnActionDown(null, null)
        }

        override fun onButtonUp(buttonId: Int) {
            super.onButtonUp(buttonId)
            ZmLogger.e(LOG_TAG, "JabraHeadsetListener, onButtonUp, buttonId:$buttonId")
            doOnActionUp(null, null)
        }

        override fun onConnect() {
            super.onConnect()
            ZmLogger.e(LOG_TAG, "JabraHeadsetListener, onConnect")
        }

        override fun onConnectFailure(code: Int) {
            super.onConnectFailure(code)
            ZmLogger.e(LOG_TAG, "JabraHeadsetListener, onConnectFailure: code:$code")
        }

        override fun onConnectProgress(code: Int) {
            super.onConnectProgress(code)
            ZmLogger.e(LOG_TAG, "JabraHeadsetListener, onConnectProgress: code:$code")
        }

        override fun onDisconnect() {
            super.onDisconnect()
            ZmLogger.e(LOG_TAG, "JabraHeadsetListener, onDisconnect")
        }

        override fun onModeUpdate() {
            ZmLogger.e(LOG_TAG, "JabraHeadsetListener, onModeUpdate")
        }

        override fun onModeUpdateFailure(reasonCode: Int) {
            ZmLogger.e(LOG_TAG, "JabraHeadsetListener onModeUpdateFailure, reasonCode:$reasonCode")
        }
    }

    /**
     * Speeches pushed while they could not be requested right away.
     **/
    private val speechCache: PttSpeechCache = PttSpeechCache()

    /**
     * Starts true until onAppInForeground runs; caching of pushed speeches, channel restarts and
     * the heartbeat all branch on it.
     */
    private var inBackground = true

    private var pushToken = ""

    private val noopRunnable = Runnable {}

    /**
     * Only the wired headset state is used, through onWiredHeadsetStateChanged; SCO status changes
     * are ignored.
     */
    private val headsetListener = object : HeadsetUtil.IHeadsetConnectionListener {
        override fun onHeadsetStatusChanged(wiredHeadsetConnected: Boolean, bluetoothHeadsetConnected: Boolean) {
            onWiredHeadsetStateChanged(wiredHeadsetConnected)
        }

        override fun onBluetoothScoAudioStatus(on: Boolean) {
        }
    }

    private val taskFinishedListener = object : PbxAsyncTaskHelper.OnTaskFinishedListener {
        override fun onTaskFinished(taskId: Int) {
            ZmLogger.e(LOG_TAG, "onTaskFinished taskId:$taskId")
            if (taskId == TASK_ID_LOAD_CHANNELS) {
                onChannelInfoUpdateImpl()
            }
        }
    }

    /**
     * Shared by the hardware receiver and the media-key handlers, so every button source ends in
     * doOnActionDown or doOnActionUp.
     */
    private val hardwareListener = object : PttHardwareReceiver.ActionListener {
        override fun onActionDown() {
            doOnActionDown(null, null)
        }

        override fun onActionUp() {
            doOnActionUp(null, null)
        }
    }

    // Built with maxSpeakTime, and built again when a joined channel brings its own.
    private var countdownTimer: CountDownTimer = newCountdownTimer()

    /**
     * Built with whatever maxSpeakTime holds at construction, which is why onJoinChannelResult
     * builds a new timer after reading a new limit. onFinish releases the mic, then reports the
     * timeout.
     */
    private fun newCountdownTimer(): CountDownTimer = object : CountDownTimer(maxSpeakTime.toLong(), TICK_MS) {
        override fun onFinish() {
            releaseMicAndStopTimer()
            notifySpeakTimeout()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 9800 ms left gives 9 and triggers the warning.
            val secondsLeft = millisUntilFinished / 1000
            notifyCountDownTick(secondsLeft)
            if (secondsLeft == warningSeconds) {
                vibrateWarning()
            }
        }
    }

    private val micRequestRunnable = Runnable {
        // Runs only when the mic session is not active. It starts the countdown, notifies
        // listeners, then asks the SDK for the mic; a request the SDK turns down at once gets no
        // result, so the countdown and the talk end here and the failure is told. If a session is
        // already active, the stored mic call id is cleared instead.
        if (!micSessionActive) {
            countdownTimer.start()
            notifyStartTalking()
            if (!requestMicFromSdk()) {
                notifyTalkingStopped()
                releaseMicAndStopTimer()
                notifyGetMicFailed()
            }
        } else {
            clearMicJsCallId()
            notifyTalkingStopped()
        }
    }

    /**
     * A terminated call schedules a restart of the previous channel; a newly generated call stops
     * the current channel.
     */
    private val callListener = object : ICallServiceListenerUI.SimpleListener() {
        override fun OnCallTerminate(callId: String, reason: Int) {
            super.OnCallTerminate(callId, reason)
            scheduleRestartPreChannel()
        }

        override fun OnNewCallGenerated(callId: String, type: Int) {
            super.OnNewCallGenerated(callId, type)
            stopCurrentChannel()
        }
    }

    private val moduleListener = object : IModuleBaseListenerUI.SimpleListener() {
        override fun onModuleReady() {
        }
    }

    private val pbxModuleListener = object : IPBXModuleListenerUI.SimpleListener() {
        override fun onModuleStatusChanged(pre: Int, now: Int) {
            super.onModuleStatusChanged(pre, now)
            // Only a change to status 1 triggers a sync: not lazy, 1000 ms delay, reason 1.
            if (now == 1) {
                syncPttChannel(false, 1000, 1)
            }
        }
    }

    /**
     * Meeting audio turning on stops the current channel; turning off does nothing here.
     */
    private val meetingListener = object : IMeetingIntegrationServiceListenerUI.SimpleListener() {
        override fun OnMeetingAudioSessionStatus(isOn: Boolean) {
            super.OnMeetingAudioSessionStatus(isOn)
            if (isOn) {
                ZmLogger.e(LOG_TAG, "OnMeetingAudioSessionStatus is on,stop channel")
                stopCurrentChannel()
            }
        }
    }

    private val dataListener = object : IDataServiceListenerUI.SimpleListener() {
        // Acts only when the PTT feature bit is among the changed bits. Action 0 leaves any
        // current channel, clears local state and the active channel, and releases the SDK side.
        // Action 1 reloads the channel list.
        override fun OnPBXFeatureOptionsChanged(changedBits: List<PhoneProtos.CmmPBXFeatureOptionBit>?) {
            if (changedBits != null && !changedBits.isEmpty() && PhoneUtils.isFeatureBitChanged(changedBits, CmmSIPCallManager.FEATURE_BIT_PTT)) {
                val enablePtt = PhoneUtils.findFeatureBit(changedBits, CmmSIPCallManager.FEATURE_BIT_PTT)
                if (enablePtt != null && enablePtt.getAction() == 0) {
                    ZmLogger.e(LOG_TAG, "OnPBXFeatureOptionsChanged, ENABLE_PTT close")
                    val channelId = getCurrentChannelId()
                    if (channelId != null && !SafeStringUtils.isEmptyOrNull(channelId)) {
                        leaveChannel(channelId, true)
                    }
                    releaseJoinedChannel()
                    activeChannel = null
                    releaseFromSdk()
                } else if (enablePtt != null && enablePtt.getAction() == 1) {
                    loadChannels()
                    ZmLogger.e(LOG_TAG, "OnPBXFeatureOptionsChanged, ENABLE_PTT open")
                }
            }
        }
    }

    /**
     * A successful registration schedules a channel restart, and sipCallActive follows the result.
     */
    private val lineRegisterListener = object : ISIPLineMgrEventSinkUI.Listener {
        override fun OnRegisterResult(lineId: String, regResult: SipRegResult?) {
            ZmLogger.e(LOG_TAG, "OnRegisterResult, line_id:" + lineId + ", isRegistered:" + regResult?.isRegistered())
            if (regResult != null && regResult.isRegistered()) {
                scheduleRestartPreChannel()
            }
            sipCallActive = regResult?.isRegistered() ?: false
        }
    }

    private val audioControllerListener = object : IAudioControllerEventSinkUI.SimpleListener() {
        // For type 47 it vibrates, tells listeners and cancels a pending SCO stop, even when res
        // is false; only sounds with res true are tracked by handle.
        override fun OnSoundPlayResult(type: Int, handle: Int, res: Boolean) {
            super.OnSoundPlayResult(type, handle, res)
            ZmLogger.e(LOG_TAG, "OnSoundPlayResult:type:$type,handle:$handle,res:$res")
            // 47: ptt_press
            if (type == 47) {
                vibrateBriefly(pressVibrationMs)
                notifyPressSoundPlayed()
                mainHandler.removeCallbacks(headsetStopRunnable)
            }
            if (res) {
                handleTypeMap.put(handle, type)
            }
        }

        // When a tracked type 48 sound ends, SCO is scheduled to stop releaseDelayMs later; the
        // handle entry is removed either way.
        override fun OnSoundPlayEnd(handle: Int) {
            super.OnSoundPlayEnd(handle)
            ZmLogger.e(LOG_TAG, "OnSoundPlayEnd,handle:$handle")
            val type = handleTypeMap[handle]
            // 48: ptt_release
            if (type != null && type == 48) {
                mainHandler.postDelayed(headsetStopRunnable, releaseDelayMs)
            }
            handleTypeMap.remove(handle)
        }
    }

    /**
     * Stops Bluetooth SCO only if it is on.
     */
    private val headsetStopRunnable = Runnable {
        if (HeadsetUtil.getInstance().isBluetoothScoOn()) {
            HeadsetUtil.getInstance().stopBluetoothSco()
        }
    }

    /**
     * When all calls end, a channel restart is scheduled; when a call starts, the current channel
     * stops.
     */
    private val sessionListener = object : SipCallMonitor.Listener {
        override fun onAllCallsEnded() {
            scheduleRestartPreChannel()
        }

        override fun onCallStarted() {
            stopCurrentChannel()
        }
    }

    private fun doNothing() {
    }

    /**
     * Type 47 is the value OnSoundPlayResult matches to vibrate and cancel the SCO stop.
     */
    private fun playPressSound() {
        CmmSIPCallManager.getInstance().playSound("ptt_press.pcm", 47, 2, playbackVolume)
    }

    /**
     * Type 48 is the value OnSoundPlayEnd matches to schedule the SCO stop.
     */
    private fun playReleaseSound() {
        CmmSIPCallManager.getInstance().playSound("ptt_release.pcm", 48, 2, playbackVolume)
    }

    /**
     * A missing service or a null result also gives the default.
     */
    private fun getMaxSpeakingDuration(): Int {
        val seconds = getPttService()?.getMaxSpeakingSeconds()
        if (seconds != null) {
            val value = seconds.toInt()
            if (value <= 0) {
                return DEFAULT_MAX_SPEAKING_DURATION
            }
            // Converts seconds to milliseconds and adds speakingLimitOffsetMs (-500), so the limit ends
            // half a second early. Example: 60 seconds gives 60 * 1000 - 500 = 59500 ms, the same
            // as DEFAULT_MAX_SPEAKING_DURATION. Zero or negative values fall back to that default.
            val duration = value * 1000 + speakingLimitOffsetMs
            ZmLogger.e(LOG_TAG, "[getMaxSpeakingDuration from sdk] :res:$duration")
            return duration
        }
        return DEFAULT_MAX_SPEAKING_DURATION
    }

    /**
     * CmmPttReceiver is unregistered on every call; the hardware receiver only when it is
     * registered.
     */
    private fun unregisterReceivers() {
        val context: Context = ZmBaseApplication.getInstance() ?: return
        CmmPttReceiver.unregister(context)
        if (PttHardwareReceiver.isRegistered()) {
            PttHardwareReceiver.unregister(context)
        }
    }

    /**
     * Asks for the mic on the channel the SDK reports as joined and stores the answer in
     * micSessionActive; having no joined channel counts as refusal. Audio is prepared on the main
     * thread only when the SDK accepts, and the grant itself arrives later in onGetMicResult.
     */
    private fun requestMicFromSdk(): Boolean {
        val channelId = getJoinedChannelIdFromSdk()
        micSessionActive = if (channelId != null) getMic(channelId) else false
        if (micSessionActive) {
            mainHandler.post { PttAudioHelper.prepareForTalking() }
        }
        return micSessionActive
    }

    /**
     * Creates the media session once, so that media-button intents reach onMediaKeyDown and
     * onMediaKeyUp; a second call returns at once. Any exception is logged, which can leave
     * mediaSession set but not active.
     */
    private fun initMediaSession() {
        if (mediaSession != null) {
            return
        }
        try {
            val context = ZmBaseApplication.getInstance() ?: return
            val session = MediaSessionCompat(
                context, "CmmPttManager",
                ComponentName(context, MediaButtonReceiver::class.java), null
            )
            mediaSession = session
            session.setCallback(object : MediaSessionCompat.Callback() {
                override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
                    // Intents without a key event go to the default handler; all others are
                    // consumed, including actions other than down and up.
                    val keyEvent = mediaButtonEvent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                        ?: return super.onMediaButtonEvent(mediaButtonEvent)
                    when (keyEvent.action) {
                        KeyEvent.ACTION_DOWN -> onMediaKeyDown(keyEvent.keyCode, keyEvent)
                        KeyEvent.ACTION_UP -> onMediaKeyUp(keyEvent.keyCode, keyEvent)
                    }
                    return true
                }
            })
            mediaSession?.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )
            // The flag is saved after the first run, so later runs activate the session at once
            // without routing audio first.
            if (!PreferenceUtil.readBooleanValue("ptt_media_session_init", false)) {
                // First run: route audio before activating the session.
                PttAudioHelper.prepareAudioRoute()
                mainHandler.postDelayed({
                    restoreMediaSession()
                }, shortDelayMs)
                PreferenceUtil.saveBooleanValue("ptt_media_session_init", true)
            } else {
                mediaSession?.setActive(true)
                ZmLogger.e(LOG_TAG, "initMediaSessionCompat, setActive")
            }
        } catch (exception: Exception) {
            ZmLogger.e(LOG_TAG, "MediaSessionCompat,exception:$exception")
        }
    }

    /**
     * Resets the audio route only if nobody else speaks and no mic is granted, so a talk that
     * began during the 500 ms delay keeps its route; the session is activated either way.
     */
    private fun restoreMediaSession() {
        if (!otherSpeaking && !micGranted) {
            PttAudioHelper.resetAudioRoute()
        }
        mediaSession?.setActive(true)
        ZmLogger.e(LOG_TAG, "initMediaSessionCompat, setActive after enableSpeaker")
    }

    /**
     * True only in foreground while someone else speaks and the current channel has status 2;
     * without a current channel the status is taken as 0. canStartChannel refuses while it is
     * true, and checkIfNeedCacheSpeech caches.
     */
    private fun isSpeechInForeground(): Boolean {
        val channelId = getCurrentChannelId()
        val status = if (channelId != null) getChannelStatus(channelId) else 0
        val isStarted = status == 2
        ZmLogger.e(
            LOG_TAG,
            "isGetSpeechInForeGround, isInBackend:$inBackground,isOtherSpeaking:$otherSpeaking,status:$status"
        )
        return !inBackground && otherSpeaking && isStarted
    }

    /**
     * True only in background while the current channel has status 4.
     */
    private fun isJoinChannelInBackend(): Boolean {
        val channelId = getCurrentChannelId()
        val isInJoinedStatus = channelId != null && getChannelStatus(channelId) == 4
        ZmLogger.e(LOG_TAG, "isJoinChannelInBackend, isInBackend:$inBackground,isInJoinedStatus:$isInJoinedStatus")
        return inBackground && isInJoinedStatus
    }

    /**
     * With a cached speech it fetches that speech instead of joining; otherwise it joins with
     * GET_MIC, so onJoinChannelResult requests the mic after the join.
     */
    private fun rejoinChannelAndTalk(channelId: String) {
        if (speechCache.hasCachedSpeech()) {
            requestSpeech(channelId)
        } else {
            joinChannel(channelId, PttJoinChannelEvent.GET_MIC)
        }
    }

    /**
     * Clears every local talk flag and the channel's own state; a null or unknown id still clears
     * the object-wide flags.
     */
    private fun resetChannelInfoLocal(channelId: String?) {
        otherSpeaking = false
        val channel = channelMap.get(channelId)
        channel?.reset()
        buttonPressed = false
        currentSpeechBean = null
        micGranted = false
        micSessionActive = false
        setActionDown(false)
        transmissionModePending = false
    }

    private fun notifyStartTalking() {
        PttEventNotifier.notifyStartTalking()
    }

    private fun notifyGetMicFailed() {
        PttEventNotifier.notifyGetMicFailed()
    }

    private fun notifyTalkingStopped() {
        PttEventNotifier.notifyTalkingStopped()
    }

    /**
     * Drops the mic jsCallId stored on the SDK's joined channel, so no stale mic result is sent to
     * web later.
     */
    private fun clearMicJsCallId() {
        val channelId = getJoinedChannelIdFromSdk()
        if (channelId != null) {
            channelMap.get(channelId)?.setMicJsCallId(null)
        }
    }

    private fun notifyPressSoundPlayed() {
        PttEventNotifier.notifyPressSoundPlayed()
    }

    /**
     * Shallow copy: the keys and beans are the same objects held in channelMap.
     */
    private fun copyChannelMap(): LinkedHashMap<String, PttChannelBean> {
        var res: LinkedHashMap<String, PttChannelBean> = LinkedHashMap<String, PttChannelBean>()
        for (entry in channelMap) {
            res.put(entry.key, entry.value)
        }
        return res
    }

    private fun notifyMicReleased() {
        PttEventNotifier.notifyMicReleased()
    }

    /**
     * Each call removes a pending retryRunnable before posting a new one 1 s later, so a burst of
     * triggers such as a call end, a registration and a return to foreground leads to a single
     * restart.
     */
    private fun scheduleRestartPreChannel() {
        mainHandler.removeCallbacks(retryRunnable)
        mainHandler.postDelayed(retryRunnable, 1000L)
    }

    private fun notifySpeakTimeout() {
        PttEventNotifier.notifySpeakTimeout()
    }

    /**
     * Only notifies listeners of action down; tryToGetMic requests the mic separately.
     */
    private fun startTalking() {
        PttEventNotifier.notifyActionDown()
    }

    /**
     * The only channel marked for auto join, if no channel is joined yet.
     */
    private fun findAutoJoinChannel(): PttChannelBean? {
        if (getJoinedChannelFromSdk() != null) {
            return null
        }
        // The result is the single marked channel; two or more marked channels give null, and so
        // does having none.
        var candidate: PttChannelBean? = null
        for (entry in channelMap.entries) {
            val value = entry.value
            if (value.isAutoJoin()) {
                if (candidate == null) {
                    candidate = value
                    continue
                }
                return null
            }
        }
        return candidate
    }

    /**
     * Only notifies listeners of action up; the mic release goes through releaseMicAndStopTimer.
     */
    private fun stopTalking() {
        PttEventNotifier.notifyActionUp()
    }

    /**
     * -1 without a service, which makes the loop in loadChannels run zero times.
     */
    private fun getChannelCount(): Int {
        return getPttService()?.getChannelCount() ?: -1
    }

    /**
     * Called on a successful start result. The hardware receiver is added only when the
     * hardware-button feature is on and it is not already registered.
     */
    private fun registerHardwareReceivers() {
        val context: Context = ZmBaseApplication.getInstance() ?: return
        CmmPttReceiver.register(context)
        if (PhoneUtils.isPttHardwareButtonEnabled()) {
            if (!PttHardwareReceiver.isRegistered()) {
                PttHardwareReceiver.register(context, hardwareListener)
            }
        }
    }

    /**
     * Releases and forgets the session; an exception is logged and leaves mediaSession set.
     */
    private fun releaseMediaSession() {
        try {
            val session = mediaSession
            if (session != null) {
                session.release()
                mediaSession = null
            }
        } catch (e: Exception) {
            ZmLogger.e(LOG_TAG, "mMediaSessionCompat, release error:$e")
        }
    }

    /**
     * Every SDK call goes through here; a missing PBX module gives null, and callers fall back to
     * false, 0 or -1.
     */
    private fun getPttService(): IPTTService? {
        val module: IPBXModule? = CmmSIPModuleManager.getInstance().getPbxModule()
        if (module == null) {
            ZmLogger.e(LOG_TAG, "getIPTTService, api null")
            return null
        }
        return module.getPttService()
    }

    private fun removePttNotification() {
        ZmLogger.e(LOG_TAG, "[removePttNotification]")
        ServiceBridge.getInstance().getService(IMainService::class.java)?.removePttNotification()
    }

    /**
     * 0 when the SDK reports no joined channel, the same value the overload returns without a
     * service.
     */
    fun getChannelStatus(): Int {
        val channelId = getJoinedChannelIdFromSdk()
        if (channelId != null) {
            return getChannelStatus(channelId)
        }
        return 0
    }

    fun resyncPttService() {
        getPttService()?.resync()
    }

    fun getAudioManager(): AudioManager {
        return audioManager
    }

    /**
     * Sends whatever setPushInfo last stored; before setPushInfo runs, the field initial values
     * are sent.
     */
    fun pushPttInfoToSdk() {
        val builder = PhoneProtos.PTTPushInfoProto.newBuilder()
        builder.setToken(pushToken)
        builder.setDeviceType(pushDeviceType)
        setPTTPushInfo(builder.build())
    }

    fun getAutoJoined() = autoJoined

    fun getSipCallActive() = sipCallActive

    fun getMediaSession(): MediaSessionCompat? {
        return mediaSession
    }

    /**
     * False when the SDK reports no joined channel; otherwise the SDK's answer to the stop
     * request.
     */
    fun stopJoinedChannel(): Boolean {
        val channel = getJoinedChannelFromSdk()
        if (channel != null) {
            return stopChannel(channel.getId())
        }
        return false
    }

    fun getMaxSpeakTime() = maxSpeakTime

    /**
     * Undoes registerListeners and tears down state: drops listeners, cancels channel loading,
     * clears local and SDK channel state, resets the service through initModule, removes receivers
     * and the media session, and finally drops every pending callback on mainHandler.
     * releaseJoinedChannel runs before releaseFromSdk because it still asks the SDK for the joined
     * id.
     */
    fun unregisterListeners() {
        SipLineManager.getInstance().removeListener(lineRegisterListener)
        IModuleBaseListenerUI.getInstance().removeListener(moduleListener)
        IPBXModuleListenerUI.getInstance().removeListener(pbxModuleListener)
        ICallServiceListenerUI.getInstance().removeListener(callListener)
        IDataServiceListenerUI.getInstance().removeListener(dataListener)
        IMeetingIntegrationServiceListenerUI.getInstance().removeListener(meetingListener)
        SipCallMonitor.getInstance().removeListener(sessionListener)
        IAudioControllerEventSinkUI.getInstance().removeListener(audioControllerListener)
        HeadsetUtil.getInstance().removeListener(headsetListener)
        JabraHeadsetManager.removeListener(jabraListener)
        taskHelper.setListener(null)
        taskHelper.cancelAll()
        activeChannel = null
        sipCallActive = false
        releaseJoinedChannel()
        releaseFromSdk()
        initModule()
        unregisterReceivers()
        releaseMediaSession()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * One-shot vibration of shortDelayMs (500 ms).
     */
    fun vibrateWarning() {
        vibrateBriefly(shortDelayMs)
    }

    fun getCurrentSpeechBean(): PttSpeechBean? {
        return currentSpeechBean
    }

    /**
     * Also schedules a restart 1 s later, so a previous channel is started or rejoined once the
     * listeners are in place.
     */
    fun registerListeners() {
        SipLineManager.getInstance().addListener(lineRegisterListener)
        IModuleBaseListenerUI.getInstance().addListener(moduleListener)
        IPBXModuleListenerUI.getInstance().addListener(pbxModuleListener)
        ICallServiceListenerUI.getInstance().addListener(callListener)
        IDataServiceListenerUI.getInstance().addListener(dataListener)
        IMeetingIntegrationServiceListenerUI.getInstance().addListener(meetingListener)
        IAudioControllerEventSinkUI.getInstance().addListener(audioControllerListener)
        SipCallMonitor.getInstance().addListener(sessionListener)
        taskHelper.setListener(taskFinishedListener)
        HeadsetUtil.getInstance().addListener(headsetListener)
        scheduleRestartPreChannel()
        JabraHeadsetManager.addListener(jabraListener)
    }

    /**
     * True if a join succeeded locally or the SDK reports a joined channel with a non-empty id.
     */
    fun hasActiveChannel(): Boolean {
        return activeChannel != null || !SafeStringUtils.isEmptyOrNull(getJoinedChannelIdFromSdk())
    }

    fun isChannelStarted() = channelStarted

    fun isButtonPressed() = buttonPressed

    /**
     * True for an empty map or for a map whose only key is PLACEHOLDER_CHANNEL_ID; any other
     * single channel, or two or more channels, gives false.
     */
    fun isSingleOrNoChannel(): Boolean {
        if (channelMap.size > 1) {
            return false
        } else if (channelMap.size == 1) {
            channelMap.get(PLACEHOLDER_CHANNEL_ID)?.let {
                return true
            } ?: kotlin.run {
                return false
            }
        } else {
            return true
        }
    }

    fun isActionDown() = actionDown

    fun isInBackground() = inBackground

    fun isTransmissionModePending() = transmissionModePending

    fun isBluetoothHeadsetReady(): Boolean {
        return HeadsetUtil.getInstance().isBluetoothHeadsetOn() && HeadsetUtil.getInstance().isBluetoothScoAvailable()
    }

    fun isOtherSpeaking() = otherSpeaking

    fun isMicSessionActive() = micSessionActive

    fun isMicGranted() = micGranted

    /**
     * Rebuilds channelMap from the SDK by index, skipping indexes the SDK returns as null.
     * Listeners hear onChannelInfoUpdate when taskFinishedListener sees this task finish.
     */
    fun loadChannels() {
        taskHelper.runTask(taskId = TASK_ID_LOAD_CHANNELS) {
            ZmLogger.e(LOG_TAG, "loadChannels, previous count:" + copyChannelMap().size)
            clearChannels()
            val count = getChannelCount()
            for (index in 0 until count) {
                val channel = getChannelAt(index) ?: continue
                putChannel(channel)
            }
        }
    }

    /**
     * A listener already in the list is removed before being added again, so it is held only once.
     */
    fun addChannelUpdateListener(listener: OnChannelUpdateListener?) {
        if (listener == null) {
            return
        }
        for (channelListener in listenerList.getAll()) {
            if (channelListener == listener) {
                removeChannelUpdateListener(listener)
            }
        }
        listenerList.add(listener)
    }

    /**
     * Starts the heartbeat only when idle: nobody else speaking, the button up, and a joined
     * channel with a non-zero status.
     */
    fun onAppInBackground() {
        inBackground = true
        ZmLogger.e(LOG_TAG, "onAPPInBackGround")
        val status = getChannelStatus()
        if (!otherSpeaking && !actionDown && status != 0) {
            heartBeatDetector.start()
        }
    }

    /**
     * Stops the heartbeat and schedules a restart or rejoin of the previous channel.
     */
    fun onAppInForeground() {
        ZmLogger.e(LOG_TAG, "onAppInForeGround")
        inBackground = false
        heartBeatDetector.stop()
        scheduleRestartPreChannel()
    }

    fun onChannelInfoUpdateImpl() {
        ZmLogger.e(LOG_TAG, "onChannelInfoUpdateImpl")
        for (channelListener in listenerList.getAll()) {
            (channelListener as OnChannelUpdateListener).onChannelInfoUpdate()
        }
    }

    /**
     * Prefers the SDK's joined channel, then the stored one, and uses currentSpeechId from the
     * last grant; false when there is no channel.
     */
    fun releaseCurrentMic(jsCallId: String? = null): Boolean {
        val channelId = getJoinedChannelIdFromSdk()
        if (channelId != null) {
            return releaseMic(channelId, currentSpeechId, jsCallId)
        }
        val currentChannelId = getCurrentChannelId()
        if (currentChannelId != null) {
            return releaseMic(currentChannelId, currentSpeechId, jsCallId)
        }
        return false
    }

    /**
     * After the reload, leaves the current channel and removes the notification if the SDK no
     * longer returns it by id.
     */
    fun onChannelUpdated() {
        ZmLogger.e(LOG_TAG, "onChannelUpdated")
        loadChannels()
        PttAudioHelper.onChannelsChanged()
        if (getCurrentChannelId() != null) {
            if (getChannelFromSdk(getCurrentChannelId()!!) == null) {
                leaveChannel(getCurrentChannelId()!!, true)
            }
        }
    }

    /**
     * Resets the audio route and helper, then clears local talk state; used by stop results,
     * failed starts, the feature turning off and teardown.
     */
    fun release(id: String?) {
        ZmLogger.e(LOG_TAG, "release, channelId:$id")
        PttAudioHelper.resetAudioRoute()
        PttAudioHelper.release()
        resetChannelInfoLocal(id)
    }

    /**
     * A conference process starting stops the current channel; its end schedules a restart.
     */
    fun onConfProcessStarted() {
        ZmLogger.e(LOG_TAG, "onConfProcessStarted")
        stopCurrentChannel()
    }

    fun onConfProcessStopped() {
        ZmLogger.e(LOG_TAG, "onConfProcessStopped")
        scheduleRestartPreChannel()
    }

    fun setJoinedChannelId(channelId: String?) {
        joinedChannelId = channelId
    }

    /**
     * Starts with JOIN_CHANNEL, so a successful start result joins the channel. A call with only
     * the id resolves to this overload, not to the one with a default jsCallId.
     */
    fun startChannel(channelId: String): Boolean {
        return startChannelInternal(channelId, PttStartChannelEvent.JOIN_CHANNEL, null)
    }

    /**
     * Resets the audio route only when the SDK accepts; channelStarted changes later in
     * onStopChannelResult.
     */
    fun stopChannel(channelId: String): Boolean {
        val isSuccess = getPttService()?.stopChannel(channelId) ?: false
        ZmLogger.e(LOG_TAG, "stopChannel, channelId=$channelId, isSuccess=$isSuccess")
        if (isSuccess) {
            PttAudioHelper.resetAudioRoute()
        }
        return isSuccess
    }

    fun removeChannelUpdateListener(listener: OnChannelUpdateListener?) {
        if (listener == null) return

        listenerList.remove(listener)
    }

    /**
     * New list on each call, holding the same bean objects as the map, in map order.
     */
    fun getChannelList(): MutableList<PttChannelBean> {
        var result = mutableListOf<PttChannelBean>()
        for (item in channelMap) {
            result.add(item.value)
        }
        return result
    }

    fun releaseFromSdk() {
        getPttService()?.let {
            it.release()
            ZmLogger.e(LOG_TAG, "releaseFromSdk")
        }
    }

    /**
     * The locally stored id wins over the SDK's joined channel.
     */
    fun getCurrentChannelId(): String? {
        return joinedChannelId ?: getJoinedChannelIdFromSdk()
    }

    /**
     * Resets the PTT service of the PBX module when the module exists.
     */
    fun initModule() {
        val pbxModule: IPBXModule? = CmmSIPModuleManager.getInstance().getPbxModule()
        if (pbxModule != null) {
            initPoc(pbxModule)
        }
    }

    fun getActiveChannel(): PttChannelBean? {
        return activeChannel
    }

    fun getJoinedChannelFromSdk(): PttChannelBean? {
        val proto = getPttService()?.getJoinedChannel() ?: return null
        return PttChannelConverter.convert(proto)
    }

    /**
     * Uses the SDK's joined id, or the current id when the SDK has none; that fallback is the
     * stored joinedChannelId, if any.
     */
    fun releaseJoinedChannel() {
        val channelId = getJoinedChannelIdFromSdk()
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            release(getCurrentChannelId())
        } else {
            release(channelId)
        }
    }

    /**
     * Each call queries the SDK and converts the whole channel just to read its id.
     */
    fun getJoinedChannelIdFromSdk(): String? {
        val pttBean = getJoinedChannelFromSdk()
        val id: String? = pttBean?.getId()
        ZmLogger.e(LOG_TAG, "getJoinedChannelIdFromSdk:$id")
        return id
    }

    fun resetKeyState() {
        keyState.reset()
    }

    private fun clearChannels() {
        channelMap.clear()
    }

    fun setCurrentSpeechBean(bean: PttSpeechBean?) {
        currentSpeechBean = bean
    }

    fun setAutoJoined(autoJoined: Boolean) {
        this.autoJoined = autoJoined
    }

    fun setOtherSpeaking(otherSpeaking: Boolean) {
        this.otherSpeaking = otherSpeaking
    }

    /**
     * Used when a call, a meeting's audio, a conference or network loss begins: drops any granted
     * or pending mic first, then stops the SDK's joined channel. Does nothing unless a start
     * result set channelStarted.
     */
    fun stopCurrentChannel() {
        ZmLogger.e(LOG_TAG, "[checkStopChannelBeforeCallAndMeetingOrInBackend] start")
        if (channelStarted) {
            if (micGranted || micSessionActive) {
                releaseMicAndStopTimer()
            }
            stopJoinedChannel()
            ZmLogger.e(LOG_TAG, "[checkStopChannelBeforeCallAndMeetingOrInBackend] end")
        }
    }

    /**
     * Sends a channel-level event without user fields: status 0 after a stop, 4 after a join.
     * Errors from the web service are logged only.
     */
    private fun triggerEventToWeb(status: Int, channelId: String?) {
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        try {
            val service = ServiceBridge.getInstance().getService(IZmZappInternalPtService::class.java)
            service?.sendEventToWeb(1, channelId, status, System.currentTimeMillis(), "", "")
        } catch (e: Exception) {
            ZmLogger.e(LOG_TAG, "triggerEventToWeb, error :$e")
        }
    }

    /**
     * Success (0) shows the foreground notification, marks the channel joined and active, reads
     * the speaking limit and rebuilds the countdown, then continues a GET_MIC join by requesting
     * the mic. Cached speeches are dropped, web gets status 4 and the media session is set up. A
     * failure stops the channel. Either way a pending start jsCallId gets the result.
     */
    fun onJoinChannelResult(res: Int, channelId: String?) {
        ZmLogger.e(LOG_TAG, "onJoinChannelResult\uff0cres=$res, channelId=$channelId")
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        if (res == 0) {
            ServiceBridge.getInstance().getService(IMainService::class.java)?.showPTTNotificationInFrontService()
            joinedChannelId = channelId!!
            activeChannel = getChannel(channelId)
            channelMap.get(channelId)?.setJoined(true)
            maxSpeakTime = getMaxSpeakingDuration()
            // The old timer is canceled before it is replaced, because CountDownTimer keeps its
            // length from construction; a channel limit of 30 s gives 30 * 1000 - 500 = 29500 ms.
            countdownTimer.cancel()
            countdownTimer = newCountdownTimer()
            PttAudioHelper.onChannelReady()
            if (channelMap.get(channelId)?.getJoinEvent() == PttJoinChannelEvent.GET_MIC) {
                tryToGetMic(null, null)
                startTalking()
            }
            if (speechCache.hasCachedSpeech()) {
                speechCache.clear()
            }
            triggerEventToWeb(4, channelId)
            afterChannelJoined()
            initMediaSession()
            ZmLogger.e(LOG_TAG, "onJoinChannelResult success,channelId=$channelId,maxSpeakTime:$maxSpeakTime")
        } else {
            channelMap.get(channelId)?.setJoined(false)
            ZmLogger.e(LOG_TAG, "onJoinChannelResult failed, res=$res, channelId=$channelId")
            if (channelId != null) {
                stopChannel(channelId)
            }
        }
        checkSendJoinedResultToWeb(res, channelId)
    }

    fun setActionDown(state: Boolean) {
        actionDown = state
    }

    fun setTransmissionModePending(pending: Boolean) {
        transmissionModePending = pending
    }

    /**
     * Success clears channelStarted, updates the notification, tells web 0, stops the heartbeat
     * and clears local state; a failure leaves channelStarted true. A pending leave jsCallId gets
     * the result either way.
     */
    fun onStopChannelResult(res: Int, channelId: String?) {
        ZmLogger.e(LOG_TAG, "onStopChannelResult\uff0cres=$res, channelId=$channelId")
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        if (res == 0) {
            channelStarted = false
            ServiceBridge.getInstance().getService(IMainService::class.java)?.showOrUpdatePttNotification()
            triggerEventToWeb(0, channelId)
            heartBeatDetector.stop()
            release(channelId)
        } else {
            channelStarted = true
        }
        checkSendStoppedResToWeb(res, channelId)
    }

    /**
     * Asks the SDK only for the speech pollSpeech returns, and does nothing when it returns null;
     * a failed fetch calls this again from onGetSpeechResult.
     */
    fun requestSpeech(channelId: String) {
        val bean = speechCache.pollSpeech()
        if (bean != null) {
            getSpeech(channelId, bean.getSpeechId())
        }
    }

    /**
     * Sends only once per leave: the jsCallId is cleared before the result goes out.
     */
    private fun checkSendStoppedResToWeb(res: Int, channelId: String?) {
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        val jsCallId = channelMap.get(channelId)?.getLeaveJsCallId()
        if (SafeStringUtils.isEmptyOrNull(jsCallId)) {
            return
        }
        channelMap.get(channelId)?.setLeaveJsCallId(null)
        try {
            val service = ServiceBridge.getInstance().getService(IZmZappInternalPtService::class.java)
            service?.sendResultToWeb(jsCallId, channelId, "", res)
        } catch (e: Exception) {
            ZmLogger.e(LOG_TAG, "checkSendStoppedResToWeb, error :$e")
        }
    }

    /**
     * Success stops the channel, clears the joined and active markers, resets the audio route,
     * turns SCO off and unregisters receivers; the stop answer arrives later in
     * onStopChannelResult. A failure is only logged.
     */
    fun onLeaveChannelResult(res: Int, channelId: String?) {
        ZmLogger.e(LOG_TAG, "onLeaveChannelResult\uff0cres=$res, channelId=$channelId")
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        if (res == 0) {
            ZmLogger.e(LOG_TAG, "onLeaveChannelResult success")
            stopChannel(channelId!!)
            joinedChannelId = null
            activeChannel = null
            channelMap.get(channelId)?.setJoined(false)
            PttAudioHelper.resetAudioRoute()
            if (HeadsetUtil.getInstance().isBluetoothScoOn()) {
                HeadsetUtil.getInstance().stopBluetoothSco()
            }
            unregisterReceivers()
        } else {
            ZmLogger.e(LOG_TAG, "onLeaveChannelResult failed")
        }
    }

    /**
     * Success continues with the start event startChannelInternal stored: join for JOIN_CHANNEL or
     * AUTO_JOIN, rejoin and talk, fetch a speech, or leave. A failure clears the started state and
     * local talk state and refreshes the notification.
     */
    fun onStartChannelResult(res: Int, channelId: String?) {
        ZmLogger.e(LOG_TAG, "onStartChannelResult\uff0cres=$res, channelId=$channelId")
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        if (res == 0) {
            channelStarted = true
            channelMap.get(channelId)?.setStarted(true)
            registerHardwareReceivers()
            // continue with what the channel was started for
            when (channelMap.get(channelId)?.getStartEvent()) {
                PttStartChannelEvent.JOIN_CHANNEL, PttStartChannelEvent.AUTO_JOIN -> joinChannel(channelId!!)
                PttStartChannelEvent.JOIN_CHANNEL_WITH_GET_MIC_AFTER_JOINED -> rejoinChannelAndTalk(channelId!!)
                PttStartChannelEvent.GET_SPEECH -> requestSpeech(channelId!!)
                PttStartChannelEvent.LEAVE_CHANNEL -> leaveChannel(channelId!!, true)
                else -> {}
            }
            PttAudioHelper.onChannelReady()
        } else {
            channelStarted = false
            channelMap.get(channelId)?.setStarted(false)
            release(channelId)
            ServiceBridge.getInstance().getService(IMainService::class.java)?.showOrUpdatePttNotification()
        }
    }

    /**
     * With isWave true the duration is ignored and the two-pulse waveform plays.
     */
    fun vibrateBriefly(isWave: Boolean) {
        vibrateBriefly(shortDelayMs, isWave)
    }

    /**
     * Runs at most once per process, after the first accepted AUTO_JOIN start, and only when
     * exactly one channel is marked and none is joined.
     */
    fun autoJoinChannel() {
        if (autoJoined) {
            return
        }
        val channel = findAutoJoinChannel()
        if (channel != null) {
            restartPreChannel(PttStartChannelEvent.AUTO_JOIN, channel.getId())
        }
    }

    /**
     * Rejoins only when the SDK's joined channel has status 2.
     */
    private fun checkAndRejoinPreChannel() {
        val channelId = getJoinedChannelIdFromSdk()
        if (channelId != null) {
            if (getChannelStatus(channelId) == 2) {
                ZmLogger.e(LOG_TAG, "checkAndRejoinPreChannel")
                joinChannel(channelId)
            }
        }
    }

    /**
     * Reports mode 1 when keyState is not in hold mode, and 0 when it is.
     */
    private fun notifyTransmissionMode() {
        onTransmissionModeNotifyImpl(if (!keyState.isHoldMode()) 1 else 0)
    }

    private fun clearReleaseMicJsCallId() {
        val channelId = getJoinedChannelIdFromSdk()
        if (channelId != null) {
            channelMap.get(channelId)?.setReleaseMicJsCallId(null)
        }
    }

    /**
     * Shows an error dialog when a channel can't be started now.
     * @return true if the dialog case applies
     */
    fun checkAndShowStartErrorDialog(): Boolean {
        if (!canStartChannel()) {
            val frontActivity: Context? = ZMActivity.getFrontActivity()
            if (frontActivity != null) {
                val builder = AlertDialog.Builder(frontActivity)
                builder.setTitle(frontActivity.getString(R.string.zm_ptt_channel_start_error_during_call_title_570522))
                builder.setPositiveButton(R.string.zm_lobby_result_ok_335919) { _, _ -> }
                builder.setMessage(frontActivity.getString(R.string.zm_ptt_channel_start_error_during_call_content_570522))
                val dialog = builder.create()
                dialog.show()
            }
            // Returns true even when there is no front activity to show the dialog, so callers
            // still abort the start.
            return true
        }
        return false
    }

    /**
     * Sends a speech event with the speaker's id and name: status 5 when a talk starts, 4 when it
     * ends. Errors are logged only.
     */
    private fun triggerEventToWeb(status: Int, bean: PttSpeechBean?) {
        if (bean == null) {
            return
        }
        try {
            val service = ServiceBridge.getInstance().getService(IZmZappInternalPtService::class.java)
            if (service != null) {
                val user = bean.getUser()
                service.sendEventToWeb(
                    1, bean.getChannelId(), status, System.currentTimeMillis(),
                    user?.getUserId(), bean.getUser()?.getUserName()
                )
            }
        } catch (e: Exception) {
            ZmLogger.e(LOG_TAG, "triggerEventToWeb, error :$e")
        }
    }

    /**
     * A refused request clears the channel's stored mic jsCallId, because no result will come to
     * answer it.
     */
    fun getMic(channelId: String): Boolean {
        val res = getPttService()?.getMic(channelId) ?: false
        if (!res) {
            channelMap.get(channelId)?.setMicJsCallId(null)
        }
        ZmLogger.e(LOG_TAG, "getMic, res=$res,channelId=$channelId")
        return res
    }

    /**
     * Sends once per start, clearing the jsCallId first. res 1 and 2 each send a localized message
     * string; every other code sends an empty one.
     */
    private fun checkSendJoinedResultToWeb(res: Int, channelId: String?) {
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        val jsCallId = channelMap.get(channelId)?.getStartJsCallId()
        if (SafeStringUtils.isEmptyOrNull(jsCallId)) {
            return
        }
        channelMap.get(channelId)?.setStartJsCallId(null)
        val message: String? = when (res) {
            1 -> ZmBaseApplication.getInstance()
                ?.getString(R.string.zm_ptt_channel_start_error_during_call_title_570522)
            2 -> ZmBaseApplication.getInstance()?.getString(R.string.zm_ptt_join_channel_full_error_title_745941)
            else -> ""
        }
        try {
            val service = ServiceBridge.getInstance().getService(IZmZappInternalPtService::class.java)
            service?.sendResultToWeb(jsCallId, channelId, message, res)
        } catch (e: Exception) {
            ZmLogger.e(LOG_TAG, "checkSendJoinedResultToWeb, error :$e")
        }
    }

    /**
     * True only with no active SIP call, no running conference process (or no main service), no
     * active call session id, no phone call, and no other speaker in foreground.
     */
    private fun canStartChannel(): Boolean {
        if (!CmmSIPCallManager.getInstance().hasActiveCall()) {
            val service = ServiceBridge.getInstance().getService(IMainService::class.java)
            if ((service == null || !service.isConfProcessRunning()) &&
                SafeStringUtils.isEmptyOrNull(CallSessionHelper.getActiveCallId()) &&
                !CmmSIPCallManager.isOnPhoneCall() && !isSpeechInForeground()
            ) {
                return true
            }
        }
        return false
    }

    fun removePttEventListener(listener: PttEventNotifier.Listener) {
        PttEventNotifier.removeListener(listener)
    }

    fun removePttServiceListener(listener: IPTTServiceEventSinkUI.SimpleListener) {
        IPTTServiceEventSinkUI.getInstance().removeListener(listener)
    }

    /**
     * A bean with an id already in the map replaces the old one and keeps its position.
     */
    private fun putChannel(bean: PttChannelBean) {
        channelMap.put(bean.getId(), bean)
    }

    /**
     * Marks someone else speaking even for a null bean; with a bean it stores the bean and flags
     * its channel talking. Audio is routed for playback, web gets status 5 and the heartbeat
     * stops.
     */
    fun onChannelTalkStart(bean: PttSpeechBean?) {
        ZmLogger.e(LOG_TAG, "onChannelTalkStart,bean = $bean")
        otherSpeaking = true
        if (bean != null) {
            currentSpeechBean = bean
            ServiceBridge.getInstance().getService(IMainService::class.java)?.showOrUpdatePttNotification()
            channelMap.get(bean.getChannelId())?.setTalking(true)
        }
        PttAudioHelper.prepareAudioRoute()
        triggerEventToWeb(5, bean)
        heartBeatDetector.stop()
    }

    /**
     * Adds the product names of connected wired and USB headsets to the saved set that
     * canShowHeadsetTestingFlow reads, so those headsets are not offered the testing flow again.
     */
    fun checkAndCacheWireHeadSetInfo() {
        val audioDeviceInfos: Array<AudioDeviceInfo> =
            getAudioManager().getDevices(AudioManager.GET_DEVICES_INPUTS)
        var headSets: MutableSet<String>? =
            PreferenceUtil.readSetValues("ptt_headset_product_name", null)
        if (headSets == null) {
            headSets = HashSet()
        }
        for (info in audioDeviceInfos) {
            if (info.getType() == AudioDeviceInfo.TYPE_USB_HEADSET
                || info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
            ) {
                headSets.add(info.getProductName().toString())
                ZmLogger.e(LOG_TAG, "checkAndCacheWireHeadSetInfo id:${info.id},productName:${info.productName}")
            }
        }
        PreferenceUtil.saveSetValues("ptt_headset_product_name", headSets)
    }

    /**
     * Does nothing while the app is in front or when the main service is missing; otherwise a
     * newly connected wired headset may show the testing notification.
     */
    private fun onWiredHeadsetStateChanged(wiredHeadsetConnected: Boolean) {
        val service = ServiceBridge.getInstance().getService(IMainService::class.java)
        if (service != null && service.isAppInFront()) {
            return
        }
        if (wiredHeadsetConnected && canShowHeadsetTestingFlow() && service != null) {
            service.showPttHeadSetTestingFlowNotification()
        }
    }

    /**
     * Position in map order, or -1 for an empty id or an unknown one; with channels A, B, C, the
     * id of B gives 1.
     */
    fun findChannelIndex(channelId: String?): Int {
        var i = 0
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return -1
        }
        for (entry in channelMap.entries) {
            if (entry.value.getId() == channelId) {
                return i
            }
            ++i
        }
        return -1
    }

    /**
     * Acts only on play/pause, play and pause keys while PTT is on and a channel is active. It
     * records the up unless keyState already handled it, then either only reports the mode while a
     * mode check is pending, or lets keyState decide whether this up means press, release or both,
     * unless the keys are handled or timed out.
     */
    private fun onMediaKeyUp(keyCode: Int, event: KeyEvent) {
        if (CmmSIPCallManager.getInstance().isPttEnabled() && hasActiveChannel()) {
            ZmLogger.e(LOG_TAG, "media button onKeyUp, keycode:$keyCode")
            if ((keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                        keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) && event.action == KeyEvent.ACTION_UP
            ) {
                if (!keyState.isHandled()) {
                    keyState.recordKeyUp()
                }
                if (transmissionModePending) {
                    ZmLogger.e(LOG_TAG, "onKeyUp,checkCurrentTransmissionMode,down,up is:$keyState")
                    notifyTransmissionMode()
                    return
                }
                if (!keyState.isHandled() && !keyState.isTimeout()) {
                    if (keyState.shouldActionDown()) {
                        hardwareListener.onActionDown()
                        ZmLogger.e(LOG_TAG, "onKeyUp,do onActionDown,down,up is:$keyState")
                    }
                    if (keyState.shouldActionUp()) {
                        hardwareListener.onActionUp()
                        ZmLogger.e(LOG_TAG, "onKeyUp,do onActionUp, down,up is:$keyState")
                    }
                }
            }
        }
    }

    fun getChannelFromSdk(id: String): PttChannelBean? {
        val proto = getPttService()?.getChannelById(id) ?: return null
        return PttChannelConverter.convert(proto)
    }

    /**
     * Clears the speaker and resets the audio route. With a bean the next step is fetching the
     * next cached speech, else starting the heartbeat in background, else rejoining a status 2
     * channel in foreground.
     */
    fun onChannelTalkEnd(bean: PttSpeechBean?) {
        ZmLogger.e(LOG_TAG, "onChannelTalkEnd,bean = $bean")
        otherSpeaking = false
        currentSpeechBean = null
        if (bean != null) {
            ServiceBridge.getInstance().getService(IMainService::class.java)?.showOrUpdatePttNotification()
            channelMap.get(bean.getChannelId())?.setTalking(false)
        }
        PttAudioHelper.resetAudioRoute()
        if (bean != null) {
            if (speechCache.hasCachedSpeech()) {
                requestSpeech(bean.getChannelId())
            } else if (inBackground) {
                heartBeatDetector.start()
            } else {
                checkAndRejoinPreChannel()
            }
        }
        triggerEventToWeb(4, bean)
    }

    /**
     * Without RECORD_AUDIO it asks an active front activity for it with request code 76 and
     * requests no mic. A jsCallId is stored only when one is given, on channelId's entry.
     */
    fun tryToGetMic(jsCallId: String? = null, channelId: String? = null) {
        val context = ZmBaseApplication.getInstance()
        if (context != null &&
            context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        ) {
            if (!SafeStringUtils.isEmptyOrNull(jsCallId)) {
                channelMap.get(channelId)?.setMicJsCallId(jsCallId)
            }
            // The mic request is posted 100 ms later instead of run inline. releaseMicAndStopTimer
            // removes micRequestRunnable, so a press released within that window never reaches the
            // SDK.
            mainHandler.postDelayed(micRequestRunnable, 100L)
            return
        }
        val frontActivity = ZMActivity.getFrontActivity()
        if (frontActivity != null && frontActivity.isActive()) {
            frontActivity.zm_requestPermissions(
                ZmPermissionUIUtils.getRecordAudioPermissions(frontActivity), 76
            )
        }
        ZmLogger.e(LOG_TAG, "tryToGetMic, no RECORD_AUDIO permission")
    }

    /**
     * Success stores the speech id and grant; if the button was released before the grant, the mic
     * is handed back at once, otherwise the press sound plays. A failure clears the pending
     * session, stops the timer, tells listeners and vibrates twice; talking-stopped is sent only
     * when nobody else speaks. A stored mic jsCallId gets the result either way.
     */
    fun onGetMicResult(res: Int, channelId: String?, speechId: Long) {
        ZmLogger.e(LOG_TAG, "onGetMicResult, res=%d, channelId=%s", res, channelId)
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        if (res == 0) {
            currentSpeechId = speechId
            micGranted = true
            channelMap.get(channelId)?.setMicGranted(true)
            if (!actionDown) {
                // the button was released before the mic arrived
                releaseMic(channelId!!, speechId)
            } else {
                playPressSound()
                ServiceBridge.getInstance().getService(IMainService::class.java)?.showOrUpdatePttNotification()
            }
            heartBeatDetector.stop()
        } else {
            micSessionActive = false
            if (!otherSpeaking) {
                notifyTalkingStopped()
            }
            releaseMicAndStopTimer()
            notifyGetMicFailed()
            vibrateBriefly(true)
        }
        checkSendRequestMicResultToWeb(res, channelId)
    }

    /**
     * 0 when there is no service.
     */
    fun getChannelStatus(channelId: String): Int {
        return getPttService()?.getChannelStatus(channelId) ?: 0
    }

    /**
     * 0 for an empty id or a channel missing from the map.
     */
    fun getActiveMemberCount(channelId: String?): Int {
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return 0
        }
        return channelMap.get(channelId)?.getActiveMemberCount() ?: 0
    }

    /**
     * Each wired or USB headset overwrites hasTestBefore, so the last one listed decides; a known
     * headset followed by an unknown one gives false there, and the method returns true if a
     * channel is active.
     */
    fun canShowHeadsetTestingFlow(): Boolean {
        val audioDeviceInfos: Array<AudioDeviceInfo> =
            getAudioManager().getDevices(AudioManager.GET_DEVICES_INPUTS)
        val headSets: MutableSet<String>? =
            PreferenceUtil.readSetValues("ptt_headset_product_name", null)
        var hasTestBefore = false
        for (info in audioDeviceInfos) {
            if (info.getType() == AudioDeviceInfo.TYPE_USB_HEADSET
                || info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
            ) {
                hasTestBefore = headSets?.contains(info.getProductName()) ?: false
                ZmLogger.e(
                    LOG_TAG,
                    "canShowHeadsetTestingFlow productName:${info.productName},hasTestBefore:$hasTestBefore"
                )
            }
        }
        return if (hasActiveChannel() && !hasTestBefore) {
            true
        } else {
            false
        }
    }

    /**
     * Only success changes state: it clears the speech id, the grant and the pending session,
     * refreshes the notification, notifies listeners, and restarts the heartbeat in background
     * when nobody else speaks. A failure leaves micGranted true.
     */
    fun onReleaseMicResult(res: Int, channelId: String?, speechId: Long) {
        ZmLogger.e(LOG_TAG, "onReleaseMicResult, res=%d, channelId=%s", res, channelId)
        if (res == 0) {
            currentSpeechId = 0L
            micGranted = false
            channelMap.get(channelId)?.setMicGranted(false)
            micSessionActive = false
            ServiceBridge.getInstance().getService(IMainService::class.java)?.showOrUpdatePttNotification()
            notifyMicReleased()
            if (inBackground && !otherSpeaking) {
                heartBeatDetector.start()
            }
        }
    }

    private fun onChannelMembersUpdatedImpl(channelId: String, activeMemberCount: Int) {
        ZmLogger.e(
            LOG_TAG,
            "onChannelMembersUpdatedImpl,channelId:$channelId,activeCount:$activeMemberCount"
        )
        for (channelListener in listenerList.getAll()) {
            (channelListener as OnChannelUpdateListener).onChannelMembersUpdated(channelId, activeMemberCount)
        }
    }

    /**
     * Passes the mode from notifyTransmissionMode to every channel listener.
     */
    private fun onTransmissionModeNotifyImpl(mode: Int) {
        ZmLogger.e(LOG_TAG, "onTransmissionModeNotifyImpl,mode:$mode")
        for (channelListener in listenerList.getAll()) {
            (channelListener as OnChannelUpdateListener).onTransmissionModeNotify(mode)
        }
    }

    /**
     * Sends once per request, clearing the jsCallId first; a null res is sent as 0.
     */
    private fun checkSendRequestMicResultToWeb(res: Int?, channelId: String?) {
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        val jsCallId = channelMap.get(channelId)?.getMicJsCallId()
        if (SafeStringUtils.isEmptyOrNull(jsCallId)) {
            return
        }
        channelMap.get(channelId)?.setMicJsCallId(null)
        try {
            val service = ServiceBridge.getInstance().getService(IZmZappInternalPtService::class.java)
            service?.sendResultToWeb(jsCallId, channelId, "", res ?: 0)
        } catch (e: Exception) {
            ZmLogger.e(LOG_TAG, "checkSendRequestMicResultToWeb, error :$e")
        }
    }

    /**
     * Local bean first, then the SDK; a bean from the SDK is not put into the map.
     */
    fun getChannel(id: String): PttChannelBean? {
        return channelMap.get(id) ?: getChannelFromSdk(id)
    }

    /**
     * False when the SDK reports no joined channel.
     */
    fun leaveJoinedChannel(needRemoveNotification: Boolean): Boolean {
        val channelId = getJoinedChannelIdFromSdk()
        if (channelId != null) {
            return leaveChannel(channelId, needRemoveNotification)
        }
        return false
    }

    /**
     * A web call naming a channel other than the SDK's joined one is rejected; an empty channel id
     * or no joined channel skips that check. After it, press flags are cleared, a granted mic is
     * released or a pending request canceled, listeners are told, and the result is true.
     */
    fun doOnActionUp(jsCallId: String? = null, channelId: String? = null): Boolean {
        if (!SafeStringUtils.isEmptyOrNull(channelId)) {
            val joinedId = getJoinedChannelIdFromSdk()
            if (joinedId != null && !SafeStringUtils.isSameString(channelId, joinedId)) {
                ZmLogger.e(LOG_TAG, "doOnActionUp, channelId from web do not equal to sdk")
                return false
            }
        }
        buttonPressed = false
        setActionDown(false)
        releaseMicAndStopTimer(jsCallId)
        stopTalking()
        return true
    }

    fun startChannel(channelId: String, jsCallId: String? = null): Boolean {
        return startChannelInternal(channelId, PttStartChannelEvent.JOIN_CHANNEL, jsCallId)
    }

    /**
     * Sends success (0) whenever a release jsCallId is stored, clearing it first.
     */
    private fun checkSendReleaseMicResultToWeb(channelId: String?) {
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        val jsCallId = channelMap.get(channelId)?.getReleaseMicJsCallId()
        if (SafeStringUtils.isEmptyOrNull(jsCallId)) {
            return
        }
        channelMap.get(channelId)?.setReleaseMicJsCallId(null)
        try {
            val service = ServiceBridge.getInstance().getService(IZmZappInternalPtService::class.java)
            service?.sendResultToWeb(jsCallId, channelId, "", 0)
        } catch (e: Exception) {
            ZmLogger.e(LOG_TAG, "checkSendReleaseMicResultToWeb, error :$e")
        }
    }

    /**
     * Success is only logged; a failure moves on to the next cached speech through requestSpeech.
     */
    fun onGetSpeechResult(res: Int, channelId: String?, speechId: Long) {
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        if (res == 0) {
            ZmLogger.e(LOG_TAG, "onGetSpeechResult success,channelId:$channelId,speechId:$speechId")
        } else {
            ZmLogger.e(LOG_TAG, "onGetSpeechResult failed, channelId:$channelId,speechId:$speechId")
            requestSpeech(channelId!!)
        }
    }

    /**
     * Caches when in background, the speech id is not cached yet and the channel is not at status
     * 4, or when another speech plays in foreground. Example: background, status 2, new id gives
     * true; background at status 4 gives false.
     */
    fun checkIfNeedCacheSpeech(speechBean: PttSpeechBean): Boolean {
        val inCache = speechCache.contains(speechBean.getSpeechId())
        val joinedInBackground = isJoinChannelInBackend()
        val speechInForeground = isSpeechInForeground()
        ZmLogger.e(
            LOG_TAG,
            "checkIfNeedCacheSpeech, isInBackend :$inBackground, isInCache:$inCache,isOtherSpeaking:$otherSpeaking,isJoinChannelInBackend():$joinedInBackground"
        )
        return ((inBackground && !inCache && !joinedInBackground) || speechInForeground)
    }

    fun initPoc(moduleApi: IPBXModule) {
        moduleApi.getPttService()?.reset()
    }

    fun getChannelAt(position: Int): PttChannelBean? {
        val proto = getPttService()?.getChannelAt(position) ?: return null
        return PttChannelConverter.convert(proto)
    }

    /**
     * Builds a speech with groupId as its channel id. When it is cached and the app is in
     * background with the channel not at status 2, the channel is started with GET_SPEECH;
     * otherwise it is fetched at once if nobody else speaks.
     */
    private fun onPushNotifyImpl(userId: String, userName: String, speechId: Long, groupId: String) {
        val user = PttUserBean(userId, userName, userId)
        val bean = PttSpeechBean(speechId, groupId, user)
        if (checkIfNeedCacheSpeech(bean)) {
            cacheSpeech(bean)
            val status = getChannelStatus(bean.getChannelId())
            if (inBackground && status != 2) {
                checkAndRestartPreChannel(PttStartChannelEvent.GET_SPEECH)
            } else if (!otherSpeaking) {
                requestSpeech(bean.getChannelId())
            }
        }
        ZmLogger.e(
            LOG_TAG,
            "onPushNotify, user_id:$userId,userName:$userName,speechId:$speechId,group_id:$groupId"
        )
    }

    /**
     * Nothing is sent without a service.
     */
    private fun setPTTPushInfo(info: PhoneProtos.PTTPushInfoProto) {
        val service = getPttService()
        if (service != null) {
            ZmLogger.e(LOG_TAG, "setPTTPushInfo, deviceType:" + info.getDeviceType())
            service.setPTTPushInfo(info)
        }
    }

    /**
     * The join event is stored only when the SDK accepts; onJoinChannelResult reads it to decide
     * whether to request the mic.
     */
    fun joinChannel(channelId: String, type: PttJoinChannelEvent = PttJoinChannelEvent.DEFAULT): Boolean {
        val result = getPttService()?.joinChannel(channelId) ?: false
        if (result) {
            channelMap.get(channelId)?.setJoinEvent(type)
        }
        ZmLogger.e(LOG_TAG, "joinChannel, res=" + result + ",channelId=" + channelId + ", joinedType:" + type)
        return result
    }

    /**
     * A call with an id and a Boolean resolves here and leaves jsCallId null.
     */
    fun leaveChannel(channelId: String, needRemoveNotification: Boolean): Boolean {
        return leaveChannel(channelId, null, needRemoveNotification)
    }

    fun leaveChannel(channelId: String, jsCallId: String? = null, needRemoveNotification: Boolean = true): Boolean {
        return leaveChannel(PttLeaveChannelParam(channelId, jsCallId, needRemoveNotification))
    }

    /**
     * Needs a data network, otherwise returns false with no side effect. A channel not at status 2
     * or 4 is not left; a restart with LEAVE_CHANNEL is tried instead, so onStartChannelResult
     * leaves it once started. Any granted or pending mic is dropped first, and the leave jsCallId
     * and notification removal apply only when the SDK accepts.
     */
    private fun leaveChannel(param: PttLeaveChannelParam): Boolean {
        if (!ZmNetworkUtils.hasDataNetwork(ZmBaseApplication.getInstance())) {
            return false
        }
        val service = getPttService()
        val status = getChannelStatus(param.getChannelId())
        if (status != 2 && status != 4) {
            ZmLogger.e(
                LOG_TAG,
                "leaveChannel failed, " + param.getChannelId() + " is not started or joined, try to restart call"
            )
            checkAndRestartPreChannel(PttStartChannelEvent.LEAVE_CHANNEL)
            return false
        }
        if (micGranted || micSessionActive) {
            releaseMicAndStopTimer()
        }
        val result = service?.leaveChannel(param.getChannelId()) ?: false
        if (result) {
            ZmLogger.e(LOG_TAG, "leaveChannel, leave param:$param")
            channelMap.get(param.getChannelId())?.setLeaveJsCallId(param.getJsCallId())
            if (param.getNeedRemoveNotification()) {
                removePttNotification()
            }
        }
        ZmLogger.e(LOG_TAG, "leaveChannel, res=$result,channelId=" + param.getChannelId())
        return result
    }

    /**
     * When the SDK accepts, it stores the release jsCallId on this channel, resets the route,
     * plays the release sound, resets keyState, and sends the release result for activeChannel's
     * id right away, without waiting for onReleaseMicResult.
     */
    fun releaseMic(channelId: String, speechId: Long, jsCallId: String? = null): Boolean {
        val res = getPttService()?.releaseMic(channelId, speechId) ?: false
        if (res) {
            channelMap.get(channelId)?.setReleaseMicJsCallId(jsCallId)
            PttAudioHelper.resetAudioRoute()
        }
        ZmLogger.e(LOG_TAG, "releaseMic, res=$res,channelId=$channelId, speechId = $speechId")
        if (res) {
            playReleaseSound()
            checkSendReleaseMicResultToWeb(activeChannel?.getId())
            keyState.reset()
        }
        return res
    }

    private fun getSpeech(channelId: String, speechId: Long): Boolean {
        val res = getPttService()?.getSpeech(channelId, speechId) ?: false
        ZmLogger.e(LOG_TAG, "getSpeech, res=$res,channelId=$channelId, speechId = $speechId")
        return res
    }

    /**
     * Checks in order that a start is allowed (else a dialog), that there is a data network (else
     * an error message), and that a front activity has all PTT permissions (else they are
     * requested); with no front activity the permission check is skipped. When the SDK accepts,
     * the jsCallId and start event are stored for onStartChannelResult, and AUTO_JOIN also sets
     * autoJoined.
     */
    private fun startChannelInternal(
        channelId: String,
        type: PttStartChannelEvent = PttStartChannelEvent.JOIN_CHANNEL,
        jsCallId: String? = null
    ): Boolean {
        if (checkAndShowStartErrorDialog()) {
            return false
        }
        val context = ZmBaseApplication.getInstance()
        if (!ZmNetworkUtils.hasDataNetwork(ZmBaseApplication.getInstance())) {
            if (context != null) {
                CmmSIPCallManager.getInstance().showErrorMessage(
                    context.getString(R.string.zm_title_error),
                    context.getString(R.string.zm_sip_error_network_unavailable_99728)
                )
            }
            return false
        }
        val frontActivity = ZMActivity.getFrontActivity()
        if (frontActivity != null) {
            val permissions = ZmPermissionUIUtils.getMissingPttPermissions(frontActivity)
            if (permissions.size != 0) {
                frontActivity.zm_requestPermissions(permissions, RECORD_AUDIO_REQUEST_CODE)
                return false
            }
        }
        val isSuccess = getPttService()?.startChannel(channelId) ?: false
        if (isSuccess) {
            channelMap.get(channelId)?.setStartJsCallId(jsCallId)
            channelMap.get(channelId)?.setStartEvent(type)
            if (type == PttStartChannelEvent.AUTO_JOIN) {
                autoJoined = true
            }
        }
        ZmLogger.e(
            LOG_TAG,
            "startChannel, channelId=$channelId, isSuccess=$isSuccess, startType:$type, jsCallId:$jsCallId"
        )
        return isSuccess
    }

    fun addPttEventListener(listener: PttEventNotifier.Listener) {
        PttEventNotifier.addListener(listener)
    }

    fun addPttServiceListener(listener: IPTTServiceEventSinkUI.SimpleListener) {
        IPTTServiceEventSinkUI.getInstance().addListener(listener)
    }

    /**
     * Returns 14 when there is no service; otherwise the service's own return value.
     */
    fun syncPttChannel(lazyMode: Boolean, delayMillis: Int, invokeReason: Int): Int {
        val service = getPttService()
        if (service != null) {
            ZmLogger.e(LOG_TAG, "[syncPTTChannel]")
            return service.syncPTTChannel(lazyMode, delayMillis, invokeReason)
        }
        return 14
    }

    fun checkAndRestartPreChannel(type: PttStartChannelEvent = PttStartChannelEvent.JOIN_CHANNEL) {
        restartPreChannel(type, null)
    }

    /**
     * Acts only when a start is allowed, on the given id or else the SDK's joined one. Status 0
     * starts the channel with type; status 2 rejoins and talks for
     * JOIN_CHANNEL_WITH_GET_MIC_AFTER_JOINED, or joins for JOIN_CHANNEL. Any other pair, such as
     * status 2 with GET_SPEECH or status 4, does nothing.
     */
    private fun restartPreChannel(
        type: PttStartChannelEvent = PttStartChannelEvent.JOIN_CHANNEL,
        channelId: String? = null
    ) {
        if (!canStartChannel()) {
            return
        }
        ZmLogger.e(LOG_TAG, "[CheckAndRestartPreChannel] start, channelId:$channelId")
        val id = channelId ?: getJoinedChannelIdFromSdk() ?: return
        val status = getChannelStatus(id)
        if (status == 0) {
            startChannelInternal(id, type)
            ZmLogger.e(LOG_TAG, " start channel [CheckAndRestartPreChannel] end")
        } else if (status == 2 && type == PttStartChannelEvent.JOIN_CHANNEL_WITH_GET_MIC_AFTER_JOINED) {
            rejoinChannelAndTalk(id)
            ZmLogger.e(LOG_TAG, "reJoinChannelAndTalk [CheckAndRestartPreChannel] end")
        } else if (status == 2 && type == PttStartChannelEvent.JOIN_CHANNEL) {
            joinChannel(id)
            ZmLogger.e(LOG_TAG, "rejoin channel [CheckAndRestartPreChannel] end")
        }
    }

    /**
     * Only stores the values; pushPttInfoToSdk sends them.
     */
    fun setPushInfo(deviceType: Long, token: String) {
        this.pushDeviceType = deviceType
        this.pushToken = token
    }

    @Suppress("DEPRECATION")
    fun vibrateBriefly(duration: Long, isWave: Boolean = false) {
        val service = ServiceBridge.getInstance().getService(IMainService::class.java)
        if (service != null && service.isVibrateEnabled()) {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.S) {
                if (vibrator == null) {
                    val vibratorManager = ZmBaseApplication.getInstance()
                        ?.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                    vibrator = vibratorManager.defaultVibrator
                }
                val current = vibrator ?: return
                if (!current.hasVibrator()) {
                    return
                }
                val vibrationEffect = if (isWave) {
                    // The waveform has no repeat (-1). It starts at once, vibrates 150 ms, pauses
                    // 50 ms, then vibrates 150 ms.
                    VibrationEffect.createWaveform(longArrayOf(0, 150, 50, 150), -1)
                } else {
                    VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE)
                }
                current.vibrate(vibrationEffect)
                ZmLogger.e(LOG_TAG, "micPhone vibrate")
            } else {
                if (vibrator == null) {
                    vibrator = ZmBaseApplication.getInstance()?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
                val current = vibrator ?: return
                if (!current.hasVibrator()) {
                    return
                }
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    val vibrationEffect = if (isWave) VibrationEffect.createWaveform(
                        longArrayOf(0, 150, 50, 150), -1
                    ) else VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE)
                    current.vibrate(vibrationEffect)
                } else if (isWave) {
                    current.vibrate(longArrayOf(0, 150, 50, 150), -1)
                } else {
                    current.vibrate(duration)
                }
                ZmLogger.e(LOG_TAG, "micPhone vibrate")
            }
        }
    }

    private fun notifyCountDownTick(secondsLeft: Long) {
        PttEventNotifier.notifyCountDownTick(secondsLeft)
    }

    /**
     * Only records the down; whether it counts as a press is decided on key up.
     */
    private fun onMediaKeyDown(keyCode: Int, event: KeyEvent) {
        if (CmmSIPCallManager.getInstance().isPttEnabled() && hasActiveChannel()) {
            ZmLogger.e(LOG_TAG, "media button onKeyDown, keycode:$keyCode")
            if ((keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                        keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) && event.action == KeyEvent.ACTION_DOWN
            ) {
                keyState.recordKeyDown()
            }
        }
    }

    /**
     * Ignored unless the channel is at status 4 and in the map. A count of 0 is raised to 1, so 0
     * gives 1 and 3 stays 3.
     */
    fun onChannelMembersUpdated(channelId: String?, activeMemberCount: Int) {
        if (SafeStringUtils.isEmptyOrNull(channelId)) {
            return
        }
        if (getChannelStatus(channelId!!) != 4) {
            return
        }
        val channel = channelMap.get(channelId)
        if (channel != null) {
            var count = activeMemberCount
            if (count == 0) {
                count++
            }
            channel.setActiveMemberCount(count)
            onChannelMembersUpdatedImpl(channelId, count)
        }
    }

    /**
     * Needs a channel joined in the SDK, and stops the heartbeat. In background below status 4 it
     * marks the press and restarts with JOIN_CHANNEL_WITH_GET_MIC_AFTER_JOINED, so the mic is
     * asked for after the join; at status 4 it requests the mic right away. Other statuses in
     * foreground do nothing.
     */
    fun doOnActionDown(jsCallId: String? = null, channelId: String? = null) {
        val id = getJoinedChannelIdFromSdk()
        if (id != null) {
            heartBeatDetector.stop()
            val status = getChannelStatus(id)
            ZmLogger.e(LOG_TAG, "doOnActionDown, isInBackend:$inBackground, status:$status")
            if (inBackground && status != 4) {
                buttonPressed = true
                setActionDown(true)
                checkAndRestartPreChannel(PttStartChannelEvent.JOIN_CHANNEL_WITH_GET_MIC_AFTER_JOINED)
            } else if (status == 4) {
                buttonPressed = true
                setActionDown(true)
                tryToGetMic(jsCallId, channelId)
                startTalking()
            }
        }
    }

    fun cacheSpeech(bean: PttSpeechBean) {
        speechCache.add(bean)
    }

    /**
     * Handled on the main thread, like the rest of the state changes in this object.
     */
    fun onPushNotify(userId: String, userName: String, speechId: Long, groupId: String) {
        mainHandler.post { onPushNotifyImpl(userId, userName, speechId, groupId) }
    }

    /**
     * Only a lost connection acts, by stopping the current channel.
     */
    fun onNetworkState(curConnection: Boolean, lastConnection: Boolean) {
        ZmLogger.e(LOG_TAG, "onNetworkState,curConnection:$curConnection, lastConnection:$lastConnection")
        if (!curConnection) {
            stopCurrentChannel()
        }
    }

    /**
     * Releases the mic only when it is granted; it always cancels the countdown, a mic request
     * still waiting out its 100 ms delay, and actionDown. micSessionActive is left for the result
     * callbacks to clear.
     */
    fun releaseMicAndStopTimer(jsCallId: String? = null) {
        if (micGranted) {
            releaseCurrentMic(jsCallId)
        }
        countdownTimer.cancel()
        mainHandler.removeCallbacks(micRequestRunnable)
        setActionDown(false)
    }

    private fun afterChannelJoined() {
    }

    /**
     * Callback interface for listenerList: channel list reloads, active member counts and
     * transmission mode.
     */
    interface OnChannelUpdateListener : IListener {
        fun onChannelInfoUpdate()

        fun onChannelMembersUpdated(channelId: String, activeMemberCount: Int)

        fun onTransmissionModeNotify(mode: Int)
    }

    /**
     * No-op base so listeners override only the callbacks they need.
     */
    open class SimpleOnChannelUpdateListener : OnChannelUpdateListener {
        override fun onChannelInfoUpdate() {
        }

        override fun onChannelMembersUpdated(channelId: String, activeMemberCount: Int) {
        }

        override fun onTransmissionModeNotify(mode: Int) {
        }
    }
}
