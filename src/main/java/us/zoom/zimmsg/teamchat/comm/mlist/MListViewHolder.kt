package us.zoom.zimmsg.teamchat.comm.mlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** View holder of one kind of [MListItem]. */
abstract class MListViewHolder<T : MListItem>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)
}
