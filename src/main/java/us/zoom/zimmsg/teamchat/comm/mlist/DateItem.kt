/*
 * A list row holding a title, with the fixed date view type.
 */
package us.zoom.zimmsg.teamchat.comm.mlist

/** Date header row. */
data class DateItem(val title: String) : MListItem() {

    override val viewType: Int get() = VIEW_TYPE_DATE
}
