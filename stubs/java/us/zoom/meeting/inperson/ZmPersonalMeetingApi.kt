// Stand-in for the in-person (face-to-face) meeting API that ZmPersonalMeetingMgr hands out: in the
// client it drives the native meeting engine and its cloud (recording, pause/resume, live transcript
// with speaker tags, speaking language, audio and video, PiP, the contacts picker, AI Companion,
// archive consent, deleting and ending). Here it keeps that state itself. Its inputs (confReady,
// addTranscript, speak, startPhoneCall, ...) change the state and deliver the engine's callbacks to
// the page controller on the main thread, as the engine does, while listenToCallbacks(true) holds.
// Calls that open client UI are kept in `actions` (and backToConf starts `confActivity`).
package us.zoom.meeting.inperson

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.belrozo.videobox.confapp.ConfAppProtos.CCMessage
import com.belrozo.videobox.view.AvatarView
import java.util.Locale
import us.zoom.component.sdk.meetingsdk.MeetingSdkInstance
import us.zoom.component.sdk.meetingsdk.api.meeting.ConfContextApi
import us.zoom.meeting.inperson.controller.ZmPersonalMeetingPageController
import us.zoom.meeting.inperson.ui.InPersonRequestCodes
import us.zoom.uicommon.activity.ZMActivity

class ZmPersonalMeetingApi(private val context: Context, private val confContext: ConfContextApi) {
    private val main = Handler(Looper.getMainLooper())
    private val messages = ArrayList<CCMessage>()
    private val speakerNames = HashMap<Long, String>()
    private var listening = false
    private var identifiedLanguage = -1
    private var phoneCall = false

    // Settings of the account and meeting (inputs).
    var canDelete = true
    var offlineTranscript = true
    var multiLanguage = false
    var diarizationSupported = true
    var hideUnknownSpeakerNames = false
    var confActivity: Class<out Activity>? = null

    // Engine state.
    var recording = false; private set
    var recordingPaused = false; private set
    var meetingPaused = false; private set
    var audioOn = false; private set
    var muted = true; private set
    var videoOn = false; private set
    var captionsOn = false; private set
    var diarization = false; private set
    var aicOn = false; private set
    var archiving = false; private set
    var assetsDeleted = false; private set
    var ended = false; private set
    var topic: String? = null; private set
    var meetingLanguage = 0; private set
    val actions = ArrayList<String>()

    // ---- inputs: what happens in the room and on the server ----

    fun confReady() {
        confContext.setConfConnected(MeetingSdkInstance.getService().getMeetingApi().getCurrentConfInstInfo(), true)
        confStatusChanged(8, 0)
    }

    fun confStatusChanged(cmd: Int, ret: Long) = deliver { it.OnConfStatusChanged(cmd, ret) }

    fun userStatusChanged(cmd: Int, userId: Long, isMyself: Boolean) =
        deliver { it.OnUserStatusChanged(cmd, userId, 0, isMyself) }

    fun networkStatusChanged(status: Int) = deliver { it.checkConfReconnect(status) }

    fun askToLeave(reason: Int) = deliver { it.onPTAskToLeave(reason) }

    fun addTranscript(id: String, speakerId: Long, time: Long, content: String) {
        val msg = CCMessage.newBuilder().setId(id).setSpeakerId(speakerId).setTime(time).setContent(content).build()
        messages.add(msg)
        sendLtt(msg, 1)
    }

    fun updateTranscript(id: String, content: String) {
        val i = messages.indexOfFirst { it.id == id }
        messages[i] = messages[i].toBuilder().setContent(content).build()
        sendLtt(messages[i], 2)
    }

    fun removeTranscript(id: String) {
        val i = messages.indexOfFirst { it.id == id }
        sendLtt(messages.removeAt(i), if (multiLanguage) 4 else 3)
    }

    /** Multi-language transcription re-identified the speakers; every message may have a new one. */
    fun reassignSpeaker(id: String, speakerId: Long) {
        val i = messages.indexOfFirst { it.id == id }
        messages[i] = messages[i].toBuilder().setSpeakerId(speakerId).build()
        sendLtt(messages[i], 6)
    }

    fun speak(level: Int) = deliver { it.onSpeakerLevelChanged(level, true) }

    fun identifySpeakingLanguage(language: Int) {
        identifiedLanguage = language
        deliver { it.OnASRIdentifiedSpeakingLanguage(currentConf(), language) }
    }

    fun startPhoneCall() {
        phoneCall = true
        deliver { it.pauseForInterruption(); it.onPhoneCallStateChanged() }
    }

    fun endPhoneCall() {
        phoneCall = false
        deliver { it.onPhoneCallStateChanged() }
    }

    fun startMyVideo() {
        videoOn = true
        userStatusChanged(5, MY_USER_ID, true)
    }

    fun askArchiveConsent(title: String, description: String) =
        deliver { it.OnUserConfirmStartArchive(title, description) }

    /** The contacts picker that showContactsUI opened returns a contact (jid empty for a typed name). */
    fun pickContact(name: String, jid: String) = deliver { it.updateSpeakername(name, jid) }

    fun aiCompanionRequested() = confStatusChanged(83, 0)

    // ---- the API the controller calls ----

    fun listenToCallbacks(listen: Boolean) {
        listening = listen
    }

    fun OnConfReconnect() {
        confContext.setConfConnected(currentConf(), true)
        actions.add("reconnect")
    }

    fun onConfFail(ret: Long, showDialog: Boolean) {
        actions.add("confFail:$ret")
    }

    fun onPTAskToLeave(reason: Int) {
        actions.add("askToLeave:$reason")
    }

    fun leaveComplete() {
        confContext.setConfConnected(currentConf(), false)
        actions.add("leaveComplete")
    }

    fun canDeleteF2FMeeting(): Boolean = canDelete

    fun isEnableF2FOfflineTranscript(): Boolean = offlineTranscript

    fun isMultiLanguageTranscriptionEnabled(): Boolean = multiLanguage

    fun autoStartCaptions() {
        captionsOn = true
    }

    fun autoStartSummary() {
        aicOn = true
        confStatusChanged(272, 0)
    }

    fun isAICON(): Boolean = aicOn

    fun enableSpeakerDiarization(enable: Boolean): Boolean {
        diarization = enable && diarizationSupported
        return diarization
    }

    fun initCaption(activity: FragmentActivity) {
        actions.add("initCaption")
    }

    fun uninitCaption(activity: FragmentActivity) {
        actions.add("uninitCaption")
    }

    // recording and pause

    fun startRecording() {
        if (recording) return
        recording = true
        recordingPaused = false
        confStatusChanged(4, 0)
    }

    fun stopRecording() {
        recording = false
        recordingPaused = false
        confStatusChanged(4, 0)
    }

    fun pauseRecording() {
        if (!recording) return
        recordingPaused = true
        confStatusChanged(95, 0)
    }

    fun resumeRecording() {
        if (!recording) return
        recordingPaused = false
        confStatusChanged(96, 0)
    }

    /** Pauses the meeting (transcript and audio); the recording too when allowed. */
    fun pause(recordingAllowed: Boolean) {
        meetingPaused = true
        if (recordingAllowed) pauseRecording()
    }

    fun resume(recordingAllowed: Boolean) {
        meetingPaused = false
        if (recordingAllowed) resumeRecording()
    }

    fun isPaused(): Boolean = meetingPaused

    fun isRecordingInProgress(): Boolean = recording

    fun isReccordingPaused(): Boolean = recording && recordingPaused

    fun theMeetingisBeingRecording(): Boolean = recording && !recordingPaused

    fun hasActivePhoneCall(): Boolean = phoneCall

    // audio and video

    /** Opens the microphone, or asks the front activity for it when the app may not record. */
    fun initAudio() {
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            if (!audioOn) {
                audioOn = true
                confStatusChanged(5, 0)
            }
        } else {
            ZMActivity.getFrontActivity()?.requestPermissions(
                arrayOf(Manifest.permission.RECORD_AUDIO), InPersonRequestCodes.getRecordAudioRequestCode()
            )
        }
    }

    fun onAudioReady() {
        actions.add("audioReady")
    }

    fun unMuteMyself() {
        if (audioOn) muted = false
    }

    fun cleanAudio() {
        audioOn = false
        muted = true
    }

    fun disableVideo(activity: ZMActivity) {
        videoOn = false
    }

    // transcript

    fun getCloseCaptionMessageCount(): Int = messages.size

    fun loadItems(start: Int, end: Int): List<CCMessage>? =
        messages.subList(start.coerceIn(0, messages.size), end.coerceIn(0, messages.size)).toList()

    fun isSameUser(msgId1: String, msgId2: String): Boolean {
        val a = find(msgId1) ?: return false
        val b = find(msgId2) ?: return false
        return a.speakerId == b.speakerId
    }

    fun canEditSpeakerTag(msgId: String): Boolean = diarization && find(msgId) != null

    fun isUnknownSpeaker(msgId: String): Boolean = find(msgId)?.let { speakerNames[it.speakerId] } == null

    fun isUnknownSpeakerAndShouldHideName(msgId: String): Boolean = hideUnknownSpeakerNames && isUnknownSpeaker(msgId)

    fun getNameByMsg(msgId: String, speakerId: Long): String? =
        if (find(msgId) == null) null else speakerNames[speakerId] ?: "Speaker $speakerId"

    fun getAvatarParamsByMsg(msgId: String, speakerId: Long, isCircle: Boolean): AvatarView.Params? =
        getNameByMsg(msgId, speakerId)?.let { AvatarView.Params(0, true).setName(it, speakerId.toString()) }

    /** Left to right unless the first letter with a direction is right-to-left (Arabic, Hebrew ...). */
    fun isTextDirectionLFT(message: CCMessage): Boolean {
        for (c in message.content) {
            when (Character.getDirectionality(c)) {
                Character.DIRECTIONALITY_LEFT_TO_RIGHT -> return true
                Character.DIRECTIONALITY_RIGHT_TO_LEFT, Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> return false
            }
        }
        return true
    }

    /** Names the speaker of [msgId] (type 1 a typed name, 2 a contact with [jid]); the engine then re-sends the list. */
    fun editSpeakerTag(msgId: String, name: String, type: Int, jid: String) {
        val msg = find(msgId) ?: return
        speakerNames[msg.speakerId] = name
        userStatusChanged(115, msg.speakerId, false)
    }

    // language

    fun getMeetingSpeakingLanguage(): Int = meetingLanguage

    fun getMeetingSpeakingLanguageString(): String? =
        Locale(LANGUAGES[meetingLanguage]).getDisplayLanguage(Locale.ENGLISH)

    /** Two-letter code of the language just identified, or of the meeting's one. */
    fun get2LetterIDByLanguageId(): String = LANGUAGES[if (identifiedLanguage >= 0) identifiedLanguage else meetingLanguage]

    fun updateSpeakingLanguage(languageId: Int) {
        meetingLanguage = languageId
        identifiedLanguage = -1
        deliver { it.OnMeetingSpeakingLanguageUpdatedByRoster(currentConf(), languageId) }
    }

    // topic, ending and deleting

    fun getMeetingTopic(): String? = topic

    fun setMeetingTopic(name: String) {
        topic = name
    }

    fun endMeeting() {
        ended = true
        confStatusChanged(1, 0)
    }

    fun deleteF2FMeetingAssets() {
        assetsDeleted = true
        deliver { it.OnReqDeleteAICompanionAssetsResuleReceived(1L, true) }
    }

    fun endAndDeleteF2FMeeting() {
        messages.clear()
        endMeeting()
    }

    fun disassocateEvent() {
        actions.add("disassociateEvent")
    }

    // client UI

    fun showPip(activity: Activity, show: Boolean) {
        actions.add("pip:$show")
    }

    fun showContactsUI(activity: ZMActivity, isRename: Boolean, name: String, requestCode: Int) {
        actions.add("contacts:$name")
    }

    fun backToConf(context: Context) {
        actions.add("backToConf")
        confActivity?.let {
            context.startActivity(Intent(context, it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
    }

    fun onNewIntent(activity: Activity, intent: Intent) {
        actions.add("newIntent:${intent.action}")
    }

    fun onAICClick(activity: FragmentActivity) {
        actions.add("aic")
    }

    fun onUserConfirmStartArchive(activity: FragmentActivity, title: String, description: String) {
        archiving = true
    }

    private fun find(msgId: String): CCMessage? = messages.firstOrNull { it.id == msgId }

    private fun currentConf() = MeetingSdkInstance.getService().getMeetingApi().getCurrentConfInstInfo()

    private fun sendLtt(msg: CCMessage, op: Int) {
        val bytes = msg.toByteArray()
        deliver { it.OnLTTTextMessageReceivedNative(bytes, op) }
    }

    private fun deliver(callback: (ZmPersonalMeetingPageController) -> Unit) {
        main.post {
            if (listening) ZmPersonalMeetingMgr.getPageController()?.let(callback)
        }
    }

    companion object {
        const val MY_USER_ID = 1L
        private val LANGUAGES = arrayOf("en", "zh", "ja", "de", "fr", "ru", "pt", "es", "ko", "ar", "he")
    }
}
