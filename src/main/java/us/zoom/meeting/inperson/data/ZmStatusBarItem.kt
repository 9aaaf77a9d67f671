package us.zoom.meeting.inperson.data

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** A chip in the page's status bar: an icon, or a short text (such as a language code). */
class ZmStatusBarItem(
    @DrawableRes val iconRes: Int,
    val text: String?,
    @ColorRes val textColorRes: Int,
    val textSizeSp: Float,
    val isOn: Boolean,
    @StringRes val descRes: Int,
    val onClick: () -> Unit,
) {
    constructor(@DrawableRes iconRes: Int, @StringRes descRes: Int, isOn: Boolean, onClick: () -> Unit) :
        this(iconRes, null, 0, 0f, isOn, descRes, onClick)

    constructor(@DrawableRes iconRes: Int, @StringRes descRes: Int, onClick: () -> Unit) :
        this(iconRes, descRes, true, onClick)

    constructor(
        text: String,
        @ColorRes textColorRes: Int,
        textSizeSp: Float,
        isOn: Boolean,
        @StringRes descRes: Int,
        onClick: () -> Unit,
    ) : this(0, text, textColorRes, textSizeSp, isOn, descRes, onClick)
}
