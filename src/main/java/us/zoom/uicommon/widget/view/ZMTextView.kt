package us.zoom.uicommon.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** Text view of the client's design system. */
open class ZMTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : TextView(context, attrs, defStyleAttr)
