package us.zoom.zphone.zpbx.ptt

import android.os.SystemClock

/**
 * Media-button key downs and ups turned into talk presses. Each click (down, then up) toggles talking:
 * the first click of a sequence presses, the next one releases. A press held for [HOLD_MS] or more is
 * a hold (transmission mode 0); one held past [TIMEOUT_MS] is a stuck key and is ignored. A key up with
 * no key down before it is a repeat and counts as handled.
 */
class PttKeyState {
    private var downAt = 0L
    private var upAt = 0L
    private var clicks = 0
    private var downPending = false
    private var handled = false

    fun reset() {
        downAt = 0L
        upAt = 0L
        clicks = 0
        downPending = false
        handled = false
    }

    fun recordKeyDown() {
        if (!downPending) {
            downAt = SystemClock.uptimeMillis()
            downPending = true
            handled = false
        }
    }

    fun recordKeyUp() {
        if (!downPending) {
            handled = true
            return
        }
        upAt = SystemClock.uptimeMillis()
        downPending = false
        clicks++
    }

    fun isHandled() = handled

    fun isTimeout() = upAt - downAt > TIMEOUT_MS

    fun isHoldMode() = upAt - downAt >= HOLD_MS

    fun shouldActionDown() = clicks % 2 == 1

    fun shouldActionUp() = clicks > 0 && clicks % 2 == 0

    override fun toString() = "PttKeyState{clicks=$clicks, pressedMs=${upAt - downAt}, handled=$handled}"

    private companion object {
        const val HOLD_MS = 600L
        const val TIMEOUT_MS = 60_000L
    }
}
