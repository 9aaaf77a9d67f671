package us.zoom.meeting.inperson.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** A button of the bottom bar. */
class ZmToolbarBtnItem(
    @DrawableRes val iconRes: Int,
    @StringRes val labelRes: Int,
    val enabled: Boolean,
    @StringRes val descRes: Int,
    val onClick: () -> Unit,
)
