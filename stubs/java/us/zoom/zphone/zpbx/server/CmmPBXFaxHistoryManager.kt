// Stand-in for the native PBX fax history engine and the cloud behind it: a store of faxes and
// drafts that a run fills (receiveFax, putOnServer, addDraft, addLine), answering the fax history's
// queries and actions and raising onFaxHistoryChanged through IDataServiceListenerUI.
package us.zoom.zphone.zpbx.server

import us.zoom.zphone.PbxFeatureUtils

object CmmPBXFaxHistoryManager {
    class Fax(
        val id: String,
        val peerNumber: String?,
        val peerName: String?,
        val peerJid: String?,
        val incoming: Boolean,
        val lineNumber: String?,
        val time: Long,
        val pages: Int,
        var status: Int,
        var read: Boolean,
        var followUp: Boolean = false,
        var deleted: Boolean = false,
    ) {
        companion object {
            const val STATUS_DONE = 0
            const val STATUS_SENDING = 1
            const val STATUS_FAILED = 2
        }
    }

    class Draft(val id: String, val toNumber: String?, val time: Long)

    /** One of the user's fax lines. */
    class Line(private val label: String?, private val number: String?) {
        fun label(): String? = label

        fun number(): String? = number
    }

    private val faxes = ArrayList<Fax>()
    private val server = ArrayList<Fax>()
    private val drafts = ArrayList<Draft>()
    private val lines = ArrayList<Line>()
    private var nextId = 1
    private var clock = 1_700_000_000_000L

    // ---- inputs a run or test drives ----

    /** A fax arrives (incoming) or is sent (outgoing) and is pushed to the client at once. */
    fun receiveFax(
        peerNumber: String?,
        peerName: String? = null,
        incoming: Boolean = true,
        lineNumber: String? = null,
        status: Int = Fax.STATUS_DONE,
        peerJid: String? = null,
    ): String {
        val fax = newFax(peerNumber, peerName, peerJid, incoming, lineNumber, status)
        faxes.add(fax)
        IDataServiceListenerUI.getInstance().onFaxHistoryChanged()
        return fax.id
    }

    /** A fax that is on the server only; the client sees it after a sync (pull to refresh). */
    fun putOnServer(peerNumber: String?, peerName: String? = null, incoming: Boolean = true): String {
        val fax = newFax(peerNumber, peerName, null, incoming, null, Fax.STATUS_DONE)
        server.add(fax)
        return fax.id
    }

    fun addDraft(toNumber: String?): String {
        val draft = Draft("draft-${nextId++}", toNumber, clock++)
        drafts.add(draft)
        return draft.id
    }

    fun addLine(label: String, number: String) {
        lines.add(Line(label, number))
    }

    /** Empties the store (between runs). */
    fun reset() {
        faxes.clear()
        server.clear()
        drafts.clear()
        lines.clear()
    }

    private fun newFax(number: String?, name: String?, jid: String?, incoming: Boolean, line: String?, status: Int) =
        Fax("fax-${nextId++}", number, name, jid, incoming, line, clock++, 1, status, read = !incoming)

    // ---- what the client asks ----

    fun fax(id: String): Fax? = faxes.firstOrNull { it.id == id }

    /** Faxes of a folder (0 inbox, 1 sent, 2 follow-up, 4 deleted), newest first, refined and paged. */
    fun queryFaxes(folder: Int, followUpOnly: Boolean, readStatus: Int?, lines: Set<String>, offset: Int, count: Int): List<Fax> =
        faxes.asSequence()
            .filter {
                when (folder) {
                    0 -> it.incoming && !it.deleted
                    1 -> !it.incoming && !it.deleted
                    2 -> it.followUp && !it.deleted
                    4 -> it.deleted
                    else -> false
                }
            }
            .filter { !followUpOnly || it.followUp }
            .filter { readStatus == null || (if (it.read) 1 else 0) == readStatus }
            .filter { lines.isEmpty() || it.lineNumber in lines }
            .sortedByDescending { it.time }
            .drop(offset)
            .take(count)
            .toList()

    fun queryDrafts(offset: Int, count: Int): List<Draft> = drafts.sortedByDescending { it.time }.drop(offset).take(count)

    fun inboxUnreadCount(): Int = faxes.count { it.incoming && !it.deleted && !it.read }

    fun draftsCount(): Int = drafts.size

    fun lines(): List<Line> = lines.toList()

    fun markRead(id: String, read: Boolean) {
        fax(id)?.read = read
    }

    fun setFollowUp(id: String, on: Boolean) {
        fax(id)?.followUp = on
    }

    /** Moves faxes to Deleted, or removes them when [permanently] or when the recycle bin is off. */
    fun deleteFaxes(ids: List<String>, permanently: Boolean) {
        val final = permanently || !PbxFeatureUtils.isFaxRecycleBinEnabled()
        for (id in ids) {
            val fax = fax(id) ?: continue
            if (final) faxes.remove(fax) else fax.deleted = true
        }
    }

    fun restoreFaxes(ids: List<String>) {
        ids.forEach { fax(it)?.deleted = false }
    }

    fun deleteDrafts(ids: List<String>) {
        drafts.removeAll { it.id in ids }
    }

    /** Takes in what the server holds; returns how many faxes came. */
    fun syncFaxHistory(): Int {
        val count = server.size
        faxes.addAll(server)
        server.clear()
        return count
    }
}
