package us.zoom.zphone.zpbx.ptt

import android.os.Handler
import android.os.Looper

/**
 * Runs a task after the caller returns, on the main thread where the managers keep their state, and
 * tells the listener when it is done.
 */
class PbxAsyncTaskHelper {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnTaskFinishedListener? = null

    fun setListener(listener: OnTaskFinishedListener?) {
        this.listener = listener
    }

    fun runTask(taskId: Int, block: () -> Unit) {
        handler.post {
            block()
            listener?.onTaskFinished(taskId)
        }
    }

    fun cancelAll() {
        handler.removeCallbacksAndMessages(null)
    }

    interface OnTaskFinishedListener {
        fun onTaskFinished(taskId: Int)
    }
}
