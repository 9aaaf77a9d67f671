package us.zoom.zphone.zpbx.ptt

import java.util.concurrent.CopyOnWriteArrayList

/** Tells the talk UI (button, countdown, notification) what the local talk state does. */
object PttEventNotifier {
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun notifyActionDown() = listeners.forEach { it.onActionDown() }
    fun notifyActionUp() = listeners.forEach { it.onActionUp() }
    fun notifyStartTalking() = listeners.forEach { it.onStartTalking() }
    fun notifyGetMicFailed() = listeners.forEach { it.onGetMicFailed() }
    fun notifyTalkingStopped() = listeners.forEach { it.onTalkingStopped() }
    fun notifyPressSoundPlayed() = listeners.forEach { it.onPressSoundPlayed() }
    fun notifyMicReleased() = listeners.forEach { it.onMicReleased() }
    fun notifySpeakTimeout() = listeners.forEach { it.onSpeakTimeout() }
    fun notifyCountDownTick(secondsLeft: Long) = listeners.forEach { it.onCountDownTick(secondsLeft) }

    interface Listener {
        fun onActionDown() {}
        fun onActionUp() {}
        fun onStartTalking() {}
        fun onGetMicFailed() {}
        fun onTalkingStopped() {}
        fun onPressSoundPlayed() {}
        fun onMicReleased() {}
        fun onSpeakTimeout() {}
        fun onCountDownTick(secondsLeft: Long) {}
    }
}
