package us.zoom.uicommon.utils

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

/** Builds the title view of a context menu. */
object ZmContextMenuUtils {
    /** A bold title line; [names] are the people the menu is about (used for accessibility). */
    @JvmStatic
    fun createTitleView(context: Context?, names: List<String?>, title: String?): View? {
        if (context == null || title.isNullOrEmpty()) return null
        val view = TextView(context)
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        view.setPadding(pad, pad, pad, pad / 2)
        view.textSize = 18f
        view.setTypeface(view.typeface, Typeface.BOLD)
        view.text = title
        view.contentDescription = names.filterNotNull().joinToString(", ").ifEmpty { title }
        return view
    }
}
