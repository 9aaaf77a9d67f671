// Stand-in for the native phone directory search (company buddies and address book by number).
// A run adds people with addBuddy, which also reports the found numbers to the listeners, as the
// engine does when a search result arrives.
package us.zoom.zphone

import us.zoom.business.buddy.ZmContactManager
import us.zoom.zmsg.model.ZmBuddyMetaInfo

class ZMPhoneSearchHelper private constructor() {
    companion object {
        private val instance = ZMPhoneSearchHelper()

        @JvmStatic
        fun getInstance(): ZMPhoneSearchHelper = instance
    }

    fun interface SearchContactsListener {
        fun onSearchResult(numbers: Set<String>)
    }

    private val buddies = LinkedHashMap<ZmBuddyMetaInfo, Set<String>>()
    private val listeners = ArrayList<SearchContactsListener>()

    fun addListener(listener: SearchContactsListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SearchContactsListener) {
        listeners.remove(listener)
    }

    fun getGroupDisplayName(name: String?, defaultName: String): String? = if (name.isNullOrEmpty()) defaultName else name

    /** The buddy with this jid, else the one with this number, else the address-book contact. */
    fun getBuddyInfo(jid: String?, number: String?): ZmBuddyMetaInfo? {
        if (jid != null) buddies.keys.firstOrNull { it.jid == jid }?.let { return it }
        if (number != null) buddies.entries.firstOrNull { number in it.value }?.let { return it.key }
        val contact = ZmContactManager.getInstance().getContactByNumber(number) ?: return null
        return ZmBuddyMetaInfo(null, contact.displayName, true, ZmBuddyMetaInfo.BuddyExtendInfo(contact.labelledPhones))
    }

    fun findContactByNumber(number: String?): Any? =
        buddies.entries.firstOrNull { number != null && number in it.value }?.key
            ?: ZmContactManager.getInstance().getContactByNumber(number)

    // ---- inputs a run or test drives ----

    fun addBuddy(buddy: ZmBuddyMetaInfo, numbers: Set<String>) {
        buddies[buddy] = numbers
        ArrayList(listeners).forEach { it.onSearchResult(numbers) }
    }

    fun reset() {
        buddies.clear()
    }
}
