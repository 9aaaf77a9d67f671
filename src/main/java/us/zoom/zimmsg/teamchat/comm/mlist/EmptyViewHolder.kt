package us.zoom.zimmsg.teamchat.comm.mlist

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Holds an item that shows nothing: a row of no height. */
class EmptyViewHolder(parent: ViewGroup) : MListViewHolder<MListItem>(
    View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(0, 0) }
) {
    override fun bind(item: MListItem) = Unit
}
