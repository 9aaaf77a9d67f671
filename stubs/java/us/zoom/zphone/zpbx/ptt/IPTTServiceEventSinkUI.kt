// Stand-in for the push-to-talk SDK's event sink (the engine's native code calling into Java): hands each
// result of the stand-in IPTTService to CmmPttManager, then to the listeners added through
// CmmPttManager.addPttServiceListener.
package us.zoom.zphone.zpbx.ptt

import us.zoom.core.interfaces.IListener
import us.zoom.zphone.server.StubEventSink

class IPTTServiceEventSinkUI private constructor() : StubEventSink<IPTTServiceEventSinkUI.SimpleListener>() {

    fun OnStartChannelResult(res: Int, channelId: String?) {
        CmmPttManager.onStartChannelResult(res, channelId)
        fire { it.OnStartChannelResult(res, channelId) }
    }

    fun OnJoinChannelResult(res: Int, channelId: String?) {
        CmmPttManager.onJoinChannelResult(res, channelId)
        fire { it.OnJoinChannelResult(res, channelId) }
    }

    fun OnLeaveChannelResult(res: Int, channelId: String?) {
        CmmPttManager.onLeaveChannelResult(res, channelId)
        fire { it.OnLeaveChannelResult(res, channelId) }
    }

    fun OnStopChannelResult(res: Int, channelId: String?) {
        CmmPttManager.onStopChannelResult(res, channelId)
        fire { it.OnStopChannelResult(res, channelId) }
    }

    fun OnGetMicResult(res: Int, channelId: String?, speechId: Long) {
        CmmPttManager.onGetMicResult(res, channelId, speechId)
        fire { it.OnGetMicResult(res, channelId, speechId) }
    }

    fun OnReleaseMicResult(res: Int, channelId: String?, speechId: Long) {
        CmmPttManager.onReleaseMicResult(res, channelId, speechId)
        fire { it.OnReleaseMicResult(res, channelId, speechId) }
    }

    fun OnGetSpeechResult(res: Int, channelId: String?, speechId: Long) {
        CmmPttManager.onGetSpeechResult(res, channelId, speechId)
        fire { it.OnGetSpeechResult(res, channelId, speechId) }
    }

    fun OnChannelTalkStart(bean: PttSpeechBean?) {
        CmmPttManager.onChannelTalkStart(bean)
        fire { it.OnChannelTalkStart(bean) }
    }

    fun OnChannelTalkEnd(bean: PttSpeechBean?) {
        CmmPttManager.onChannelTalkEnd(bean)
        fire { it.OnChannelTalkEnd(bean) }
    }

    fun OnChannelMembersUpdated(channelId: String?, count: Int) {
        CmmPttManager.onChannelMembersUpdated(channelId, count)
        fire { it.OnChannelMembersUpdated(channelId, count) }
    }

    fun OnChannelUpdated() {
        CmmPttManager.onChannelUpdated()
        fire { it.OnChannelUpdated() }
    }

    open class SimpleListener : IListener {
        open fun OnStartChannelResult(res: Int, channelId: String?) {}
        open fun OnJoinChannelResult(res: Int, channelId: String?) {}
        open fun OnLeaveChannelResult(res: Int, channelId: String?) {}
        open fun OnStopChannelResult(res: Int, channelId: String?) {}
        open fun OnGetMicResult(res: Int, channelId: String?, speechId: Long) {}
        open fun OnReleaseMicResult(res: Int, channelId: String?, speechId: Long) {}
        open fun OnGetSpeechResult(res: Int, channelId: String?, speechId: Long) {}
        open fun OnChannelTalkStart(bean: PttSpeechBean?) {}
        open fun OnChannelTalkEnd(bean: PttSpeechBean?) {}
        open fun OnChannelMembersUpdated(channelId: String?, count: Int) {}
        open fun OnChannelUpdated() {}
    }

    companion object {
        private val instance = IPTTServiceEventSinkUI()
        @JvmStatic fun getInstance() = instance
    }
}
