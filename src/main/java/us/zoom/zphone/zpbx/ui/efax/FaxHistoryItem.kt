package us.zoom.zphone.zpbx.ui.efax

import us.zoom.zmsg.model.ZmBuddyMetaInfo

/**
 * A row of the fax history list. The display name and buddy are resolved from the peer and cached;
 * clearing the cache sets [isNameChanged]/[isAvatarChanged] so the visible row is redrawn.
 */
open class FaxHistoryItem(val id: String?) {
    var displayName: String? = null
    var displayNumber: String? = null
    var buddyInfo: ZmBuddyMetaInfo? = null
    var isChecked = false
    var isDataChanged = false
    var isNameChanged = false
    var isAvatarChanged = false
}

/** A received or sent fax. readStatus: 0 unread, 1 read. */
class FaxRecordItem(
    id: String,
    val peerNumber: String?,
    val peerJid: String?,
    val peerName: String?,
    val isIncoming: Boolean,
    var readStatus: Int,
    var isFollowUp: Boolean,
    val isDeleted: Boolean,
    val isSending: Boolean,
    val isSendFailed: Boolean,
    val pages: Int,
    val time: Long,
) : FaxHistoryItem(id) {
    val isUnread: Boolean get() = readStatus == 0

    val isDeletable: Boolean get() = !isSending
}

/** A fax being written, kept in Drafts. */
class FaxDraftItem(id: String, val toNumber: String?, val time: Long) : FaxHistoryItem(id)

/** The trailing row shown while more pages can be loaded. */
class FaxLoadingItem : FaxHistoryItem(null)

/** The only row of an empty list. */
class FaxEmptyItem : FaxHistoryItem(null)

/** The folders of the fax history; the ids are the engine's folder ids. */
enum class FaxHistoryFilter(val id: Int) {
    ACTION_INBOX(0),
    ACTION_FOLLOW_UP(2),
    ACTION_SENT(1),
    ACTION_DRAFTS(3),
    ACTION_DELETED(4),
    ;

    companion object {
        fun fromId(id: Int): FaxHistoryFilter? = entries.firstOrNull { it.id == id }
    }
}

enum class FilterMenuItemType {
    TYPE,
    STATUS,
    LINES,
}

/** A refine option of a folder: TYPE 2 follow-up only, STATUS a read status, LINES a line number. */
data class FaxFilterOption(val type: FilterMenuItemType, val value: Any?)

/** A change to the shown list that the fragment applies to the adapter. */
sealed class FaxListOperation {
    data class ItemChanged(val position: Int) : FaxListOperation()

    data class ItemInserted(val position: Int) : FaxListOperation()

    data class RangeInserted(val start: Int, val count: Int) : FaxListOperation()

    data class ItemRemoved(val position: Int) : FaxListOperation()

    object DataSetChanged : FaxListOperation()
}

enum class VIPContactItemType {
    ADD,
    REMOVE,
    CREATE,
}
