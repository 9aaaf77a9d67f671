/*
 * Drives the in-person meeting transcript page by turning native conference callbacks and caption
 * messages into StateFlows that the Compose UI observes. Caption messages are fetched from the
 * meeting API in ranges tracked by endPos. They are grouped into speaker header and content items
 * in the local data list, then published after consecutive same-speaker text is merged. Conference
 * status commands are routed to handlers that mark the conference ready, refresh the recording, AI
 * and language status items, rebuild the bottom bar and run a one-second timer. When overlay
 * permission exists, a floating wave view and picture-in-picture are shown as activities pause,
 * resume and stop; flags set during a speaker rename hold them back. initialize and uninitialize
 * register and unregister the API callbacks, and onDestroy cancels the jobs and clears the
 * transcript state.
 */
package us.zoom.meeting.inperson.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextDirection
import androidx.fragment.app.FragmentActivity
import com.belrozo.videobox.confapp.ConfAppProtos
import com.belrozo.videobox.view.AvatarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import us.zoom.component.clientbase.uicore.compose.ZmAbsComposePageController
import us.zoom.component.sdk.meetingdef.ltt.LttMessage
import us.zoom.component.sdk.meetingsdk.MeetingSdkInstance
import us.zoom.component.sdk.meetingsdk.api.meeting.ConfContextApi
import us.zoom.component.sdk.meetingsdk.api.meeting.ConfInstInfo
import us.zoom.core.helper.ZmLogger
import us.zoom.libtools.utils.AccessibilityUtils
import us.zoom.libtools.utils.ActivityCompatUtils
import us.zoom.libtools.utils.AppUtils
import us.zoom.libtools.utils.ErrorReporter
import us.zoom.libtools.utils.IntentResolver
import us.zoom.libtools.utils.OverlayPermissionUtils
import us.zoom.libtools.utils.SafeStringUtils
import us.zoom.libtools.utils.ScreenUtils
import us.zoom.meeting.inperson.ZmPersonalMeetingMgr
import us.zoom.meeting.inperson.data.ArchiveConfirm
import us.zoom.meeting.inperson.data.BottomBarState
import us.zoom.meeting.inperson.data.LanguageState
import us.zoom.meeting.inperson.data.SpeakerItem
import us.zoom.meeting.inperson.data.ZmRecordingActionType
import us.zoom.meeting.inperson.data.ZmRecordingUIData
import us.zoom.meeting.inperson.data.ZmStatusBarItem
import us.zoom.meeting.inperson.data.ZmToolbarBtnItem
import us.zoom.meeting.inperson.ui.InPersonRequestCodes
import us.zoom.meeting.inperson.ui.ZmFloatingWaveView
import us.zoom.telemetry.jni.TelemetryHelper
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.uicommon.utils.TimeFormatUtils
import us.zoom.videomeetings.R

/**
 * Exposes every piece of page state as a read-only StateFlow backed by a private MutableStateFlow.
 * appCtx is stored and returned by getAppContext. confContextApi is only used to check the
 * connection when the conference becomes ready.
 */
class ZmPersonalMeetingPageController(
    appCtx: Context,
    private val confContextApi: ConfContextApi,
) : ZmAbsComposePageController() {
    /**
     * Set by onActivityPaused; the next onActivityResumed reads it to decide whether to show the
     * floating view, then clears it.
     */
    private var pendingFloatingCheckOnResume = false
    /**
     * Set only in processConfReady; queryMeetingTopic returns null until it is true.
     */
    private var isConfReady = false
    /**
     * Pause state captured by pauseForInterruption and compared with the current state in
     * onPhoneCallStateChanged.
     */
    private var hasToPause = false
    /**
     * True from a rename click until one second after updateSpeakername, or until the last
     * activity stops; while true, resuming shows no floating view and showFloatingWindow skips
     * picture-in-picture.
     */
    private var isSuppressFloatingBar = false
    /**
     * Number of caption messages already loaded; loadNewItems asks the API for messages from here
     * up to the current count. A delete lowers it by one, and reloadMsg and resetState set it back
     * to 0.
     */
    private var endPos = 0
    /**
     * Message id picked in onRenameClicked and sent with the new name in updateSpeakername; it is
     * not cleared afterwards.
     */
    private var renamingMsgId: String? = null
    /**
     * Second counter for the timer. stopF2FTimer does not reset it, so after a resume the timer
     * continues from where it stopped rather than from zero.
     */
    private var timerViewSeconds: Long = 0
    /**
     * Holds the single running timer; startF2FTimer cancels any previous one before it launches a
     * new one.
     */
    private var f2fTimerJob: Job? = null
    /**
     * Debounces onHomePress: while this job is active, further home presses are ignored.
     */
    private var homePressJob: Job? = null

    private val appContext: Context = appCtx

    /**
     * Starts visible; hidden when the conference becomes ready, or by autoDismissLodingUI ten
     * seconds after onPrepare, whichever comes first.
     */
    private val _loadingVisible = MutableStateFlow(true)
    val loadingVisible: StateFlow<Boolean> = _loadingVisible

    /**
     * Set by onStartF2F and cleared by markF2fNotStarted, which showFloatingPrompt also calls.
     */
    private val _isF2FStarted = MutableStateFlow(false)
    val isF2FStarted: StateFlow<Boolean> = _isF2FStarted

    private val _showFloatingPrompt = MutableStateFlow(false)
    val showFloatingPrompt: StateFlow<Boolean> = _showFloatingPrompt

    private val isEnableF2FSpeakerTag = MutableStateFlow(true)
    /**
     * Exposes the same mutable flow, so observers can write it too; onStartF2F sets it from
     * canUseSpeakerTag.
     */
    val isSpeakerTagEnabled: MutableStateFlow<Boolean> = isEnableF2FSpeakerTag

    /**
     * Merged view of data. refreshItems replaces it as a whole, so collectors always receive a new
     * list.
     */
    private val _dataItems = MutableStateFlow<List<SpeakerItem>>(emptyList())
    val items: StateFlow<List<SpeakerItem>> = _dataItems

    private val _statusItems = MutableStateFlow<List<ZmStatusBarItem>>(emptyList())
    val statusBarItems: StateFlow<List<ZmStatusBarItem>> = _statusItems

    /**
     * Set by the Done button. A StateFlow ignores a value equal to the current one, so
     * resetDoneClicked must run before another click can be seen again.
     */
    private val _done = MutableStateFlow(false)
    val done: StateFlow<Boolean> = _done

    private val _showDeleteConfirm = MutableStateFlow(false)
    val showDeleteConfirm: StateFlow<Boolean> = _showDeleteConfirm

    private val _endingMeeting = MutableStateFlow(false)
    /** True while waiting before the meeting is ended. */
    val endingMeeting: StateFlow<Boolean> = _endingMeeting

    private val _showLeaveConfirm = MutableStateFlow(false)
    val showLeaveConfirm: StateFlow<Boolean> = _showLeaveConfirm

    private val _isRecording = MutableStateFlow(false)
    val isRecording: StateFlow<Boolean> = _isRecording

    /**
     * Starts true and is passed to pause and resume. While it is false, the recording status item
     * is hidden and processRecordingStatusChanged copies the current recording state into it.
     */
    private var recordingAllowed = true

    /**
     * Rolling window of 50 speaker-level samples, all starting at 1. onSpeakerLevelChanged drops
     * the oldest sample and appends a new one, so the length stays 50.
     */
    private val _spkLevel = MutableStateFlow<List<Int>>(List(50) { 1 })
    val spkLevel: StateFlow<List<Int>> = _spkLevel

    /**
     * Seconds shown in the bottom bar, written by the timer loop.
     */
    private val _recordingTime = MutableStateFlow(0L)
    val recordingTime: StateFlow<Long> = _recordingTime

    /**
     * Local pause flag. togglePauseResume sets it, and processRecordingStatusChanged copies it
     * from the API. The timer loop stops as soon as it sees true.
     */
    private val _isRecPaused = MutableStateFlow(false)
    val isRecPaused: StateFlow<Boolean> = _isRecPaused

    /**
     * Also gates onSpeakerLevelChanged, so level samples are dropped until the conference is
     * ready.
     */
    private val _isConfReady = MutableStateFlow(false)
    val isReady: StateFlow<Boolean> = _isConfReady

    private val _isMiniFloatBarVisible = MutableStateFlow(false)
    var miniBarVisible: StateFlow<Boolean> = _isMiniFloatBarVisible

    /**
     * Chooses which bar variant is shown: default, mini or recording. The initial value is built
     * during construction, which already queries the meeting API and reads _isRecPaused declared
     * above.
     */
    private val _bottomBarState = MutableStateFlow<BottomBarState>(defaultBottomItem())
    val bottomBarState: StateFlow<BottomBarState> = _bottomBarState

    /**
     * Built during construction from _recordingTime, _isConfReady, _spkLevel and the app context,
     * all declared earlier. Declaring it above any of those would read a property that is not yet
     * initialised.
     */
    private val _bottomBarData = MutableStateFlow(buildBottomBarData())
    val bottomBarData: StateFlow<BottomBarState.BottomBarData> = _bottomBarData

    /**
     * Empty until processConfReady sets it; setMeetingTopic refreshes it three seconds after a
     * rename.
     */
    private val _topic = MutableStateFlow("")
    val topic: StateFlow<String> = _topic

    /**
     * Set by processConfFail and never reset here.
     */
    private val _confFailed = MutableStateFlow(false)
    val confFailed: StateFlow<Boolean> = _confFailed

    private val _leaveComplete = MutableStateFlow(false)
    val leaveComplete: StateFlow<Boolean> = _leaveComplete

    /**
     * Replaced with the title and description received in OnUserConfirmStartArchive.
     */
    private val _archiveConfirm = MutableStateFlow(ArchiveConfirm())
    val archiveConfirm: StateFlow<ArchiveConfirm> = _archiveConfirm

    private val _showAiCompanion = MutableStateFlow(false)
    val showAiCompanion: StateFlow<Boolean> = _showAiCompanion

    /**
     * Set to true when conference status command 83 arrives.
     */
    private val _aiCompanionRequest = MutableStateFlow(false)
    val aiCompanionRequest: StateFlow<Boolean> = _aiCompanionRequest

    /** True when the speaking language invite should be shown. */
    private val _speakingLanguageUpdated = MutableStateFlow(false)
    val speakingLanguageUpdated: StateFlow<Boolean> = _speakingLanguageUpdated

    private val _hasUserScroll = MutableStateFlow(false)
    /**
     * Exposed as a MutableStateFlow, so the UI can write it directly as well as through
     * setHasUserScroll.
     */
    val hasUserScroll: MutableStateFlow<Boolean> = _hasUserScroll

    /**
     * Queried once at construction and again when the conference is ready; it is true when no API
     * is available. It decides whether speaker headers offer renaming in their content
     * description.
     */
    private var isEnableF2FOfflineTranscript: Boolean = queryOfflineTranscript()

    /** Flat local list of transcript items. */
    private val data = ArrayList<SpeakerItem>()

    /**
     * Position received with the latest rename click, stored alongside renamingMsgId.
     */
    private var renamingPosition: Int = -1

    /**
     * Created at construction with this controller. Showing, dismissing, initialising and
     * releasing it all go through runOnMainThread on the page scope.
     */
    private val floatingWaveView = ZmFloatingWaveView(getAppContext(), this)
    /**
     * Replaced by OnASRIdentifiedSpeakingLanguage. isAsk adds the language status item, and
     * hasAlert limits the speaking-language invite to the first detection.
     */
    private var languageState = LanguageState()

    companion object {
        private const val LOG_TAG = "ZmPersonalMeetingPageController"
        // Request code for the overlay settings screen; onActivityResult ignores every other code.
        private const val F2F_OVERLAY_REQUEST_CODE = 1
        // Time gap in the units of message time. Two messages at 100 and 350 are 250 apart and
        // stay in one group; messages at 100 and 400 are 300 apart, so a new header and group
        // begin.
        private const val AVATAR_SHOW_GAP = 300
    }

    /**
     * data stays unmerged so items can be found by message id for updates and deletes; only the
     * published copy is merged.
     */
    private fun refreshItems() {
        _dataItems.value = data.mergeItems()
    }

    /**
     * Called once from processConfReady to fill the status items, load the first caption messages
     * and show the default bar.
     */
    private fun refreshUi() {
        refreshStatusBarItems()
        loadNewItems()
        showDefaultBottomBar()
    }

    private fun hideLeaveConfirm() {
        _showLeaveConfirm.value = false
    }

    private fun reconnectConf() {
        ZmPersonalMeetingMgr.getMeetingApi()?.OnConfReconnect()
    }

    /**
     * Runs on the IO dispatcher, so the loading flag can be cleared even if the conference never
     * becomes ready. If it is already hidden, clearing it again changes nothing.
     */
    private fun autoDismissLodingUI() {
        getPageScope().launch(Dispatchers.IO) {
            delay(10000L)
            hideLoadingUI()
        }
    }

    /**
     * Returns false when no meeting API is available, so the default bar then carries no delete
     * button.
     */
    private fun canDeleteF2FMeeting(): Boolean {
        return ZmPersonalMeetingMgr.getMeetingApi()?.canDeleteF2FMeeting() ?: false
    }

    /**
     * Called from processConfReady. canStartRecording always returns true, so this only depends on
     * the API being present.
     */
    private fun startRecording() {
        val api = ZmPersonalMeetingMgr.getMeetingApi()
        if (api != null && canStartRecording()) {
            api.startRecording()
        }
    }

    /**
     * Needs the API and the local flag to agree that recording is paused; if either one says it is
     * running, this returns false.
     */
    private fun isPausedState(): Boolean {
        val api = ZmPersonalMeetingMgr.getMeetingApi()
        return api != null && api.isPaused() && _isRecPaused.value
    }

    /**
     * True only when the local flag says paused but the API does not. getLeftItem shows a disabled
     * resume button in that case, and both pause click handlers ignore clicks while it holds.
     */
    private fun canPauseRecording(): Boolean {
        val api = ZmPersonalMeetingMgr.getMeetingApi()
        return api != null && !api.isPaused() && _isRecPaused.value
    }

    private fun setAiCompanionStatus() {
        _showAiCompanion.value = true
    }

    private fun isRecordingInProgressSafe(): Boolean {
        return ZmPersonalMeetingMgr.getMeetingApi()?.isRecordingInProgress() ?: false
    }

    /**
     * Called from onDestroy. It empties both the published and the local lists and sets endPos
     * back to 0, so a later load would start again from the first message.
     */
    private fun resetState() {
        _dataItems.value = emptyList()
        _spkLevel.value = emptyList()
        data.clear()
        endPos = 0
    }

    private fun isRecordingOn(): Boolean =
        ZmPersonalMeetingMgr.getMeetingApi()?.theMeetingisBeingRecording() ?: false

    /**
     * The Done button is always present. The delete button appears only when deletion is allowed,
     * and the left button reflects the current pause state in full-size mode.
     */
    private fun defaultBottomItem(): BottomBarState.DefaultBottomBarState {
        return BottomBarState.DefaultBottomBarState(
            isRecordingInProgressSafe(),
            getDeleteItem(),
            getLeftItem(false),
            ZmToolbarBtnItem(
                R.drawable.zm_ic_done_vector,
                R.string.zm_btn_done_43757,
                true,
                R.string.zm_btn_done_43757,
                this::onDoneClicked,
            ),
        )
    }

    /**
     * Loads only what has not been loaded yet. For example, with endPos 5 and a count of 8,
     * messages 5 to 7 are grouped into data, published, and endPos becomes 8. If the API returns
     * nothing, endPos is unchanged and the same range is requested on the next call.
     */
    private fun loadNewItems() {
        val api = ZmPersonalMeetingMgr.getMeetingApi() ?: return
        val count = api.getCloseCaptionMessageCount()
        ZmLogger.d(LOG_TAG, "before loadNewItems: count = $count, endPos = $endPos, data.size = ${data.size}")
        // The API is read a second time here, so if it has gone since the count was taken, nothing
        // is loaded and endPos stays unchanged.
        val items = ZmPersonalMeetingMgr.getMeetingApi()?.loadItems(endPos, count)
        if (items != null && items.isNotEmpty()) {
            groupItems(items)
            refreshItems()
            endPos = count
        }
        ZmLogger.d(LOG_TAG, "loadNewItems: count = $count, endPos = $endPos, data.size = ${data.size}")
    }

    private fun onAudioReady() {
        ZmPersonalMeetingMgr.getMeetingApi()?.onAudioReady()
    }

    private fun hideLoadingUI() {
        _loadingVisible.value = false
    }

    private fun refreshRecordingBar() {
        showRecordingBottombBar()
    }

    /**
     * Only raises the flag; the observer decides what Done does and must reset it with
     * resetDoneClicked.
     */
    private fun onDoneClicked() {
        ZmLogger.d(LOG_TAG, "onDoneClicked: ")
        _done.value = true
    }

    /**
     * Goes through MeetingSdkInstance for the current conference instance rather than
     * ZmPersonalMeetingMgr, and is called only after speaker diarization reports success.
     */
    private fun enableSpeakerTag() {
        ZmLogger.d(LOG_TAG, "enableSpeakerTag: ")
        MeetingSdkInstance.getService().getMeetingApi().getCaptionApi().enableSpeakerTag(
            MeetingSdkInstance.getService().getMeetingApi().getCurrentConfInstInfo(), 0L, true
        )
    }

    /**
     * Takes a snapshot of the current values. Anything that changes recording time, readiness,
     * levels, topic or pause state must be followed by updateBottomBarData, or the bar shows stale
     * data.
     */
    private fun buildBottomBarData(): BottomBarState.BottomBarData {
        return BottomBarState.BottomBarData(
            isRecordingOn(),
            resolveDisplayTitle(),
            _recordingTime.value,
            _isConfReady.value,
            _spkLevel.value,
            R.string.zm_accessibility_text_f2f_meeting_pip_930838,
            getLeftItem(false),
        )
    }

    /**
     * The local flag is raised before the API is told, so observers see the leave even when no API
     * is available.
     */
    private fun onLeaveComplete() {
        ZmLogger.d(LOG_TAG, "onLeaveComplete: ")
        _leaveComplete.value = true
        ZmPersonalMeetingMgr.getMeetingApi()?.leaveComplete()
    }

    /**
     * Returns from the mini bar to a freshly built default bar.
     */
    private fun closeMiniBottomBar() {
        TelemetryHelper.getInstance().trackUiEvent(383, 64, 177, 212, 28)
        showDefaultBottomBar()
    }

    /**
     * Always returns an item; only its enabled flag and description differ between AI Companion on
     * and off.
     */
    private fun getAICItem(): ZmStatusBarItem {
        val api = ZmPersonalMeetingMgr.getMeetingApi()
        if (api != null && api.isAICON()) {
            return ZmStatusBarItem(
                R.drawable.zm_ic_status_aic_vector,
                R.string.zm_meeting_voice_recording_aic_on_ax_930838,
                true,
            ) {}
        }
        ZmLogger.d(LOG_TAG, "getAICItem: AICOFF")
        return ZmStatusBarItem(
            R.drawable.zm_ic_status_aic_vector,
            R.string.zm_meeting_voice_recording_aic_off_ax_893176,
            false,
        ) {}
    }

    /**
     * Each of these four recording actions calls the API and then switches to the mini bar.
     * showRecordingBottombBar wires them as the callbacks of the recording bar.
     */
    private fun pauseRecordingAndRefresh() {
        ZmPersonalMeetingMgr.getMeetingApi()?.pauseRecording()
        showMiniBottomBar()
    }

    private fun resumeRecordingAndRefresh() {
        ZmPersonalMeetingMgr.getMeetingApi()?.resumeRecording()
        showMiniBottomBar()
    }

    private fun startRecordingAndRefresh() {
        ZmPersonalMeetingMgr.getMeetingApi()?.startRecording()
        showMiniBottomBar()
    }

    private fun stopRecordingAndRefresh() {
        ZmPersonalMeetingMgr.getMeetingApi()?.stopRecording()
        showMiniBottomBar()
    }

    /**
     * Returns null when deletion is not allowed, and the default bar then has no delete slot.
     */
    private fun getDeleteItem(): ZmToolbarBtnItem? {
        return if (canDeleteF2FMeeting()) {
            ZmToolbarBtnItem(
                R.drawable.zm_ic_delete_vector,
                R.string.zm_lbl_delete,
                true,
                R.string.zm_lbl_delete,
                this::onDeleteClick,
            )
        } else null
    }

    /**
     * Defaults to true when no meeting API is available.
     */
    private fun queryOfflineTranscript(): Boolean =
        ZmPersonalMeetingMgr.getMeetingApi()?.isEnableF2FOfflineTranscript() ?: true

    /**
     * If the conference is not connected when readiness is reported, the personal meeting is
     * finished and none of the setup below runs.
     */
    private fun processConfReady() {
        if (!confContextApi.isConfConnected(MeetingSdkInstance.getService().getMeetingApi().getCurrentConfInstInfo())) {
            ZmPersonalMeetingMgr.finishPersonalMeeting()
            return
        }
        // Set before the topic is resolved below, because queryMeetingTopic returns null until
        // this flag is true.
        isConfReady = true
        isEnableF2FOfflineTranscript = queryOfflineTranscript()
        hideLoadingUI()
        ZmPersonalMeetingMgr.getMeetingApi()?.autoStartCaptions()
        ZmPersonalMeetingMgr.getMeetingApi()?.let { api ->
            api.initAudio()
            // Speaker tagging is only turned on when enabling diarization returns true.
            if (api.enableSpeakerDiarization(true)) {
                enableSpeakerTag()
            }
            api.autoStartSummary()
        }
        // From here on, onSpeakerLevelChanged accepts samples and the bar data reports the
        // conference as ready.
        _isConfReady.value = true
        _topic.value = resolveDisplayTitle()
        updateBottomBarData()
        startRecording()
        refreshUi()
        // The timer starts last, counting from the current timerViewSeconds, and runs until the
        // local pause flag is set.
        startF2FTimer()
        ZmLogger.d(LOG_TAG, "processConfReady: _isEnableF2FOfflineTranscript = $isEnableF2FOfflineTranscript")
    }

    private fun canDrawOverlays(): Boolean = OverlayPermissionUtils.canDrawOverlays(getAppContext())

    /**
     * Runs for recording status commands before queryAndUpdateStatus, so the bar is rebuilt with
     * the pause flag synced here.
     */
    private fun processRecordingStatusChanged() {
        ZmLogger.d(LOG_TAG, "processRecordingStatusChanged: ")
        _isRecording.value = isRecordingInProgressSafe()
        // While recording is not allowed, this copies the current recording state, so recording
        // found in progress allows it again.
        if (!recordingAllowed) {
            recordingAllowed = _isRecording.value
        }
        refreshStatusBarItems()
        ZmPersonalMeetingMgr.getMeetingApi()?.let {
            _isRecPaused.value = it.isPaused()
        }
        if (isRecordingInProgressSafe()) {
            // While recording is in progress, the announcement says recording started if the
            // meeting is being recorded and paused otherwise.
            val text = getAppContext().getString(
                if (isRecordingOn()) R.string.zm_accessibility_record_started_23040 else R.string.zm_record_status_paused
            )
            // The announcement is only sent while a recording is in progress.
            sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT, text)
        }
        ZmLogger.d(
            LOG_TAG,
            "processRecordingStatusChanged: isRecordingInProgress() = ${isRecordingInProgressSafe()}, isRecordingOn = ${isRecordingOn()}"
        )
    }

    /**
     * Runs for user status commands 5 and 10. It unmutes and disables video only when there is a
     * front activity; otherwise nothing happens.
     */
    private fun processVideoStatusChanged() {
        val frontActivity = ZMActivity.getFrontActivity()
        if (frontActivity != null) {
            unmuteAndDisableVideo(frontActivity)
        }
    }

    /**
     * Added to the status bar only while the language state is asking for confirmation, and
     * labelled with the two-letter code of the current speaking language.
     */
    private fun getLidItem(): ZmStatusBarItem? = if (languageState.isAsk) {
        ZmStatusBarItem(
            getSpeakingLanguageCode(),
            R.color.text_text_error,
            8f,
            true,
            R.string.zm_caption_lid_confirm_speaking_language_icon_ax_940554,
        ) {}
    } else null

    /**
     * Rebuilds the bar variant that is already shown, with fresh values, without switching
     * variants. Any state other than mini or recording is rebuilt as the default bar, and without
     * an API the bar is left as it is.
     */
    private fun queryAndUpdateStatus() {
        ZmLogger.d(LOG_TAG, "queryAndUpdateStatus: ")
        val api = ZmPersonalMeetingMgr.getMeetingApi() ?: return
        ZmLogger.d(LOG_TAG, "queryAndUpdateStatus: isPaused = ${api.isPaused()}")
        when (_bottomBarState.value) {
            is BottomBarState.MiniBottomBarState -> showMiniBottomBar()
            is BottomBarState.RecordingBottomBarState -> showRecordingBottombBar()
            else -> showDefaultBottomBar()
        }
    }

    private fun updateBottomBarData() {
        _bottomBarData.value = buildBottomBarData()
    }

    /**
     * Before the conference is ready the topic is always null, so the fallback title string is
     * shown. An empty topic also falls back.
     */
    private fun resolveDisplayTitle(): String {
        return queryMeetingTopic().takeUnless { it.isNullOrEmpty() }
            ?: getAppContext().getString(R.string.zm_personal_meeting_title_801548)
    }

    /**
     * Starts over from message 0. data is cleared first, and the published list is only replaced
     * if the reload returns items.
     */
    private fun reloadMsg() {
        ZmLogger.d(LOG_TAG, "reloadMsg: ")
        endPos = 0
        data.clear()
        loadNewItems()
    }

    private fun showDefaultBottomBar() {
        _bottomBarState.value = defaultBottomItem()
    }

    /**
     * The left button is built in mini mode, so its click goes to onMiniPauseClicked; the close
     * callback returns to the default bar.
     */
    private fun showMiniBottomBar() {
        TelemetryHelper.getInstance().trackUiEvent(381, 64, 177, 210, 38)
        _bottomBarState.value = BottomBarState.MiniBottomBarState(
            getLeftItem(true),
            { closeMiniBottomBar() },
        )
    }

    /**
     * Returns null when recording is not allowed or no API exists. Otherwise paused takes priority
     * over in progress, and either of them over stopped.
     */
    private fun getRecordingItems(): ZmStatusBarItem? {
        if (!recordingAllowed) return null
        val api = ZmPersonalMeetingMgr.getMeetingApi() ?: return null
        if (api.isReccordingPaused()) {
            return ZmStatusBarItem(
                R.drawable.zm_ic_status_rec_paused_vector,
                R.string.zm_record_status_paused,
            ) {}
        }
        if (api.isRecordingInProgress()) {
            return ZmStatusBarItem(
                R.drawable.zm_ic_status_recording_vector,
                R.string.zm_description_plist_status_recording,
            ) {}
        }
        return ZmStatusBarItem(
            R.drawable.zm_ic_status_rec_stopped_vector,
            R.string.zm_accessibility_record_stoped_23040,
        ) {}
    }

    /**
     * Reads both recording flags from the API. Without an API the bar is left unchanged.
     */
    private fun showRecordingBottombBar() {
        ZmPersonalMeetingMgr.getMeetingApi()?.let { api ->
            val item = BottomBarState.RecordingBottomBarState(
                ZmRecordingUIData(
                    api.isReccordingPaused(),
                    api.isRecordingInProgress(),
                    { startRecordingAndRefresh() },
                    { pauseRecordingAndRefresh() },
                    { resumeRecordingAndRefresh() },
                    { stopRecordingAndRefresh() },
                ),
            )
            ZmLogger.d(LOG_TAG, "showRecordingBottombBar: item=$item, isRecordingInProgress=${api.isRecordingInProgress()}")
            _bottomBarState.value = item
        }
    }

    /**
     * Publishes the current count and then increments it, once per second: with a count of 0 it
     * shows 0, 1, 2 and so on. The loop ends at its next check after the pause flag turns true, so
     * resuming must start it again, which togglePauseResume does.
     */
    private fun startF2FTimer() {
        ZmLogger.d(LOG_TAG, "startF2FTimer: ")
        stopF2FTimer()
        f2fTimerJob = getUiScope().launch(Dispatchers.IO) {
            try {
                while (!_isRecPaused.value && isActive) {
                    _recordingTime.value = timerViewSeconds
                    timerViewSeconds++
                    updateBottomBarData()
                    delay(1000L)
                }
            } catch (e: Exception) {
                ZmLogger.e(LOG_TAG, "Timer error: $e")
            }
        }
    }

    private fun stopF2FTimer() {
        f2fTimerJob?.cancel()
        f2fTimerJob = null
    }

    /**
     * AI Companion is always first, followed by recording and language items when they apply.
     * Every call also makes the mini floating bar visible.
     */
    fun refreshStatusBarItems() {
        val items = ArrayList<ZmStatusBarItem>()
        items.add(getAICItem())
        getRecordingItems()?.let { items.add(it) }
        getLidItem()?.let { items.add(it) }
        _statusItems.value = items
        _isMiniFloatBarVisible.value = true
    }

    /**
     * Starts the ten-second fallback that hides the loading UI.
     */
    override fun onPrepare() {
        super.onPrepare()
        autoDismissLodingUI()
        ZmLogger.d(LOG_TAG, "onPrepare: ")
    }

    fun hideDeleteConfirm() {
        _showDeleteConfirm.value = false
    }

    fun resetDoneClicked() {
        _done.value = false
    }

    /**
     * Pairs with uninitialize, which turns the same callbacks off.
     */
    fun initialize() {
        ZmLogger.d(LOG_TAG, "initialize: ")
        ZmPersonalMeetingMgr.getMeetingApi()?.listenToCallbacks(true)
    }

    fun OnRequestUserConfirm() {
        ZmLogger.d(LOG_TAG, "OnRequestUserConfirm() called")
        getPageScope().launch { }
    }

    /**
     * Asks the conference status API whether speaker tags are supported for the current conference
     * instance.
     */
    fun canUseSpeakerTag(): Boolean {
        val confInstInfo = MeetingSdkInstance.getService().getMeetingApi().getCurrentConfInstInfo()
        return MeetingSdkInstance.getService().getMeetingApi().getConfStatusApi().isSpeakerTagSupported(confInstInfo)
    }

    /**
     * Runs on the main thread and only dismisses a view that is showing, so calling it twice does
     * no harm.
     */
    fun checkDismissFloatingPage() {
        ZmLogger.d(LOG_TAG, "checkDismissFloatingPage called")
        ZmPersonalMeetingMgr.runOnMainThread(getPageScope()) {
            if (floatingWaveView.isShowing()) {
                floatingWaveView.dismiss()
            }
        }
    }

    /**
     * Example: before a call recording runs, so hasToPause is false; the interruption pauses it.
     * Once no call is active, the paused state (true) differs from false, so this toggles back to
     * running. Later calls find both states equal and do nothing.
     */
    fun onPhoneCallStateChanged() {
        val api = ZmPersonalMeetingMgr.getMeetingApi()
        if (api != null && hasToPause != isPausedState() && !api.hasActivePhoneCall()) {
            togglePauseResume()
        }
    }

    /**
     * The bar data is refreshed before showing so the floating view starts with current values. It
     * is placed at x 0 and at 80% of the display height, for example y 1920 on a 2400-pixel
     * display, using integer division.
     */
    fun checkShowFloatingView() {
        ZmLogger.d(LOG_TAG, "checkShowFloatingPage called")
        ZmPersonalMeetingMgr.runOnMainThread(getPageScope()) {
            if (OverlayPermissionUtils.canDrawOverlays(getAppContext()) && !floatingWaveView.isShowing()) {
                updateBottomBarData()
                floatingWaveView.show(0, ScreenUtils.getDisplayHeight(getAppContext()) * 8 / 10)
            }
        }
    }

    /**
     * Deletes the assets, then replaces the delete dialog with the leave confirmation.
     * OnReqDeleteAICompanionAssetsResuleReceived hides that confirmation again.
     */
    fun deleteMeeting() {
        TelemetryHelper.getInstance().trackUiEvent(421, 64, 196, 227, 28)
        ZmPersonalMeetingMgr.getMeetingApi()?.deleteF2FMeetingAssets()
        hideDeleteConfirm()
        showLeaveConfirm()
    }

    fun hideFloatingPrompt() {
        _showFloatingPrompt.value = false
    }

    fun markF2fNotStarted() {
        _isF2FStarted.value = false
    }

    fun openMiniBottomBar() {
        showMiniBottomBar()
    }

    /**
     * Marks F2F as not started before raising the prompt flag.
     */
    fun showFloatingPrompt() {
        markF2fNotStarted()
        TelemetryHelper.getInstance().trackUiEvent(375, 64, 172, 206, 28)
        _showFloatingPrompt.value = true
    }

    fun onFloatBarClicked() {
        ZmLogger.d(LOG_TAG, "onFloatBarClicked: ")
        TelemetryHelper.getInstance().trackUiEvent(380, 64, 176, 209, 28)
        ZmPersonalMeetingMgr.getMeetingApi()?.backToConf(getAppContext())
    }

    /**
     * Returns an empty string when no API is available.
     */
    fun getSpeakingLanguageCode(): String =
        ZmPersonalMeetingMgr.getMeetingApi()?.get2LetterIDByLanguageId() ?: ""

    /**
     * Clicks are ignored while the local and API pause states disagree. Only the bar data is
     * rebuilt here; the mini bar state object is not replaced.
     */
    fun onMiniPauseClicked() {
        ZmLogger.d(LOG_TAG, "onMiniPauseClicked: ")
        TelemetryHelper.getInstance().trackUiEvent(379, 64, 175, 209, 28)
        if (canPauseRecording()) return
        togglePauseResume()
        updateBottomBarData()
    }

    /**
     * Toggles first and then rebuilds the default bar, so the left button is built from the new
     * pause state.
     */
    fun onPauseClicked() {
        ZmLogger.d(LOG_TAG, "onPauseClicked: ")
        TelemetryHelper.getInstance().trackUiEvent(378, 64, 174, 209, 28)
        if (canPauseRecording()) return
        togglePauseResume()
        showDefaultBottomBar()
        updateBottomBarData()
    }

    /** Remembers the current pause state before toggling it. */
    fun pauseForInterruption() {
        // Stores the pause state from before the interruption. onPhoneCallStateChanged toggles
        // back only while the current state differs from it and no phone call is active any more.
        hasToPause = isPausedState()
        togglePauseResume()
    }

    /**
     * Takes the resume branch only when both pause flags say paused; otherwise it pauses. A resume
     * restarts the timer, because the loop ended when the pause flag was set.
     */
    fun togglePauseResume() {
        ZmPersonalMeetingMgr.getMeetingApi()?.let {
            if (isPausedState()) {
                it.resume(recordingAllowed)
                _isRecPaused.value = false
                startF2FTimer()
            } else {
                it.pause(recordingAllowed)
                _isRecPaused.value = true
            }
        }
    }

    /**
     * The ending flag stays up for two seconds after audio is cleaned, then is cleared just before
     * the API ends the meeting. If the coroutine fails or is cancelled during the wait, the flag
     * is cleared and the meeting is not ended. Without an API only the flag is raised.
     */
    fun prepairEndMeeting() {
        TelemetryHelper.getInstance().trackUiEvent(384, 64, 178, 213, 28)
        _endingMeeting.value = true
        ZmPersonalMeetingMgr.getMeetingApi()?.let { api ->
            api.cleanAudio()
            getPageScope().launch {
                try {
                    delay(2000L)
                    _endingMeeting.value = false
                    api.endMeeting()
                } catch (e: Exception) {
                    ZmLogger.e(LOG_TAG, "Error in prepairEndMeeting: $e")
                    _endingMeeting.value = false
                }
            }
        }
    }

    /**
     * The release runs on the main thread, like every other floating view call.
     */
    fun releaseFloatingPage() {
        ZmPersonalMeetingMgr.runOnMainThread(getPageScope()) {
            floatingWaveView.release()
        }
    }

    /**
     * Returns null until processConfReady has run, whatever the API would report.
     */
    fun queryMeetingTopic(): String? =
        if (isConfReady) ZmPersonalMeetingMgr.getMeetingApi()?.getMeetingTopic() else null

    fun onDeleteClick() {
        ZmLogger.d(LOG_TAG, "onDeleteClick: ")
        _showDeleteConfirm.value = true
    }

    fun showLeaveConfirm() {
        _showLeaveConfirm.value = true
    }

    override fun onShow() {
        super.onShow()
    }

    /**
     * Cancels both jobs before releasing the floating view and clearing the lists, and calls the
     * superclass last.
     */
    override fun onDestroy() {
        stopF2FTimer()
        homePressJob?.cancel()
        homePressJob = null
        releaseFloatingPage()
        resetState()
        super.onDestroy()
    }

    /**
     * Also refreshes speaker tag support for the current conference.
     */
    fun onStartF2F() {
        _isF2FStarted.value = true
        isEnableF2FSpeakerTag.value = canUseSpeakerTag()
        TelemetryHelper.getInstance().trackUiEvent(374, 64, 171, 189, 28)
    }

    override fun onHide() {
        super.onHide()
    }

    /**
     * Hiding only clears the flag. Showing goes through refreshStatusBarItems, which rebuilds the
     * items and sets the flag back to true.
     */
    fun toggleMiniBarVisible() {
        if (_isMiniFloatBarVisible.value) {
            _isMiniFloatBarVisible.value = false
        } else {
            refreshStatusBarItems()
        }
    }

    fun getSpeakingLanguageText(): String =
        ZmPersonalMeetingMgr.getMeetingApi()?.getMeetingSpeakingLanguageString() ?: ""

    fun uninitialize() {
        ZmLogger.d(LOG_TAG, "uninitialize: ")
        ZmPersonalMeetingMgr.getMeetingApi()?.listenToCallbacks(false)
    }

    private fun createAvatarParams(name: String): AvatarView.Params =
        AvatarView.Params(0, true).also { it.setName(name, name) }

    /**
     * Must run on the main thread. The settings screen is opened only when an activity can handle
     * the intent, and the result returns to onActivityResult with F2F_OVERLAY_REQUEST_CODE. Start
     * failures are only logged.
     */
    private fun requestDrawOverlaysPermission(activity: Activity) {
        AppUtils.checkMainThread("requestDrawOverlaysPermission")
        val intent = Intent(
            "android.settings.action.MANAGE_OVERLAY_PERMISSION",
            Uri.parse("package:" + AppUtils.getPackageName(activity))
        )
        if (IntentResolver.isIntentResolvable(activity, intent)) {
            try {
                ActivityCompatUtils.startActivityForResult(activity, intent, F2F_OVERLAY_REQUEST_CODE)
            } catch (e: Exception) {
                ZmLogger.d(LOG_TAG, "requestDrawOverlaysPermission: e = $e")
            }
        }
    }

    fun setHasUserScroll(scrolling: Boolean) {
        ZmLogger.d(LOG_TAG, "setHasUserScroll() called with: scrolling = $scrolling")
        _hasUserScroll.value = scrolling
    }

    /**
     * Counterpart of onAddToScreen, which sets up captions in a page-scope coroutine.
     */
    fun uninitF2FUi(activity: FragmentActivity) {
        ZmPersonalMeetingMgr.getMeetingApi()?.uninitCaption(activity)
    }

    /** Called when an activity is paused. */
    fun onActivityPaused(activity: Activity) {
        // Only marks that a check is due; the floating view decision is made on the next resume.
        pendingFloatingCheckOnResume = true
    }

    override fun getAppContext(): Context = appContext

    /**
     * Passes false for the home-press flag, so picture-in-picture is also requested unless a
     * rename is in progress.
     */
    fun restoreFloatingWindow(activity: Activity) {
        showFloatingWindow(activity, false)
    }

    /**
     * Must run on the main thread. The title is read back from the API after three seconds rather
     * than taken from name, so if the API has not applied the new topic by then, the old title
     * remains.
     */
    fun setMeetingTopic(name: String) {
        ZmLogger.d(LOG_TAG, "setMeetingTopic() called with: name = $name")
        AppUtils.checkMainThread("setMeetingTopic")
        ZmPersonalMeetingMgr.getMeetingApi()?.setMeetingTopic(name)
        TelemetryHelper.getInstance().trackFeatureEvent(493, 75, 106, 233, 2)
        getPageScope().launch {
            delay(3000L)
            _topic.value = resolveDisplayTitle()
            updateBottomBarData()
            ZmLogger.d(LOG_TAG, "setMeetingTopic: _topic after = ${_topic.value}")
        }
    }

    fun onAddToScreen(activity: FragmentActivity) {
        getPageScope().launch {
            ZmPersonalMeetingMgr.getMeetingApi()?.initCaption(activity)
        }
    }

    /**
     * Only status 23 triggers a reconnect; every other value is ignored.
     */
    fun checkConfReconnect(eStatus: Int) {
        if (eStatus == 23) {
            reconnectConf()
        }
    }

    /**
     * While a previous call's job is active, new calls return at once. Each job stays active for
     * at least 500 ms after showing the window, so repeated presses within that time are ignored.
     */
    fun onHomePress(activity: Activity, isHomePress: Boolean) {
        val currentJob = homePressJob
        if (currentJob != null && currentJob.isActive) return
        homePressJob = getUiScope().launch {
            showFloatingWindow(activity, isHomePress)
            delay(500L)
        }
    }

    fun OnUserConfirmTosPrivacy(title: String, description: String) {
        ZmLogger.d(LOG_TAG, "OnUserConfirmTosPrivacy() called with: title = $title, description = $description")
        getPageScope().launch { }
    }

    /**
     * Three cases. When both flags say paused, it shows an enabled resume button; when only the
     * local flag does, a disabled resume button; otherwise an enabled pause button. In every case
     * the click goes to onMiniPauseClicked in mini mode and to onPauseClicked otherwise.
     */
    private fun getLeftItem(isMiniMode: Boolean): ZmToolbarBtnItem {
        return if (isPausedState()) {
            ZmToolbarBtnItem(
                R.drawable.zm_ic_resume_meeting_vector,
                R.string.zm_record_btn_resume,
                true,
                R.string.zm_meeting_ax_resume_recording_893176,
                if (isMiniMode) ({ onMiniPauseClicked() }) else ({ onPauseClicked() }),
            )
        } else if (canPauseRecording()) {
            ZmToolbarBtnItem(
                R.drawable.zm_ic_resume_meeting_vector,
                R.string.zm_record_btn_resume,
                false,
                R.string.zm_meeting_ax_resume_recording_893176,
                if (isMiniMode) ({ onMiniPauseClicked() }) else ({ onPauseClicked() }),
            )
        } else {
            ZmToolbarBtnItem(
                R.drawable.zm_ic_pause_vector,
                R.string.zm_record_btn_pause,
                true,
                R.string.zm_meeting_ax_pause_recording_893176,
                if (isMiniMode) ({ onMiniPauseClicked() }) else ({ onPauseClicked() }),
            )
        }
    }

    /** Merges consecutive content items of the same speaker into one item. */
    fun List<SpeakerItem>.mergeItems(): List<SpeakerItem> {
        // Example: same-speaker content at times 100 "Hello" and 250 "world" merge into "Hello
        // world" at time 100. Text at 420 is 320 from the kept time of 100, so it starts a new
        // item. A header between two content items always separates them.
        if (isEmpty()) return ArrayList()
        val result = ArrayList<SpeakerItem>()
        var previous: SpeakerItem? = null
        for (item in this) {
            var current = item
            if (previous is SpeakerItem.ContentItem && current is SpeakerItem.ContentItem) {
                if (isSameSpeakerGroup(current, previous)) {
                    // copy sets only the constructor values, so id, speakerId and time of the
                    // first item are copied over by hand. The group window is therefore measured
                    // from the first item's time.
                    current = previous.copy(text = joinSentences(previous.text, current.text))
                    current.speakerId = previous.speakerId
                    current.id = previous.id
                    current.time = previous.time
                    // Replaces the last entry, so each group keeps a single entry and the result
                    // stays in input order.
                    result[result.lastIndex] = current
                } else {
                    result.add(current)
                }
            } else {
                result.add(current)
            }
            // Tracks the last emitted entry, which may be the merged one, so later items are
            // compared with the group as it stands.
            previous = current
        }
        return result
    }

    /** Called when an activity is resumed. */
    fun onActivityResumed(activity: Activity) {
        // A floating view check is done only if an activity paused beforehand and no rename is
        // suppressing it. The pending mark is cleared in every case.
        if (pendingFloatingCheckOnResume && !isSuppressFloatingBar) {
            checkShowFloatingView()
        }
        pendingFloatingCheckOnResume = false
    }

    /** Called when the last activity stops. */
    fun onActivityStopped(activity: Activity) {
        // Clears rename suppression, so the next pause and resume cycle can show the floating view
        // again.
        checkDismissFloatingPage()
        isSuppressFloatingBar = false
    }

    /**
     * The local failure flag is raised before the API is told about the failure.
     */
    private fun processConfFail(ret: Long) {
        ZmLogger.d(LOG_TAG, "processConfFail: ")
        _confFailed.value = true
        ZmPersonalMeetingMgr.getMeetingApi()?.onConfFail(ret, true)
    }

    fun onPTAskToLeave(reason: Int) {
        ZmPersonalMeetingMgr.getMeetingApi()?.onPTAskToLeave(reason)
    }

    /**
     * Both parts are trimmed first, and the first matching rule wins. "Hi." + "there" gives "Hi.
     * there"; "Hi" + ", there" gives "Hi, there"; "Hi" + "there" gives "Hi there". "Hi." + ","
     * gives "Hi. ,", because the ending check comes first.
     */
    private fun joinSentences(msg1: String, msg2: String): String {
        val trimmedMsg1 = msg1.trim()
        val trimmedMsg2 = msg2.trim()

        return when {
            trimmedMsg1.endsWith(".") || trimmedMsg1.endsWith("?") || trimmedMsg1.endsWith("!") ->
                "$trimmedMsg1 $trimmedMsg2"

            trimmedMsg2.startsWith(",") || trimmedMsg2.startsWith(".") ||
                    trimmedMsg2.startsWith("?") || trimmedMsg2.startsWith("!") ->
                trimmedMsg1 + trimmedMsg2

            else -> "$trimmedMsg1 $trimmedMsg2"
        }
    }

    fun OnUserConfirmStartArchive(title: String, description: String) {
        ZmLogger.d(LOG_TAG, "OnUserConfirmStartArchive() called with:title = $title, description = $description")
        // The new confirmation is set from a page-scope coroutine, not directly on the calling
        // thread.
        getPageScope().launch {
            _archiveConfirm.value = ArchiveConfirm(title, description)
        }
    }

    /**
     * Nothing is sent when no message was chosen for renaming. In every case, rename suppression
     * ends one second later.
     */
    fun updateSpeakername(name: String, jid: String) {
        val msgId = renamingMsgId
        if (msgId != null) {
            // The type argument is 1 when jid is empty and 2 otherwise.
            ZmPersonalMeetingMgr.getMeetingApi()?.editSpeakerTag(msgId, name, if (jid.isEmpty()) 1 else 2, jid)
            ZmLogger.d(LOG_TAG, "updateSpeakername: msgId: $msgId, newName = $name")
        }
        getPageScope().launch {
            delay(1000L)
            isSuppressFloatingBar = false
        }
    }

    /**
     * Each message is compared with the previous one in this batch or, for the first message, with
     * the last entry in data. A header is added when the user changes or the time gap reaches
     * AVATAR_SHOW_GAP. The content item is always appended, and a header and its content share the
     * message id.
     */
    private fun groupItems(items: List<ConfAppProtos.CCMessage>) {
        val api = ZmPersonalMeetingMgr.getMeetingApi() ?: return
        for (i in items.indices) {
            val message = items[i]
            val sameUser = if (i >= 1) {
                api.isSameUser(items[i - 1].id, message.id)
            } else if (data.isNotEmpty()) {
                api.isSameUser(data.last().id, message.id)
            } else {
                false
            }

            var showTimeLabel = true
            if (i >= 1) {
                showTimeLabel = isTimeLabelVisible(items[i - 1].time, message.time)
            } else if (data.isNotEmpty()) {
                showTimeLabel = isTimeLabelVisible(data.last().time, message.time)
            }

            if (!sameUser || showTimeLabel) {
                ZmLogger.d(LOG_TAG, "groupItems: id = ${message.id}, content = ${message.content}")
                // Editable speakers get a header with a rename callback. Unknown speakers whose
                // name should be hidden get no header at all, so their text follows the previous
                // group's header.
                if (api.canEditSpeakerTag(message.id)) {
                    createDefaultSpeakerItem(message)?.let { data.add(it) }
                } else if (!api.isUnknownSpeakerAndShouldHideName(message.id)) {
                    createUnknownSpeakerItem(message)?.let { data.add(it) }
                }
            }

            data.add(createContentItem(message))
        }
    }

    /**
     * Returns null, so no header is added, when the API gives no avatar or no name for the
     * message.
     */
    private fun createUnknownSpeakerItem(item: ConfAppProtos.CCMessage): SpeakerItem.UnknownSpeakerItem? {
        val avatar = ZmPersonalMeetingMgr.getMeetingApi()?.getAvatarParamsByMsg(item.id, item.speakerId, false)
            ?: return null
        val name = ZmPersonalMeetingMgr.getMeetingApi()?.getNameByMsg(item.id, item.speakerId) ?: return null
        ZmLogger.d(LOG_TAG, "createUnknownItemFromMsg: avatarParams: $avatar, name: $name")
        avatar.setName(name, name)
        // Message time is multiplied by 1000 before formatting.
        val timestamp = TimeFormatUtils.formatTimeMin(item.time * 1000)
        val result = SpeakerItem.UnknownSpeakerItem(avatar, name, timestamp)
        result.speakerId = item.speakerId
        result.id = item.id
        result.time = item.time
        // Unknown speakers get a fixed accessibility description; everyone else is described by
        // name.
        result.contentDescription = if (ZmPersonalMeetingMgr.getMeetingApi()?.isUnknownSpeaker(item.id) == true) {
            getAppContext().getString(R.string.zm_f2f_unknown_speaker_item_ax_949339)
        } else {
            name
        }
        return result
    }

    fun updateSpeakingLanguage(languageId: Int) {
        ZmLogger.d(LOG_TAG, "updateSpeakingLanguage() called with: languageId = $languageId")
        ZmPersonalMeetingMgr.getMeetingApi()?.updateSpeakingLanguage(languageId)
    }

    /**
     * Sets up the floating page first. With overlay permission, it requests picture-in-picture
     * only for non-home-press calls outside a rename, and always checks whether to show the
     * floating view.
     */
    fun showFloatingWindow(activity: Activity, isHomePress: Boolean) {
        initFloatingPage(activity)
        if (canDrawOverlays()) {
            if (!isHomePress && !isSuppressFloatingBar) {
                ZmPersonalMeetingMgr.getMeetingApi()?.showPip(activity, true)
            }
            checkShowFloatingView()
        }
    }

    /**
     * Must run on the main thread. When overlays are not allowed and a request is advised, it asks
     * for permission and skips setup; onActivityResult completes the setup once permission exists.
     */
    fun initFloatingPage(activity: Activity) {
        AppUtils.checkMainThread("initFloatingPage")
        if (!canDrawOverlays() && OverlayPermissionUtils.shouldRequestOverlayPermission(getAppContext())) {
            requestDrawOverlaysPermission(activity)
            return
        }
        ZmPersonalMeetingMgr.runOnMainThread(getPageScope()) {
            floatingWaveView.initView(100f)
        }
    }

    /**
     * Only the overlay request code is handled. The window is restored only if permission was
     * granted in the meantime.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != F2F_OVERLAY_REQUEST_CODE) return
        if (canDrawOverlays()) {
            restoreFloatingWindow(activity)
        }
    }

    fun onNewIntent(activity: Activity, intent: Intent) {
        ZmPersonalMeetingMgr.getMeetingApi()?.onNewIntent(activity, intent)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        ZmLogger.d(LOG_TAG, "onRequestPermissionsResult: ")
        if (requestCode == InPersonRequestCodes.getRecordAudioRequestCode()) {
            // Matches by index, and getOrNull makes a missing grant result count as not granted.
            for (i in permissions.indices) {
                if ("android.permission.RECORD_AUDIO" == permissions[i]) {
                    val result = grantResults.getOrNull(i)
                    // Returns true only when RECORD_AUDIO was granted and audio was initialised;
                    // in every other case it returns false.
                    if (result != null && result == PackageManager.PERMISSION_GRANTED) {
                        val api = ZmPersonalMeetingMgr.getMeetingApi()
                        if (api != null) {
                            ZmPersonalMeetingMgr.getMeetingApi()?.initAudio()
                            api.unMuteMyself()
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Does nothing without an activity or an API; otherwise it unmutes first and then disables
     * video.
     */
    fun unmuteAndDisableVideo(activity: ZMActivity?) {
        if (activity != null) {
            ZmPersonalMeetingMgr.getMeetingApi()?.let {
                it.unMuteMyself()
                it.disableVideo(activity)
            }
        }
    }

    fun onAICClick(activity: FragmentActivity) {
        ZmPersonalMeetingMgr.getMeetingApi()?.onAICClick(activity)
    }

    private fun onRecordingBarClicked(type: ZmRecordingActionType) {
        ZmLogger.d(LOG_TAG, "onRecordingBarClicked() called with: type = $type")
        ZmPersonalMeetingMgr.getMeetingApi()?.let {
            when (type) {
                ZmRecordingActionType.Start -> it.startRecording()
                ZmRecordingActionType.Pause -> it.pauseRecording()
                ZmRecordingActionType.Resume -> it.resumeRecording()
                ZmRecordingActionType.Stop -> it.stopRecording()
                else -> {}
            }
        }
        showMiniBottomBar()
    }

    /**
     * The compare-and-set loop retries until no other thread has changed the list in between, so
     * samples coming in from several threads are not lost. Each sample is stored as level plus
     * one: level 4 drops the oldest value and appends 5.
     */
    fun onSpeakerLevelChanged(level: Int, isMic: Boolean) {
        if (!_isConfReady.value) return
        var value: List<Int>
        do {
            value = _spkLevel.value
        } while (!_spkLevel.compareAndSet(value, value.drop(1) + (1 + level)))
        updateBottomBarData()
    }

    /**
     * Returns null, so no header is added, when the avatar or name is missing. Its rename callback
     * records the message to rename and opens the contacts UI.
     */
    private fun createDefaultSpeakerItem(item: ConfAppProtos.CCMessage): SpeakerItem.DefaultSpeakerItem? {
        val speakerAvatar = ZmPersonalMeetingMgr.getMeetingApi()?.getAvatarParamsByMsg(item.id, item.speakerId, false)
            ?: return null
        val speakerName = ZmPersonalMeetingMgr.getMeetingApi()?.getNameByMsg(item.id, item.speakerId) ?: return null
        ZmLogger.d(LOG_TAG, "createDefaultSpeakerItemFromMsg: avatarParams = $speakerAvatar, name = $speakerName")
        val timestamp = TimeFormatUtils.formatTimeMin(item.time * 1000)
        val result = SpeakerItem.DefaultSpeakerItem(
            speakerAvatar,
            speakerName,
            timestamp,
            isEnableF2FOfflineTranscript,
        ) { pos, msgId, name -> onRenameClicked(pos, msgId, name) }
        result.speakerId = item.speakerId
        result.id = item.id
        result.time = item.time
        // With offline transcript on, the description uses the rename string with the name;
        // otherwise it is the name alone.
        result.contentDescription = if (isEnableF2FOfflineTranscript) {
            getAppContext().getString(R.string.zm_f2f_speaker_rename_item_ax_949339, speakerName)
        } else {
            speakerName
        }
        return result
    }

    fun OnMeetingSpeakingLanguageUpdatedByRoster(confInstInfo: ConfInstInfo, newLanguage: Int) {
        ZmLogger.d(
            LOG_TAG,
            "OnMeetingSpeakingLanguageUpdatedByRoster() called with: confInstInfo = $confInstInfo, newLanguage = $newLanguage"
        )
        // Only the status items are refreshed; the language state itself is not changed here.
        refreshStatusBarItems()
    }

    /**
     * Dispatches on the command code; codes not listed are ignored. Recording commands update the
     * recording state before the bar is rebuilt so the bar reads fresh flags.
     */
    fun OnConfStatusChanged(cmd: Int, ret: Long) {
        ZmLogger.d(LOG_TAG, "OnConfStatusChanged() called with:cmd = $cmd, ret = $ret")
        when (cmd) {
            1 -> onLeaveComplete()
            2 -> processConfFail(ret)
            4, 95, 96 -> {
                ZmLogger.d(LOG_TAG, "OnConfStatusChanged: Recording Status Changed")
                processRecordingStatusChanged()
                queryAndUpdateStatus()
            }

            5 -> onAudioReady()
            8 -> processConfReady()
            // Only raises the request flag; nothing here clears it.
            83 -> _aiCompanionRequest.value = true
            68, 69 -> {
                ZmLogger.d(LOG_TAG, "OnConfStatusChanged: Audio Status Changed")
                queryAndUpdateStatus()
            }

            272, 273, 274 -> {
                ZmLogger.d(LOG_TAG, "OnConfStatusChanged: AI Companion Status Changed")
                refreshStatusBarItems()
                queryAndUpdateStatus()
                setAiCompanionStatus()
            }
        }
    }

    fun OnUserConfirmRecoverMeeting(title: String, description: String) {
        ZmLogger.d(LOG_TAG, "OnUserConfirmRecoverMeeting() called with:title = $title, description = $description")
    }

    fun onUserConfirmStartArchive(activity: FragmentActivity, title: String, description: String) {
        ZmPersonalMeetingMgr.getMeetingApi()?.onUserConfirmStartArchive(activity, title, description)
    }

    /**
     * Ends and deletes the meeting and detaches events whatever action and success report, then
     * hides the leave confirmation.
     */
    fun OnReqDeleteAICompanionAssetsResuleReceived(action: Long, success: Boolean) {
        ZmLogger.d(
            LOG_TAG,
            "OnReqDeleteAICompanionAssetsResuleReceived() called with: action = $action, success = $success"
        )
        ZmPersonalMeetingMgr.getMeetingApi()?.let {
            it.endAndDeleteF2FMeeting()
            it.disassocateEvent()
        }
        hideLeaveConfirm()
    }

    /**
     * Dispatches on the command code; code 115 reloads the whole transcript from the first
     * message, and codes not listed are ignored.
     */
    fun OnUserStatusChanged(cmd: Int, userID: Long, userAction: Int, isMyself: Boolean) {
        when (cmd) {
            5, 10 -> processVideoStatusChanged()
            25 -> {
                ZmLogger.d(LOG_TAG, "OnUserStatusChanged: CMD_AUDIO_TYPE_CHANGED")
                queryAndUpdateStatus()
            }

            115 -> reloadMsg()
        }
    }

    /**
     * An event is sent only while spoken feedback is enabled. Any exception, including a missing
     * system service, is logged and swallowed.
     */
    private fun sendAccessibilityEvent(type: Int, content: String) {
        try {
            if (AccessibilityUtils.isSpokenFeedbackEnabled(getAppContext())) {
                val manager = getAppContext().getSystemService("accessibility") as AccessibilityManager
                val event = AccessibilityEvent.obtain(type)
                event.contentDescription = content
                manager.sendAccessibilityEvent(event)
            }
        } catch (e: Exception) {
            ZmLogger.d(LOG_TAG, "sendAccessibilityEvent: $e")
        }
    }

    private fun SpeakerItem.copyItem(): SpeakerItem {
        val copy = when (this) {
            is SpeakerItem.DefaultSpeakerItem -> copy()
            is SpeakerItem.UnknownSpeakerItem -> copy()
            is SpeakerItem.ContentItem -> copy()
        }
        copy.speakerId = speakerId
        copy.id = id
        copy.contentDescription = contentDescription
        copy.time = time
        return copy
    }

    /**
     * All three conditions must hold: same speaker, same text direction, and times less than
     * AVATAR_SHOW_GAP apart.
     */
    private fun isSameSpeakerGroup(item: SpeakerItem.ContentItem, last: SpeakerItem.ContentItem): Boolean =
        item.speakerId == last.speakerId &&
                item.textDirection == last.textDirection &&
                Math.abs(item.time - last.time) < AVATAR_SHOW_GAP

    /**
     * The exact opposite of the time test in isSameSpeakerGroup: a gap of exactly AVATAR_SHOW_GAP
     * shows a label.
     */
    private fun isTimeLabelVisible(lastTime: Long, newTime: Long): Boolean {
        ZmLogger.d(LOG_TAG, "isTimeAvatarLableVisible: lastTime = $lastTime, newTime = $newTime")
        return Math.abs(lastTime - newTime) >= AVATAR_SHOW_GAP
    }

    /**
     * Stores the target message and position and suppresses the floating bar before opening the
     * contacts UI. updateSpeakername later completes the rename. Without a front activity, the UI
     * is not opened but the state is still set.
     */
    private fun onRenameClicked(position: Int, msgId: String, name: String) {
        ZmLogger.d(LOG_TAG, "onRenameClicked() called with: msgId = $msgId, name = $name")
        renamingPosition = position
        renamingMsgId = msgId
        isSuppressFloatingBar = true
        ZmPersonalMeetingMgr.getMeetingApi()?.let { api ->
            val frontActivity = ZMActivity.getFrontActivity()
            if (frontActivity != null) {
                api.showContactsUI(frontActivity, true, name, 0)
            }
        }
    }

    /**
     * Without an API, the text is treated as right-to-left and aligned to the end. Content is
     * passed through safeString before display.
     */
    private fun createContentItem(item: ConfAppProtos.CCMessage): SpeakerItem.ContentItem {
        ZmLogger.d(LOG_TAG, "createContentItemFromMsg: time = ${item.time}")
        val ltr = ZmPersonalMeetingMgr.getMeetingApi()?.isTextDirectionLFT(item) ?: false
        val text = SafeStringUtils.safeString(item.content)
        val timestamp = TimeFormatUtils.formatTimeMin(item.time * 1000)
        val direction = if (ltr) TextDirection.Ltr else TextDirection.Rtl
        val alignment = if (ltr) Alignment.Start else Alignment.End
        val result = SpeakerItem.ContentItem(text, timestamp, direction, alignment)
        result.speakerId = item.speakerId
        result.id = item.id
        result.time = item.time
        return result
    }

    /**
     * Records the recommended and current languages and asks for confirmation. The invite flag is
     * raised only the first time; every later detection sets it to false.
     */
    fun OnASRIdentifiedSpeakingLanguage(confInstInfo: ConfInstInfo, speakingLanguage: Int) {
        ZmLogger.d(
            LOG_TAG,
            "OnASRIdentifiedSpeakingLanguage() called with: confInstInfo = $confInstInfo, speakingLanguage = $speakingLanguage"
        )
        ZmPersonalMeetingMgr.getMeetingApi()?.let {
            languageState = languageState.copy(
                isAsk = true,
                recommended = speakingLanguage,
                current = it.getMeetingSpeakingLanguage(),
                languageCode = getSpeakingLanguageCode(),
            )
        }
        refreshStatusBarItems()
        if (languageState.hasAlert) {
            _speakingLanguageUpdated.value = false
        } else {
            _speakingLanguageUpdated.value = true
            languageState = languageState.copy(hasAlert = true)
        }
    }

    /**
     * Parses the raw bytes as a caption message; parse failures are logged and reported, and the
     * message is dropped.
     */
    fun OnLTTTextMessageReceivedNative(contentArray: ByteArray, op: Int) {
        try {
            val message = ConfAppProtos.CCMessage.parseFrom(contentArray)
            val msgWrap = LttMessage(op, message)
            ZmLogger.d(
                LOG_TAG,
                "OnLTTTextMessageReceivedNative: content = ${message.content} speakerId = ${message.speakerId} id = ${message.id} time = ${message.time}"
            )
            onLTTTextMessageReceived(msgWrap)
        } catch (e: Exception) {
            ZmLogger.d(LOG_TAG, "OnLTTTextMessageReceived: $e")
            ErrorReporter.report(RuntimeException(e))
        }
    }

    /**
     * Operation codes map to actions: op 1 loads new messages; the update code replaces a matching
     * item; the delete code removes one; with multi-language transcription, op 6 reloads
     * everything.
     */
    private fun onLTTTextMessageReceived(msgWrap: LttMessage?) {
        if (msgWrap == null) return
        val message = msgWrap.message ?: return
        val api = ZmPersonalMeetingMgr.getMeetingApi() ?: return

        // Operation codes differ when multi-language transcription is enabled.
        val isMultiLang = api.isMultiLanguageTranscriptionEnabled()
        val op = msgWrap.op

        if (if (isMultiLang) op == 1 else op == 1) {
            loadNewItems()
        } else if (if (isMultiLang) op == 2 || op == 3 else op == 2) {
            ZmLogger.d(LOG_TAG, "onLTTTextMessageReceived: data.size = ${data.size}")
            // Scanning from the end finds the content item before its header, since both share the
            // id, so only that item is replaced before returning. If nothing matches, the message
            // is treated as new and loaded.
            for (i in data.size - 1 downTo 0) {
                val oldItem = data[i]
                if (message.id.equals(oldItem.id, ignoreCase = true)) {
                    if (oldItem is SpeakerItem.DefaultSpeakerItem) {
                        createDefaultSpeakerItem(message)?.let { data[i] = it }
                    } else if (oldItem is SpeakerItem.UnknownSpeakerItem) {
                        createUnknownSpeakerItem(message)?.let { data[i] = it }
                    } else if (oldItem is SpeakerItem.ContentItem) {
                        data[i] = createContentItem(message)
                        ZmPersonalMeetingMgr.getMeetingApi()?.let {
                            ZmLogger.d(
                                LOG_TAG,
                                "onLTTTextMessageReceived: ${it.getNameByMsg(message.id, message.speakerId)}"
                            )
                        }
                    }
                    refreshItems()
                    return
                }
                ZmLogger.d(LOG_TAG, "onLTTTextMessageReceived: newMsg.id = ${message.id}, item.id = ${oldItem.id}")
            }
            loadNewItems()
        } else if (if (isMultiLang) op == 4 else op == 3) {
            // Only the newest item with this id is removed, and then the scan stops.
            for (i in data.size - 1 downTo 0) {
                if (message.id.equals(data[i].id, ignoreCase = true)) {
                    data.removeAt(i)
                    // The header in front shares the id; it goes too unless more text of its group follows.
                    if (i > 0 && data[i - 1] !is SpeakerItem.ContentItem && message.id.equals(data[i - 1].id, ignoreCase = true) &&
                        data.getOrNull(i) !is SpeakerItem.ContentItem
                    ) data.removeAt(i - 1)
                    // Lowered by one so that the next load range starts one message earlier.
                    endPos--
                    break
                }
            }
            // Publishes the list whether or not a matching item was found.
            refreshItems()
        } else if (isMultiLang && op == 6) {
            ZmLogger.d(LOG_TAG, "onLTTTextMessageReceived: ZRSpeakerID updated")
            reloadMsg()
        }
    }

    /**
     * Always true, so startRecording depends only on the API being present.
     */
    private fun canStartRecording(): Boolean = true
}
