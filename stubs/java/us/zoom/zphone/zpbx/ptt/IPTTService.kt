// Stand-in for the push-to-talk SDK of the phone engine (native code and the PTT cloud): the channels a run
// gives it, their start (status 2), join (4), leave and stop (0), the mic and the recorded speeches. Each
// request it accepts is answered later on the main thread through IPTTServiceEventSinkUI, as the engine does.
// Inputs: addChannel, setMaxSpeakingSeconds, remoteTalk (another member speaks).
package us.zoom.zphone.zpbx.ptt

import android.os.Handler
import android.os.Looper
import com.belrozo.videobox.ptapp.PhoneProtos

class IPTTService {
    private class Channel(val id: String, val name: String, val autoJoin: Boolean, var members: Int) {
        var status = 0
        fun proto(): PhoneProtos.PTTChannelProto = PhoneProtos.PTTChannelProto.newBuilder()
            .setId(id).setName(name).setAutoJoin(autoJoin).setActiveMemberCount(members).build()
    }

    private class Speech(val bean: PttSpeechBean, val durationMs: Long)

    private val handler = Handler(Looper.getMainLooper())
    private val sink get() = IPTTServiceEventSinkUI.getInstance()
    private val channels = LinkedHashMap<String, Channel>()
    private val speeches = HashMap<Long, Speech>()
    private var joinedId: String? = null
    private var micSpeechId = 0L
    private var remoteSpeaking = false
    private var nextSpeechId = 1L
    private var maxSpeakingSeconds = 60
    private var pushInfo: PhoneProtos.PTTPushInfoProto? = null

    fun addChannel(id: String, name: String, autoJoin: Boolean, activeMembers: Int) {
        channels[id] = Channel(id, name, autoJoin, activeMembers)
        handler.post { sink.OnChannelUpdated() }
    }

    fun setMaxSpeakingSeconds(seconds: Int) {
        maxSpeakingSeconds = seconds
    }

    /**
     * Another member speaks in a channel for [durationMs]. Heard live when the channel is joined, otherwise
     * recorded for a push. Returns the speech id that the push message carries.
     */
    fun remoteTalk(channelId: String, userId: String, userName: String, durationMs: Long): Long {
        val speech = Speech(PttSpeechBean(nextSpeechId++, channelId, PttUserBean(userId, userName, userId)), durationMs)
        speeches[speech.bean.getSpeechId()] = speech
        if (channels[channelId]?.status == 4) {
            play(speech)
        }
        return speech.bean.getSpeechId()
    }

    private fun play(speech: Speech) {
        remoteSpeaking = true
        handler.post { sink.OnChannelTalkStart(speech.bean) }
        handler.postDelayed({
            remoteSpeaking = false
            sink.OnChannelTalkEnd(speech.bean)
        }, speech.durationMs)
    }

    fun getMaxSpeakingSeconds() = maxSpeakingSeconds

    fun getChannelCount() = channels.size

    fun getChannelAt(index: Int) = channels.values.elementAtOrNull(index)?.proto()

    fun getChannelById(id: String) = channels[id]?.proto()

    fun getJoinedChannel() = joinedId?.let { channels[it]?.proto() }

    fun getChannelStatus(id: String) = channels[id]?.status ?: 0

    fun startChannel(id: String): Boolean {
        val channel = channels[id] ?: return false
        if (channel.status != 0 || channels.values.any { it.status != 0 }) {
            return false
        }
        channel.status = 2
        handler.post { sink.OnStartChannelResult(0, id) }
        return true
    }

    fun joinChannel(id: String): Boolean {
        val channel = channels[id] ?: return false
        if (channel.status != 2) {
            return false
        }
        channel.status = 4
        channel.members++
        joinedId = id
        handler.post {
            sink.OnJoinChannelResult(0, id)
            sink.OnChannelMembersUpdated(id, channel.members)
        }
        return true
    }

    fun leaveChannel(id: String): Boolean {
        val channel = channels[id] ?: return false
        if (channel.status == 0) {
            return false
        }
        if (channel.status == 4) {
            channel.members--
        }
        channel.status = 2
        joinedId = null
        micSpeechId = 0L
        handler.post { sink.OnLeaveChannelResult(0, id) }
        return true
    }

    /** Stopping keeps the joined channel, so it can be restarted after a call or meeting. */
    fun stopChannel(id: String): Boolean {
        val channel = channels[id] ?: return false
        if (channel.status == 0) {
            return false
        }
        channel.status = 0
        micSpeechId = 0L
        handler.post { sink.OnStopChannelResult(0, id) }
        return true
    }

    /** Accepted in a joined channel; granted with a new speech id unless someone is speaking (result 1). */
    fun getMic(id: String): Boolean {
        if (channels[id]?.status != 4 || micSpeechId != 0L) {
            return false
        }
        val busy = remoteSpeaking
        if (!busy) {
            micSpeechId = nextSpeechId++
        }
        val speechId = micSpeechId
        handler.post { sink.OnGetMicResult(if (busy) 1 else 0, id, speechId) }
        return true
    }

    fun releaseMic(id: String, speechId: Long): Boolean {
        if (speechId == 0L || speechId != micSpeechId) {
            return false
        }
        micSpeechId = 0L
        handler.post { sink.OnReleaseMicResult(0, id, speechId) }
        return true
    }

    /** Plays a recorded speech of a started or joined channel; an unknown one fails (result 1). */
    fun getSpeech(id: String, speechId: Long): Boolean {
        if (getChannelStatus(id) == 0) {
            return false
        }
        val speech = speeches[speechId]?.takeIf { it.bean.getChannelId() == id }
        handler.post { sink.OnGetSpeechResult(if (speech != null) 0 else 1, id, speechId) }
        speech?.let { play(it) }
        return true
    }

    fun setPTTPushInfo(info: PhoneProtos.PTTPushInfoProto) {
        pushInfo = info
    }

    fun resync() {
        handler.post { sink.OnChannelUpdated() }
    }

    fun syncPTTChannel(lazyMode: Boolean, delayMillis: Int, invokeReason: Int): Int {
        handler.postDelayed({ sink.OnChannelUpdated() }, delayMillis.toLong())
        return 0
    }

    /** Gives up the mic and stops the channels, with no results (the client is going away). */
    fun release() {
        micSpeechId = 0L
        channels.values.forEach { it.status = 0 }
        handler.removeCallbacksAndMessages(null)
    }

    /** Back to the state of a fresh sign-in: no channel joined. */
    fun reset() {
        release()
        joinedId = null
    }
}
