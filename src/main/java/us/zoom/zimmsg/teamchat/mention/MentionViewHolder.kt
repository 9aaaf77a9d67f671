/*
 * Uses an already built message view as the row's view, and on bind hands it the mention's message
 * to draw.
 */
package us.zoom.zimmsg.teamchat.mention

import us.zoom.zimmsg.mentions.IMMentionItem
import us.zoom.zimmsg.teamchat.comm.mlist.MListViewHolder
import us.zoom.zmsg.view.mm.message.AbsMessageView

/** Shows one mention in its message view. */
class MentionViewHolder(private val messageView: AbsMessageView) : MListViewHolder<IMMentionItem>(messageView) {

    override fun bind(item: IMMentionItem) {
        messageView.setMessageItem(item.message)
    }
}
