package us.zoom.zmsg.util

import com.belrozo.videobox.ptapp.ZMsgProtos

/** Tells message lists when the transfer state of message files changed. */
object ListFileStatusHelper {

    interface Callback {
        fun onFileStatusChanged(list: List<ZMsgProtos.MsgFileInfo>?)
    }
}
