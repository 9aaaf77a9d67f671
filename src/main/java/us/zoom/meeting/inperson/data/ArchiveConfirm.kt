package us.zoom.meeting.inperson.data

/** The archive consent the engine asks for; empty until it asks. */
data class ArchiveConfirm(
    val title: String = "",
    val description: String = "",
)
