package us.zoom.zimmsg.teamchat.comm.mlist

/** One row of a Team Chat list; [viewType] picks its view holder. */
abstract class MListItem {

    abstract val viewType: Int

    companion object {
        const val VIEW_TYPE_DATE = -2
    }
}
