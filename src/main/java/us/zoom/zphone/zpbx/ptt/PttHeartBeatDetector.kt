package us.zoom.zphone.zpbx.ptt

import android.os.Handler
import android.os.Looper

/** Calls [onTimeout] every [periodMs] while started: the keep-alive of a channel left open in the background. */
class PttHeartBeatDetector(private val periodMs: Long, private val onTimeout: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private val beat: Runnable = object : Runnable {
        override fun run() {
            onTimeout()
            handler.postDelayed(this, periodMs)
        }
    }

    fun start() {
        handler.removeCallbacks(beat)
        handler.postDelayed(beat, periodMs)
    }

    fun stop() {
        handler.removeCallbacks(beat)
    }
}
