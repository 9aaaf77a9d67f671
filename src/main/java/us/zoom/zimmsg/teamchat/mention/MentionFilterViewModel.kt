/*
 * Gives the mention list two filters, all and unread, in that order. The unread check compares the
 * chosen filter's type with the unread type.
 */
package us.zoom.zimmsg.teamchat.mention

import us.zoom.videomeetings.R
import us.zoom.zmsg.list.ListFilter
import us.zoom.zmsg.view.mm.MessageItem
import us.zoom.zmsg.viewmodel.MMListFilterViewModel

/** Filters of the mention list: all mentions or only unread ones. */
class MentionFilterViewModel : MMListFilterViewModel() {

    override val filters: List<ListFilter<MessageItem>> = listOf(
        ListFilter(ListFilter.TYPE_ALL, R.string.zm_mm_mention_filter_all),
        ListFilter(ListFilter.TYPE_UNREAD, R.string.zm_mm_mention_filter_unread),
    )

    /**
     * False while no filter is chosen, because a null selection has no type.
     */
    fun isUnreadSelected(): Boolean = selectedFilter?.type == ListFilter.TYPE_UNREAD
}
