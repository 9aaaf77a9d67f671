package us.zoom.zimmsg.utils

import android.content.Context
import us.zoom.core.helper.AppContextProvider

/** Layout settings of Team Chat chosen by the user. */
object IMLayoutUtils {

    private const val PREFS = "zm_im_layout"
    private const val KEY_COMPACT = "compact_mode"

    /** Whether the user chose the compact layout for chat lists. */
    fun isCompactMode(): Boolean =
        AppContextProvider.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_COMPACT, false)
}
