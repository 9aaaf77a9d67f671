package us.zoom.searchapp.fragment

import android.os.SystemClock
import us.zoom.core.helper.ZmLogger

/** Times the stages of loading the search app and reports them, in ms from the first stage. */
object ZmSearchAppTracker {

    private const val TAG = "ZmSearchAppTracker"
    private val stages = LinkedHashMap<String, Long>()

    fun markStage(stage: String) {
        stages[stage] = SystemClock.elapsedRealtime()
    }

    fun report() {
        val start = stages.values.firstOrNull() ?: return
        ZmLogger.info(TAG, "load stages: " + stages.entries.joinToString { "${it.key}=${it.value - start}ms" })
    }

    fun reset() {
        stages.clear()
    }
}
