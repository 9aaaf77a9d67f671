package us.zoom.meeting.inperson.data

/** State and actions of the recording controls. */
data class ZmRecordingUIData(
    val isPaused: Boolean,
    val isInProgress: Boolean,
    val onStart: () -> Unit,
    val onPause: () -> Unit,
    val onResume: () -> Unit,
    val onStop: () -> Unit,
)
