/*
 * Inflates the date layout without attaching it, and on bind puts the row's title into the root
 * view, which must be a TextView.
 */
package us.zoom.zimmsg.teamchat.comm.mlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import us.zoom.videomeetings.R

/** Shows a date header. */
class DateViewHolder(parent: ViewGroup) : MListViewHolder<DateItem>(
    LayoutInflater.from(parent.context).inflate(R.layout.zm_mlist_date_item, parent, false)
) {
    override fun bind(item: DateItem) {
        (itemView as TextView).text = item.title
    }
}
