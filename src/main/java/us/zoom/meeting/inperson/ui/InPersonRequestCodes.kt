package us.zoom.meeting.inperson.ui

/** Request codes the in-person meeting page asks permissions with. */
object InPersonRequestCodes {
    private const val RECORD_AUDIO = 1002

    @JvmStatic
    fun getRecordAudioRequestCode(): Int = RECORD_AUDIO
}
