/*
 * Backs the fax history screen. It queries one folder of faxes, or the drafts, from
 * CmmPBXFaxHistoryManager a page at a time, turns each result into a row with a resolved display
 * name, and keeps all rows in one ArrayList. A full load publishes that list through faxListData
 * and sends DataSetChanged. Paging and single-row actions instead change the list in place and
 * report each change through the operation listener. Bulk actions write to the engine and then
 * reload.
 */
package us.zoom.zphone.zpbx.ui.efax

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belrozo.videobox.repository.other.Event
import us.zoom.business.buddy.ZmContactManager
import us.zoom.libtools.utils.ZmNetworkUtils
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.videomeetings.R
import us.zoom.zphone.ZMPhoneSearchHelper
import us.zoom.zphone.utils.pbx.PbxNumberUtils
import us.zoom.zphone.zpbx.server.CmmPBXFaxHistoryManager
import us.zoom.zphone.zpbx.server.CmmPBXFaxHistoryManager.Fax
import us.zoom.zphone.zpbx.ui.CallRequest
import us.zoom.zphone.zpbx.ui.PBXSMSActivity

/**
 * The fax history shown by PBXFaxHistoryFragment: one folder of the engine's faxes (or drafts),
 * paged, refined by the folder's filter options, with the row and bulk actions. The shown list is
 * one mutable list handed to the adapter; changes to it are reported to the operation listener.
 */
class PBXFaxHistoryViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Each query asks for one row more than it keeps, so a following page can be detected
         * without a separate count.
         */
        const val PAGE_SIZE = 20
    }

    private val engine = CmmPBXFaxHistoryManager
    /**
     * The one row list. It is published as this same object, so every in-place change below has to
     * be reported to the operation listener.
     */
    private val items = ArrayList<FaxHistoryItem>()
    private val faxList = MutableLiveData<List<FaxHistoryItem>>()
    private val noFaxes = MutableLiveData<Boolean>()
    private val filterNotifier = MutableLiveData(false)
    private val refreshing = MutableLiveData(false)
    private val toast = MutableLiveData<Event<String>>()
    private val call = MutableLiveData<Event<CallRequest>>()
    private val openFax = MutableLiveData<Event<String>>()
    private var operationListener: ((FaxListOperation) -> Unit)? = null
    /**
     * Starts on the inbox; applyFilter later accepts only ids that FaxHistoryFilter.fromId knows.
     */
    private var filterId = FaxHistoryFilter.ACTION_INBOX.id
    /**
     * Insertion-ordered; toggleFilterOption turns an option off only when the set holds one equal
     * to it.
     */
    private val options = LinkedHashSet<FaxFilterOption>()
    /**
     * True when the last query returned more rows than it kept; loadMore does nothing while this
     * is false.
     */
    private var hasMore = false

    fun faxListData(): LiveData<List<FaxHistoryItem>> = faxList

    fun noFaxesData(): LiveData<Boolean> = noFaxes

    fun filterNotifierData(): LiveData<Boolean> = filterNotifier

    fun refreshingData(): LiveData<Boolean> = refreshing

    fun toastEvent(): LiveData<Event<String>> = toast

    fun callEvent(): LiveData<Event<CallRequest>> = call

    fun openFaxEvent(): LiveData<Event<String>> = openFax

    fun setOperationListener(listener: ((FaxListOperation) -> Unit)?) {
        operationListener = listener
    }

    fun inboxUnreadCount(): Int = engine.inboxUnreadCount()

    fun draftsCount(): Int = engine.draftsCount()

    fun currentFilterId(): Int = filterId

    /** Shows another folder; its refine options start empty. */
    fun applyFilter(id: Int) {
        // Unknown ids are ignored, leaving the folder, the options and the list as they were.
        if (FaxHistoryFilter.fromId(id) == null) return
        filterId = id
        options.clear()
        filterNotifier.value = false
        loadFaxes()
    }

    fun isFilterOptionChecked(option: FaxFilterOption): Boolean = option in options

    /** Turns a refine option on or off; the two read states exclude each other. */
    fun toggleFilterOption(type: FilterMenuItemType, value: Any?) {
        val option = FaxFilterOption(type, value)
        // A false result from remove means the option was off, so it is turned on. A new STATUS
        // option first replaces any other STATUS option, while other types can hold several values
        // at once, such as several lines.
        if (!options.remove(option)) {
            if (type == FilterMenuItemType.STATUS) options.removeAll { it.type == FilterMenuItemType.STATUS }
            options.add(option)
        }
        filterNotifier.value = options.isNotEmpty()
        loadFaxes()
    }

    fun loadFaxes() {
        load(PAGE_SIZE)
    }

    /** Loads again as many rows as are shown, to take in changes of the engine's store. */
    fun reload() {
        // Counts only real rows, so after paging to 45 records it reloads 45 rather than 20, and
        // never fewer than one page.
        load(maxOf(PAGE_SIZE, items.count { it !is FaxLoadingItem && it !is FaxEmptyItem }))
    }

    /** Pull to refresh: syncs the history with the server, then reloads. */
    fun refresh() {
        // refreshing goes true and back to false within this one call. Without a data network the
        // toast is posted and only the local store is reloaded.
        refreshing.value = true
        if (ZmNetworkUtils.hasDataNetwork(getApplication())) {
            engine.syncFaxHistory()
        } else {
            toast.value = Event(getApplication<Application>().getString(R.string.zm_pbx_fax_no_network))
        }
        reload()
        refreshing.value = false
    }

    fun loadMore() {
        // Runs only while more rows are known to exist and the loading row is still last. This
        // also rules out the empty state, where the only row is the empty row.
        if (!hasMore || items.lastOrNull() !is FaxLoadingItem) return
        // The loading row's index equals the number of real rows, so it is also the next page's
        // offset. With 20 rows plus the loading row, loadingPos is 20 and the query asks for 21
        // rows starting at row 20.
        val loadingPos = items.size - 1
        val page = query(loadingPos, PAGE_SIZE + 1)
        hasMore = page.size > PAGE_SIZE
        // The loading row is removed and reported before the new rows are added, so the listener
        // sees indices that match the list at each step.
        items.removeAt(loadingPos)
        notify(FaxListOperation.ItemRemoved(loadingPos))
        items.addAll(page.take(PAGE_SIZE))
        if (hasMore) items.add(FaxLoadingItem())
        // The range starts where the loading row was and counts the new rows plus any new loading
        // row; 20 new rows with more to come give RangeInserted(20, 21).
        notify(FaxListOperation.RangeInserted(loadingPos, items.size - loadingPos))
    }

    private fun load(count: Int) {
        // Always reads from offset 0 and replaces every row.
        val page = query(0, count + 1)
        hasMore = page.size > count
        items.clear()
        items.addAll(page.take(count))
        if (hasMore) items.add(FaxLoadingItem())
        publish()
        notify(FaxListOperation.DataSetChanged)
    }

    private fun publish() {
        // When no record or draft row came back, the list becomes a single empty row and noFaxes
        // turns true.
        val empty = items.none { it is FaxRecordItem || it is FaxDraftItem }
        if (empty) {
            items.clear()
            items.add(FaxEmptyItem())
        }
        // The same list object is set each time, so observers receive the live list rather than a
        // snapshot.
        faxList.value = items
        noFaxes.value = empty
    }

    private fun query(offset: Int, count: Int): List<FaxHistoryItem> {
        // Drafts ignore the folder's refine options and use their recipient number as the display
        // number.
        if (filterId == FaxHistoryFilter.ACTION_DRAFTS.id) {
            return engine.queryDrafts(offset, count).map { d ->
                FaxDraftItem(d.id, d.toNumber, d.time).also { it.displayNumber = d.toNumber; resolveName(it) }
            }
        }
        // A TYPE option with value 2 sets the followUpOnly argument, and other TYPE values do not
        // change the query. STATUS supplies at most one read value, and the LINES values are
        // passed as a set.
        val followUpOnly = options.any { it.type == FilterMenuItemType.TYPE && it.value == 2 }
        val readStatus = options.firstOrNull { it.type == FilterMenuItemType.STATUS }?.value as Int?
        val lines = options.filter { it.type == FilterMenuItemType.LINES }.mapNotNull { it.value as String? }.toSet()
        return engine.queryFaxes(filterId, followUpOnly, readStatus, lines, offset, count).map { toItem(it) }
    }

    /**
     * The read flag is stored as 1 for read and 0 for unread, and the sending and failed flags
     * come from comparing the engine's status.
     */
    private fun toItem(f: Fax): FaxRecordItem =
        FaxRecordItem(
            f.id, f.peerNumber, f.peerJid, f.peerName, f.incoming, if (f.read) 1 else 0, f.followUp,
            f.deleted, f.status == Fax.STATUS_SENDING, f.status == Fax.STATUS_FAILED, f.pages, f.time,
        ).also {
            it.displayNumber = f.peerNumber
            resolveName(it)
        }

    /** Name shown for a row: the buddy's, else the address book's, else the engine's, else the number. */
    private fun resolveName(item: FaxHistoryItem): Boolean {
        val number = item.displayNumber
        val record = item as? FaxRecordItem
        // The peer jid is passed only for records, so drafts are looked up by number alone.
        val buddy = ZMPhoneSearchHelper.getInstance().getBuddyInfo(record?.peerJid, number)
        // Only null moves to the next source. An empty buddy screen name falls through to the
        // address book, but an empty contact or engine name is kept as it is.
        val name = buddy?.screenName?.takeIf { it.isNotEmpty() }
            ?: ZmContactManager.getInstance().getContactByNumber(number)?.displayName
            ?: record?.peerName
            ?: number
        // Compares buddy jids, so gaining a buddy, losing one or changing to another buddy all
        // count as avatar changes.
        val avatarChanged = buddy?.jid != item.buddyInfo?.jid
        // Resolving an item for the first time never counts as a name change, because its
        // displayName is still null.
        val nameChanged = item.displayName != null && name != item.displayName
        item.buddyInfo = buddy
        item.displayName = name
        if (nameChanged) item.isNameChanged = true
        // The flags are only ever set here and are cleared by the adapter when the row is bound.
        if (avatarChanged && item.displayName != null) item.isAvatarChanged = true
        // Tells clearNames whether this row needs redrawing. An avatar change counts here even
        // when the flag was not set because the name is null.
        return nameChanged || avatarChanged
    }

    private fun clearNames(match: (FaxHistoryItem) -> Boolean): Boolean {
        var changed = false
        for (item in items) {
            // Placeholder rows are skipped, since they have no number or buddy.
            if ((item is FaxRecordItem || item is FaxDraftItem) && match(item) && resolveName(item)) changed = true
        }
        return changed
    }

    /**
     * These return true when at least one row's name or buddy changed; they do not notify the
     * listener themselves.
     */
    fun clearDisplayNamesByNumbers(numbers: Set<String>): Boolean = clearNames { it.displayNumber in numbers }

    fun clearDisplayNamesByJids(jids: List<String>): Boolean =
        clearNames { it.buddyInfo?.jid in jids || (it as? FaxRecordItem)?.peerJid in jids }

    fun clearDisplayNamesOnBuddyListUpdated(): Boolean = clearNames { true }

    fun getItem(position: Int): FaxHistoryItem? = items.getOrNull(position)

    /**
     * Returns -1 for a null id, or for an id not in the list.
     */
    fun indexOf(id: String?): Int = if (id == null) -1 else items.indexOfFirst { it.id == id }

    fun selectableItemCount(): Int = items.count { isSelectable(it) }

    fun selectAll(checked: Boolean) {
        // Rows that cannot be selected, such as placeholders and rows still processing, are
        // unchecked even when checking all.
        items.forEach { it.isChecked = checked && isSelectable(it) }
    }

    private fun isSelectable(item: FaxHistoryItem) =
        (item is FaxRecordItem || item is FaxDraftItem) && !FaxHistoryHelper.isProcessing(item)

    private fun record(position: Int): FaxRecordItem? = items.getOrNull(position) as? FaxRecordItem

    private fun notify(operation: FaxListOperation) {
        operationListener?.invoke(operation)
    }

    /**
     * When the last record or draft is removed, publish swaps in the empty row, and a full change
     * is reported after the removal.
     */
    private fun removeAt(position: Int) {
        items.removeAt(position)
        notify(FaxListOperation.ItemRemoved(position))
        if (items.none { it is FaxRecordItem || it is FaxDraftItem }) {
            publish()
            notify(FaxListOperation.DataSetChanged)
        }
    }

    fun onToggleRead(position: Int) {
        val item = record(position) ?: return
        // isUnread is read again after the flip, so markRead receives the new state.
        item.readStatus = if (item.isUnread) 1 else 0
        engine.markRead(item.id!!, !item.isUnread)
        notify(FaxListOperation.ItemChanged(position))
    }

    fun onToggleFollowUp(position: Int) {
        val item = record(position) ?: return
        item.isFollowUp = !item.isFollowUp
        engine.setFollowUp(item.id!!, item.isFollowUp)
        // In the follow-up folder, a row that is no longer followed up leaves the list; in any
        // other folder it is only redrawn.
        if (!item.isFollowUp && filterId == FaxHistoryFilter.ACTION_FOLLOW_UP.id) {
            removeAt(position)
        } else {
            notify(FaxListOperation.ItemChanged(position))
        }
    }

    fun onDelete(position: Int) {
        val item = record(position) ?: return
        // The second argument is false here and true in onDeletePermanently; in both cases the row
        // leaves this folder's list.
        engine.deleteFaxes(listOf(item.id!!), false)
        removeAt(position)
    }

    fun onDeletePermanently(position: Int) {
        val item = record(position) ?: return
        engine.deleteFaxes(listOf(item.id!!), true)
        removeAt(position)
    }

    fun onRestore(position: Int) {
        val item = record(position) ?: return
        // A restored fax leaves the list of the folder it was restored from.
        engine.restoreFaxes(listOf(item.id!!))
        removeAt(position)
    }

    fun deleteDraft(position: Int) {
        val item = items.getOrNull(position) as? FaxDraftItem ?: return
        engine.deleteDrafts(listOf(item.id!!))
        removeAt(position)
    }

    fun onCallBack(position: Int) {
        val item = record(position) ?: return
        val number = item.peerNumber
        call.value = Event(CallRequest(if (number.isNullOrEmpty()) 1 else 0, number, item.displayName, null))
    }

    /** Opens the SMS screen to the row's number. */
    fun onSendMessage(position: Int) {
        val number = record(position)?.peerNumber ?: return
        // Nothing happens when no activity is in front, because the SMS screen is started from
        // one.
        val activity = ZMActivity.getFrontActivity() ?: return
        PBXSMSActivity.showAsToNumbers(activity, arrayListOf(number))
    }

    fun createNewContact(context: Context?, position: Int) {
        PbxNumberUtils.addToPhoneContacts(context, record(position)?.peerNumber, false)
    }

    fun addToExistingContact(context: Context?, position: Int) {
        val number = record(position)?.peerNumber ?: return
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
            .setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)
            .putExtra(ContactsContract.Intents.Insert.PHONE, number)
        startContactScreen(context, intent)
    }

    fun viewContact(position: Int) {
        val number = record(position)?.peerNumber ?: return
        // No context is passed, so the contact screen is started from the application in a new
        // task.
        startContactScreen(null, Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.fromParts("tel", number, null)))
    }

    private fun startContactScreen(context: Context?, intent: Intent) {
        // Without a caller context the application context is used, and that needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        val ctx = context ?: getApplication<Application>().also { intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        ctx.startActivity(intent)
    }

    /**
     * Positions past the end, and rows without an id, are dropped, so a stale selection acts on
     * fewer rows instead of failing.
     */
    private fun ids(positions: List<Int>): List<String> = positions.toList().mapNotNull { items.getOrNull(it)?.id }

    fun followUpFaxes(positions: List<Int>) {
        // The bulk actions write to the engine and then reload the shown number of rows, instead
        // of editing the list in place.
        ids(positions).forEach { engine.setFollowUp(it, true) }
        reload()
    }

    fun deleteFaxes(positions: List<Int>) {
        // Passes true only in the deleted folder and false in every other folder, matching the
        // single-row delete and permanent-delete paths.
        engine.deleteFaxes(ids(positions), filterId == FaxHistoryFilter.ACTION_DELETED.id)
        reload()
    }

    fun restoreFaxes(positions: List<Int>) {
        engine.restoreFaxes(ids(positions))
        reload()
    }

    fun discardDrafts(positions: List<Int>) {
        engine.deleteDrafts(ids(positions))
        reload()
    }
}
