package us.zoom.zmsg.viewmodel

import us.zoom.zmsg.list.ListFilter
import us.zoom.zmsg.view.mm.MessageItem

/** The filters a message list offers and the one chosen (the first until another is chosen). */
abstract class MMListFilterViewModel {

    abstract val filters: List<ListFilter<MessageItem>>

    var selectedFilter: ListFilter<MessageItem>? = null
        get() = field ?: filters.firstOrNull()
}
