// Stand-ins for the phone engine's event sinks (native code calling into Java): each keeps the listeners
// the client adds and is fired by the stand-in engine (CmmSIPCallManager, the PBX module) or by a run.
package us.zoom.zphone.server

import java.util.function.Consumer
import us.zoom.core.data.ListenerList
import us.zoom.core.interfaces.IListener
import us.zoom.zphone.SipRegResult
import us.zoom.zphone.zpbx.server.ISIPLineMgrEventSinkUI

/** The listener list every stand-in sink keeps; [fire] calls each listener as the engine's callback would. */
open class StubEventSink<L : IListener> {
    private val listeners = ListenerList()

    fun addListener(listener: L) = listeners.add(listener)

    fun removeListener(listener: L) = listeners.remove(listener)

    @Suppress("UNCHECKED_CAST")
    fun fire(call: Consumer<L>) = listeners.all.forEach { call.accept(it as L) }
}

/** Calls placed and ended. */
class ICallServiceListenerUI private constructor() : StubEventSink<ICallServiceListenerUI.SimpleListener>() {
    open class SimpleListener : IListener {
        open fun OnNewCallGenerated(callId: String, type: Int) {}
        open fun OnCallTerminate(callId: String, reason: Int) {}
    }

    companion object {
        private val instance = ICallServiceListenerUI()
        @JvmStatic fun getInstance() = instance
    }
}

/** The phone module came up. */
class IModuleBaseListenerUI private constructor() : StubEventSink<IModuleBaseListenerUI.SimpleListener>() {
    open class SimpleListener : IListener {
        open fun onModuleReady() {}
    }

    companion object {
        private val instance = IModuleBaseListenerUI()
        @JvmStatic fun getInstance() = instance
    }
}

/** Sounds the engine plays: started (or not) and ended, by handle. */
class IAudioControllerEventSinkUI private constructor() : StubEventSink<IAudioControllerEventSinkUI.SimpleListener>() {
    open class SimpleListener : IListener {
        open fun OnSoundPlayResult(type: Int, handle: Int, res: Boolean) {}
        open fun OnSoundPlayEnd(handle: Int) {}
    }

    companion object {
        private val instance = IAudioControllerEventSinkUI()
        @JvmStatic fun getInstance() = instance
    }
}

/** The first call started and the last one ended. */
class SipCallMonitor private constructor() : StubEventSink<SipCallMonitor.Listener>() {
    interface Listener : IListener {
        fun onCallStarted()
        fun onAllCallsEnded()
    }

    companion object {
        private val instance = SipCallMonitor()
        @JvmStatic fun getInstance() = instance
    }
}

/** SIP line registration; a run reports a result with [onRegisterResult]. */
class SipLineManager private constructor() : StubEventSink<ISIPLineMgrEventSinkUI.Listener>() {
    fun onRegisterResult(lineId: String, registered: Boolean) =
        fire { it.OnRegisterResult(lineId, SipRegResult(registered)) }

    companion object {
        private val instance = SipLineManager()
        @JvmStatic fun getInstance() = instance
    }
}

/** The call the phone engine has in focus. */
object CallSessionHelper {
    @JvmStatic
    fun getActiveCallId(): String? = CmmSIPCallManager.getInstance().getActiveCallId()
}

/** The caller ids (phone numbers) the user may call from, as the server lists them; a run adds them. */
class CallerIdManager private constructor() {
    private val myCallerIds = HashSet<String>()

    fun addMyCallerId(number: String) {
        myCallerIds.add(normalize(number))
    }

    fun isMyCallerId(number: String?) = number != null && normalize(number) in myCallerIds

    private fun normalize(number: String) = us.zoom.zphone.utils.pbx.PbxNumberUtils.normalizeNumber(number) ?: ""

    companion object {
        private val instance = CallerIdManager()
        @JvmStatic fun getInstance() = instance
    }
}
