/*
 * Builds its content only when show() runs. The sections are flattened into one vertical list,
 * with a bold row for each header and an icon, title and description row for each item. That list
 * goes into a Dialog whose window is placed at the anchor's screen position, moved down by the
 * anchor's height plus the vertical offset. Width and offset must be set before show(), while the
 * listeners are read when a click or a dismissal happens. The dialog is kept so that dismiss() can
 * close it, and a click on a row may also close it.
 */
package us.zoom.prism.menu

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A popup menu of sections (a header and its items) or of plain items, shown in a small window
 * below its anchor. A click on an enabled item goes to the click listener.
 */
class ZMPrismPopupMenu private constructor(private val context: Context) {
    companion object {
        @JvmStatic
        fun create(context: Context): ZMPrismPopupMenu = ZMPrismPopupMenu(context)
    }

    /**
     * Each inner list is one section, but the lists are flattened, so only header entries mark
     * where a new section starts.
     */
    private var sections: List<List<ZMPrismMenuEntry>> = emptyList()
    private var dismissListener: (() -> Unit)? = null
    private var clickListener: ((ZMPrismMenuItem) -> Unit)? = null
    /**
     * When this is 0 or less the window wraps its content; a positive value becomes the window's
     * exact width in pixels.
     */
    private var maxWidth = 0
    private var verticalOffset = 0
    private var dialog: Dialog? = null

    fun setSections(list: List<List<ZMPrismMenuEntry>>) {
        sections = list
    }

    fun setItems(list: List<ZMPrismMenuItem>) {
        sections = listOf(list)
    }

    fun setOnDismissListener(l: () -> Unit) {
        dismissListener = l
    }

    fun setOnMenuItemClickListener(l: (ZMPrismMenuItem) -> Unit) {
        clickListener = l
    }

    fun setMaxWidth(px: Int) {
        maxWidth = px
    }

    fun setVerticalOffset(px: Int) {
        verticalOffset = px
    }

    fun show(anchor: View) {
        val density = context.resources.displayMetrics.density
        // This is 12 dp in pixels; at density 2.0 it is 24 px, and item rows use half of it (12
        // px) above and below.
        val pad = (12 * density).toInt()
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(0xFFFFFFFF.toInt())
        // Entries that are neither a header nor an item add no view.
        for (entry in sections.flatten()) {
            if (entry is ZMPrismMenuHeader) {
                val header = TextView(context)
                header.text = entry.title
                header.setTypeface(header.typeface, Typeface.BOLD)
                header.setTextColor(0xFF6E6E7A.toInt())
                header.setPadding(pad, pad, pad, pad / 2)
                list.addView(header)
            } else if (entry is ZMPrismMenuItem) {
                list.addView(itemRow(entry, pad))
            }
        }
        val d = Dialog(context)
        d.setContentView(list)
        d.setOnDismissListener { dismissListener?.invoke() }
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        d.window?.let { window ->
            window.setGravity(Gravity.TOP or Gravity.START)
            val params = window.attributes
            params.x = location[0]
            // With gravity TOP|START, x and y count from the screen's top-left; an anchor at y=300
            // with height 48 and offset 8 puts the window's top at 356.
            params.y = location[1] + anchor.height + verticalOffset
            params.width = if (maxWidth > 0) maxWidth else WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
        dialog = d
        d.show()
    }

    private fun itemRow(item: ZMPrismMenuItem, pad: Int): View {
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(pad, pad / 2, pad, pad / 2)
        item.iconValue?.let { row.addView(icon(it.drawableRes, pad)) }
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        val title = TextView(context)
        title.text = item.title()
        title.setTextColor(if (item.options().active) 0xFF222230.toInt() else 0xFFAAAAB4.toInt())
        texts.addView(title)
        item.desc?.let {
            val description = TextView(context)
            description.text = it
            description.setTextColor(0xFF6E6E7A.toInt())
            texts.addView(description)
        }
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val options = item.options()
        if (options.canCheck && options.isOn) {
            item.checkedIconValue?.let { row.addView(icon(it.drawableRes, pad)) }
        }
        // The selected state follows the checked flag even when the item is not checkable.
        row.isSelected = options.isOn
        row.setOnClickListener {
            // A disabled row swallows the click, and the listener runs before the menu closes.
            if (!options.active) return@setOnClickListener
            clickListener?.invoke(item)
            if (options.closes) dismiss()
        }
        return row
    }

    private fun icon(res: Int, pad: Int): ImageView {
        val image = ImageView(context)
        image.setImageResource(res)
        image.setPadding(0, 0, pad, 0)
        return image
    }

    /**
     * Does nothing when no dialog is held; the dismiss listener runs through the dialog's own
     * dismiss callback.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
