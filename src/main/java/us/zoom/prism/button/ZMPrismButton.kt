package us.zoom.prism.button

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/** Design-system button, shown as a plain Button. */
class ZMPrismButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs)
