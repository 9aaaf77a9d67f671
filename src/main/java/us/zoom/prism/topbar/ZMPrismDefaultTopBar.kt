package us.zoom.prism.topbar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import us.zoom.videomeetings.R

/** Default top bar of the design system: a title row (layout_zm_comm_topbar). */
class ZMPrismDefaultTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.zm_prism_topbar_title).text = title
    }
}
