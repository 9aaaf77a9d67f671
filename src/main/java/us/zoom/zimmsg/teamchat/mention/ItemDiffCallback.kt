package us.zoom.zimmsg.teamchat.mention

import androidx.recyclerview.widget.DiffUtil
import us.zoom.zimmsg.mentions.IMMentionItem
import us.zoom.zimmsg.teamchat.comm.mlist.DateItem
import us.zoom.zimmsg.teamchat.comm.mlist.MListItem

/** Mentions are the same row when they hold the same message, date headers when they have the same title. */
class ItemDiffCallback : DiffUtil.ItemCallback<MListItem>() {

    override fun areItemsTheSame(oldItem: MListItem, newItem: MListItem): Boolean = when {
        oldItem is IMMentionItem && newItem is IMMentionItem -> oldItem.messageId == newItem.messageId
        oldItem is DateItem && newItem is DateItem -> oldItem.title == newItem.title
        else -> false
    }

    override fun areContentsTheSame(oldItem: MListItem, newItem: MListItem): Boolean = oldItem == newItem
}
