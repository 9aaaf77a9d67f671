package us.zoom.meeting.inperson.data

import androidx.annotation.StringRes

/** What the page's bottom bar shows. */
sealed class BottomBarState {
    /** The full bar: optional Delete, pause/resume and Done. */
    data class DefaultBottomBarState(
        val isRecordingInProgress: Boolean,
        val deleteItem: ZmToolbarBtnItem?,
        val leftItem: ZmToolbarBtnItem,
        val doneItem: ZmToolbarBtnItem,
    ) : BottomBarState()

    /** The mini bar: pause/resume and a close button that goes back to the full bar. */
    data class MiniBottomBarState(
        val leftItem: ZmToolbarBtnItem,
        val onClose: () -> Unit,
    ) : BottomBarState()

    /** The recording controls. */
    data class RecordingBottomBarState(
        val data: ZmRecordingUIData,
    ) : BottomBarState()

    /** What the bar (and the floating view) draw: title, elapsed seconds, level meter. */
    data class BottomBarData(
        val isRecordingOn: Boolean,
        val title: String,
        val recordingTime: Long,
        val isConfReady: Boolean,
        val spkLevel: List<Int>,
        @StringRes val a11yTextRes: Int,
        val leftItem: ZmToolbarBtnItem,
    )
}
