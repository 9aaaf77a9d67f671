// Stand-ins for the PBX module of the phone engine (native code and the cloud PBX) and its event sinks.
package us.zoom.zphone.zpbx.server

import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXFeatureOptionBit
import us.zoom.core.interfaces.IListener
import us.zoom.zphone.SipRegResult
import us.zoom.zphone.server.IPhoneAppBridgeHandlerHub
import us.zoom.zphone.server.StubEventSink
import us.zoom.zphone.zpbx.ptt.IPTTService

/**
 * The PBX module: its status (1 = ready), the feature options the server turned on, its PTT service and its
 * app-bridge hub. Inputs: [setStatus], [setFeatureOption].
 */
class IPBXModule {
    private val pttService = IPTTService()
    private val handlerHub = IPhoneAppBridgeHandlerHub()
    private val enabledOptions = HashSet<Int>()
    private var status = 0

    fun getPttService(): IPTTService? = pttService

    fun getPhoneAppBridgeHandlerHub(): IPhoneAppBridgeHandlerHub? = handlerHub

    fun setStatus(now: Int) {
        val pre = status
        status = now
        IPBXModuleListenerUI.getInstance().fire { it.onModuleStatusChanged(pre, now) }
    }

    fun isFeatureOptionEnabled(bit: Int) = bit in enabledOptions

    /** The server turns a feature option on or off. */
    fun setFeatureOption(bit: Int, on: Boolean) {
        if (if (on) enabledOptions.add(bit) else enabledOptions.remove(bit)) {
            val changed = CmmPBXFeatureOptionBit.newBuilder().setBit(bit).setAction(if (on) 1 else 0).build()
            IDataServiceListenerUI.getInstance().OnPBXFeatureOptionsChanged(listOf(changed))
        }
    }
}

/** Status changes of the PBX module. */
class IPBXModuleListenerUI private constructor() : StubEventSink<IPBXModuleListenerUI.SimpleListener>() {
    open class SimpleListener : IListener {
        open fun onModuleStatusChanged(pre: Int, now: Int) {}
    }

    companion object {
        private val instance = IPBXModuleListenerUI()
        @JvmStatic fun getInstance() = instance
    }
}

/** Meetings joined from the phone: whether the meeting holds the audio. A run fires it. */
class IMeetingIntegrationServiceListenerUI private constructor() :
    StubEventSink<IMeetingIntegrationServiceListenerUI.SimpleListener>() {
    open class SimpleListener : IListener {
        open fun OnMeetingAudioSessionStatus(isOn: Boolean) {}
    }

    companion object {
        private val instance = IMeetingIntegrationServiceListenerUI()
        @JvmStatic fun getInstance() = instance
    }
}

/** SIP line events (fired through SipLineManager). */
interface ISIPLineMgrEventSinkUI {
    interface Listener : IListener {
        fun OnRegisterResult(lineId: String, regResult: SipRegResult?)
    }
}
