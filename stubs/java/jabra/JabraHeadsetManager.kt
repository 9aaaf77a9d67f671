// Stand-in for the Jabra headset vendor SDK (not available here): tells listeners of the headset's buttons.
// Input: pressButton / releaseButton (what the headset reports).
package jabra

import java.util.concurrent.CopyOnWriteArrayList

object JabraHeadsetManager {
    private val listeners = CopyOnWriteArrayList<SimpleListener>()

    fun addListener(listener: SimpleListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: SimpleListener) {
        listeners.remove(listener)
    }

    fun pressButton(buttonId: Int) = listeners.forEach { it.onButtonDown(buttonId) }

    fun releaseButton(buttonId: Int) = listeners.forEach { it.onButtonUp(buttonId) }

    open class SimpleListener {
        open fun onButtonDown(buttonId: Int) {}
        open fun onButtonUp(buttonId: Int) {}
        open fun onConnect() {}
        open fun onConnectFailure(code: Int) {}
        open fun onConnectProgress(code: Int) {}
        open fun onDisconnect() {}
        open fun onModeUpdate() {}
        open fun onModeUpdateFailure(reasonCode: Int) {}
    }
}
