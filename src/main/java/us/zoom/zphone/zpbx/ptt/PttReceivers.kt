/*
 * Two broadcast receivers, both registered through one version-aware helper. Talk-key down and up
 * broadcasts become ActionListener calls, and the leave-channel broadcast leaves the joined
 * channel. Each companion keeps its registered instance in a static field, so unregister can pass
 * the context that same object; unregister then clears the field. The talk-key receiver is
 * registered exported so other apps can reach it, and the leave-channel one is not.
 */
package us.zoom.zphone.zpbx.ptt

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * From API 33 a receiver registered at runtime must state whether other apps may send to it; below
 * that the plain overload is used and exported is ignored.
 */
private fun registerReceiverCompat(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, exported: Boolean) {
    if (Build.VERSION.SDK_INT >= 33) {
        context.registerReceiver(receiver, filter, if (exported) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED)
    } else {
        context.registerReceiver(receiver, filter)
    }
}

/** The talk key of rugged phones with a dedicated push-to-talk button, which the vendor broadcasts. */
class PttHardwareReceiver private constructor(private val listener: ActionListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        when (intent.action) {
            ACTION_PTT_DOWN -> listener.onActionDown()
            ACTION_PTT_UP -> listener.onActionUp()
        }
    }

    interface ActionListener {
        fun onActionDown()
        fun onActionUp()
    }

    companion object {
        const val ACTION_PTT_DOWN = "android.intent.action.PTT.down"
        const val ACTION_PTT_UP = "android.intent.action.PTT.up"
        /**
         * The instance last registered, kept for unregister; null when none is held.
         */
        private var registered: PttHardwareReceiver? = null

        fun isRegistered() = registered != null

        fun register(context: Context, listener: ActionListener) {
            val receiver = PttHardwareReceiver(listener)
            registerReceiverCompat(context, receiver, IntentFilter(ACTION_PTT_DOWN).apply { addAction(ACTION_PTT_UP) }, true)
            registered = receiver
        }

        fun unregister(context: Context) {
            registered?.let { context.unregisterReceiver(it) }
            registered = null
        }
    }
}

/** Actions of the push-to-talk notification while a channel is joined. */
class CmmPttReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_LEAVE_CHANNEL) {
            CmmPttManager.leaveJoinedChannel(true)
        }
    }

    companion object {
        const val ACTION_LEAVE_CHANNEL = "us.zoom.zphone.ptt.LEAVE_CHANNEL"
        private var registered: CmmPttReceiver? = null

        fun register(context: Context) {
            // A second register while one is held does nothing, so only one instance receives the
            // action.
            if (registered == null) {
                val receiver = CmmPttReceiver()
                registerReceiverCompat(context, receiver, IntentFilter(ACTION_LEAVE_CHANNEL), false)
                registered = receiver
            }
        }

        fun unregister(context: Context) {
            registered?.let { context.unregisterReceiver(it) }
            registered = null
        }
    }
}
