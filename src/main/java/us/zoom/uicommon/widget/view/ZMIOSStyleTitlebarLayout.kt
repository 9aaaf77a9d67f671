package us.zoom.uicommon.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Title bar container, a plain vertical LinearLayout. */
class ZMIOSStyleTitlebarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
