package us.zoom.zmsg.list

import androidx.annotation.StringRes

/** One choice of a list's filter bar; [type] tells the list what to keep. */
class ListFilter<T>(val type: Int, @StringRes val titleRes: Int) {

    companion object {
        const val TYPE_ALL = 0
        const val TYPE_UNREAD = 6
    }
}
