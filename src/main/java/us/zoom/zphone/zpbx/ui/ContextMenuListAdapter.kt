/*
 * Shows context menu items in insertion order, one padded TextView per label; each add redraws the
 * list.
 */
package us.zoom.zphone.zpbx.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** The rows of a context menu dialog, one label each; [tag] names what the menu is about. */
open class ContextMenuListAdapter<T : ContextMenuItem>(private val context: Context?, val tag: String?) : BaseAdapter() {
    private val items = ArrayList<T>()

    fun add(item: T) {
        items.add(item)
        notifyDataSetChanged()
    }

    fun addAll(list: Collection<T>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T? = items.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled TextView, else builds one from the given context or, if that is null,
        // the parent's.
        val view = convertView as? TextView ?: TextView(context ?: parent.context).apply {
            // 16 dp in pixels, with three quarters of it used vertically: at density 2 that is 32
            // px at the sides and 16 + 8 = 24 px top and bottom.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2 + pad / 4, pad, pad / 2 + pad / 4)
            textSize = 16f
            setTextColor(0xFF222230.toInt())
        }
        view.text = items[position].label
        return view
    }
}
