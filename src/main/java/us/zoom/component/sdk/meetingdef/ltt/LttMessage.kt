package us.zoom.component.sdk.meetingdef.ltt

import com.belrozo.videobox.confapp.ConfAppProtos

/** A live transcript message from the engine with the operation on it (load, update, remove ...). */
class LttMessage(
    val op: Int,
    val message: ConfAppProtos.CCMessage?,
)
