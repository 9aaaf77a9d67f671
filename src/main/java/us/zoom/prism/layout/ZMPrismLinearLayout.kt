package us.zoom.prism.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Design-system linear layout, shown as a plain LinearLayout. */
class ZMPrismLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
