/*
 * Runs PBXFaxHistoryFragment inside FaxTabHostActivity over CmmPBXFaxHistoryManager, whose calls
 * seed faxes, drafts, lines and server-only records. The tests check folders, paging, refresh,
 * counters, selection, bulk and per-row actions, the long-press menu and live updates. Before each
 * test, the engine, call manager, phone search helper and messenger are reset and options 109 and
 * 40 are turned on; some tests turn them off to see what disappears. open() builds the host and
 * shows the page either from the Fax tab or as the settings pane. The helpers then read the
 * laid-out rows, drive dialogs, and idle the main looper after each step, because binding and
 * dialogs run as posted work.
 */
package us.zoom.zphone.zpbx.ui.efax

import android.Manifest
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import us.zoom.videomeetings.R
import us.zoom.zimmsg.module.MessengerInstImpl
import us.zoom.zmsg.model.ZmBuddyMetaInfo
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddyGroup
import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger
import us.zoom.zphone.PbxFeatureUtils
import us.zoom.zphone.ZMPhoneSearchHelper
import us.zoom.zphone.server.CmmSIPCallManager
import us.zoom.zphone.zpbx.server.CmmPBXFaxHistoryManager
import us.zoom.zphone.zpbx.ui.PBXSMSActivity
import us.zoom.zphone.zpbx.ui.efax.starts.FaxTabHostActivity
import us.zoom.zphone.zpbx.ui.efax.view.FaxDetailsFragment
import java.util.concurrent.TimeUnit

/** The fax history page in its host (the phone's Fax tab, or a tablet settings pane) over the engine stand-in. */
@RunWith(RobolectricTestRunner::class)
class PBXFaxHistoryFragmentTest {
    /**
     * The engine is referenced as one shared object rather than a new instance per test, so
     * reset() in Before is what isolates the tests from each other.
     */
    private val engine = CmmPBXFaxHistoryManager
    /**
     * Stays null until open(), and close() uses safe calls on it, so teardown does not throw when
     * no activity was built.
     */
    private var controller: ActivityController<FaxTabHostActivity>? = null
    private lateinit var host: FaxTabHostActivity
    private lateinit var page: PBXFaxHistoryFragment

    @Before
    fun reset() {
        engine.reset()
        CmmSIPCallManager.getInstance().reset()
        ZMPhoneSearchHelper.getInstance().reset()
        MessengerInstImpl.getInstance().setZoomMessenger(null)
        PbxFeatureUtils.setOption(109, true)
        PbxFeatureUtils.setOption(40, true)
    }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun open(fromSettings: Boolean = false) {
        controller = Robolectric.buildActivity(FaxTabHostActivity::class.java).setup()
        host = controller!!.get()
        // The settings entry shows the page directly, as the tablet pane does; otherwise the page
        // is reached by tapping the Fax tab.
        if (fromSettings) host.showPage(true) else host.faxTab.performClick()
        page = host.page()!!
        idle()
    }

    /**
     * Runs only the work already posted to the main looper and does not advance the clock. The
     * refresh tests use idleFor to move 500 ms ahead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : View> v(id: Int): T = page.requireView().findViewById<T>(id)!!

    private fun list(): RecyclerView = v(R.id.listView)

    /**
     * Reads only the rows the RecyclerView has laid out, sorted by their top edge because child
     * order need not match screen order. A child without tvName is read as a TextView itself,
     * which lets the empty-folder "No faxes" row be read too.
     */
    private fun names(): List<String> {
        idle()
        val list = list()
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }
            .map { (it.findViewById<TextView>(R.id.tvName) ?: it as TextView).text.toString() }
    }

    /**
     * Finds a laid-out row by its tvName text. first() throws when no such row is on screen, which
     * fails the test.
     */
    private fun row(name: String): View {
        idle()
        val list = list()
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName)?.text == name }
    }

    private fun selectButton(): View = v<View>(R.id.filterLayout).findViewById<View>(R.id.bt_select)!!

    /**
     * Collects every TextView under a view, depth first in child order. The filter-dialog
     * assertion depends on this order.
     */
    private fun texts(root: View): List<TextView> =
        if (root is TextView) listOf(root) else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    /** Taps the item with this text in the latest dialog (popup menu rows, or list dialog rows). */
    private fun pick(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        val list = (dialog as? AlertDialog)?.listView
        // List dialogs are tapped through their adapter. For other dialogs the text is searched
        // for and the tap goes to the nearest ancestor with a click listener, since the matched
        // TextView may have none.
        if (list?.adapter != null) {
            val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
            list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
        } else {
            var view: View = texts(dialog.window!!.decorView).first { it.text.toString() == text }
            while (!view.hasOnClickListeners()) view = view.parent as View
            view.performClick()
        }
        idle()
    }

    /**
     * A long press on a row opens an AlertDialog list, and its adapter items are the menu entries
     * in the order shown.
     */
    private fun menuFor(name: String): List<String> {
        row(name).performLongClick()
        idle()
        val adapter = (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter
        return (0 until adapter.count).map { adapter.getItem(it).toString() }
    }

    /**
     * Chips are matched by prefix because their text can carry a count, for example "Inbox  2".
     */
    private fun chip(title: String): TextView = texts(host.chips).first { it.text.startsWith(title) }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun click(id: Int) {
        v<View>(id).performClick()
        idle()
    }

    @Test
    fun listIsPagedAndLoadsMoreAtItsEnd() {
        // Seeds 25 faxes from "+1 555 0100" to "+1 555 0124"; the newest, 0124, is listed first.
        repeat(25) { engine.receiveFax("+1 555 01%02d".format(it)) }
        open()
        assertEquals("+1 555 0124", names().first())
        // The first load gives 21 adapter items. Two scrolls to the end, with an idle between
        // them, bring the count to 25 with 0100, the oldest, last.
        assertEquals(21, list().adapter!!.itemCount)
        list().scrollBy(0, 100_000)
        idle()
        list().scrollBy(0, 100_000)
        assertEquals(25, list().adapter!!.itemCount)
        assertEquals("+1 555 0100", names().last())
    }

    @Test
    fun firstAutomaticRefreshAndPullToRefreshSyncWithTheServer() {
        // Known is already stored locally, while Synced exists only on the server. Synced appears
        // only after the automatic refresh that the 500 ms idleFor lets run.
        engine.receiveFax("+1 555 0100", "Known")
        engine.putOnServer("+1 555 0101", "Synced")
        open()
        assertEquals(listOf("Known"), names())
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
        assertEquals(listOf("Synced", "Known"), names())
        engine.putOnServer("+1 555 0102", "Later")
        val refresh = v<SwipeRefreshLayout>(R.id.refreshLayout)
        // The refresh listener is private, so it is fetched by reflection and called as a swipe
        // would call it; afterwards the spinner must be off.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(listOf("Later", "Synced", "Known"), names())
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun chipsSwitchFoldersAndTheBulkButtonsFollow() {
        engine.receiveFax("+1 555 0100", "In")
        engine.receiveFax("+1 555 0200", "Out", incoming = false)
        // receiveFax returns the new id, and that fax is deleted at once with false as the second
        // argument; the Deleted folder lists it later.
        engine.deleteFaxes(listOf(engine.receiveFax("+1 555 0300", "Gone")), false)
        engine.addDraft("+1 555 0400")
        open()
        assertEquals(listOf("In"), names())
        chip("Sent").performClick()
        assertEquals(listOf("Out"), names())
        // Each folder shows its own bulk buttons: follow-up in Sent, eraser without delete in
        // Drafts, and the restore button (bt_sync_new) plus the deletion banner in Deleted.
        assertEquals(View.VISIBLE, v<View>(R.id.bt_follow_up_new).visibility)
        chip("Drafts").performClick()
        assertEquals(listOf("+1 555 0400"), names())
        assertEquals(View.VISIBLE, v<View>(R.id.bt_eraser_new).visibility)
        assertEquals(View.GONE, v<View>(R.id.bt_delete_new).visibility)
        chip("Deleted").performClick()
        assertEquals(listOf("Gone"), names())
        assertEquals(View.VISIBLE, v<View>(R.id.bt_sync_new).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.layoutDeleteBannerNew).visibility)
        assertEquals("Deleted faxes are removed after 30 days.", v<TextView>(R.id.tvDeleteBannerNew).text.toString())
    }

    @Test
    fun refineFilterNarrowsTheFolderAndShowsItsDot() {
        // Fax A arrives on line Main and fax B is marked for follow-up, so each filter matches
        // exactly one fax.
        engine.addLine("Main", "+1 650 555 0100")
        engine.receiveFax("+1 555 0100", "A", lineNumber = "+1 650 555 0100")
        engine.setFollowUp(engine.receiveFax("+1 555 0200", "B"), true)
        open()
        click(R.id.btnFilter)
        val shown = texts(ShadowDialog.getLatestDialog().window!!.decorView).map { it.text.toString() }
        // The filter dialog lists the fixed options, then a Lines heading, then each line's name
        // and its number.
        assertEquals(listOf("Filter", "Follow-up", "Mark as read", "Mark as unread", "Lines", "Main", "+1 650 555 0100"), shown)
        // Picking an option applies it and shows the dot on the filter button. Picking the same
        // option again clears the filter and hides the dot.
        pick("Follow-up")
        assertEquals(listOf("B"), names())
        assertEquals(View.VISIBLE, v<View>(R.id.ivFilterNotifier).visibility)
        click(R.id.btnFilter)
        pick("Follow-up")
        assertEquals(View.GONE, v<View>(R.id.ivFilterNotifier).visibility)
        click(R.id.btnFilter)
        pick("Main")
        assertEquals(listOf("A"), names())
    }

    @Test
    fun countersFollowOpeningARecordAndDraftsOpenTheEditor() {
        val a = engine.receiveFax("+1 555 0100", "A")
        engine.receiveFax("+1 555 0200", "B")
        val draft = engine.addDraft("+1 555 0400")
        open()
        // Opening record A marks it read, and both the Inbox chip and the host badge drop from 2
        // to 1.
        assertEquals("Inbox  2", chip("Inbox").text.toString())
        assertEquals("Drafts  1", chip("Drafts").text.toString())
        assertEquals("2", host.badge.text.toString())
        row("A").performClick()
        idle()
        val details = host.supportFragmentManager.findFragmentByTag(FaxDetailsFragment.TAG) as FaxDetailsFragment
        // A record opens in FaxDetailsFragment, while a draft row opens PBXFaxCreateFragment
        // carrying the draft's id.
        assertEquals(a, details.faxId())
        assertTrue(engine.fax(a)!!.read)
        assertEquals("Inbox  1", chip("Inbox").text.toString())
        assertEquals("1", host.badge.text.toString())
        chip("Drafts").performClick()
        row("+1 555 0400").performClick()
        idle()
        assertEquals(draft, (host.supportFragmentManager.findFragmentByTag(PBXFaxCreateFragment.TAG) as PBXFaxCreateFragment).draftId())
    }

    @Test
    fun countersFollowARefreshAnArrivingFaxAndASavedDraft() {
        engine.receiveFax("+1 555 0100", "A")
        engine.putOnServer("+1 555 0101", "B")
        open()
        // B reaches the list only after the first automatic refresh, which is what lifts the Inbox
        // count to 2.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
        assertEquals("Inbox  2", chip("Inbox").text.toString())
        // A fax that arrives while the page is open updates the chip and the badge after one idle,
        // without any refresh.
        engine.receiveFax("+1 555 0102", "C")
        idle()
        assertEquals("Inbox  3", chip("Inbox").text.toString())
        assertEquals("3", host.badge.text.toString())
        // Without a fax number, the create button shows a dialog instead of the editor, so a
        // number is added first.
        CmmSIPCallManager.getInstance().addFaxNumber("+1 650 555 0100")
        host.fab.performClick()
        idle()
        (host.supportFragmentManager.findFragmentByTag(PBXFaxCreateFragment.TAG) as PBXFaxCreateFragment).saveDraft("+1 555 0400")
        assertEquals("Drafts  1", chip("Drafts").text.toString())
    }

    @Test
    fun selectModeAndBulkFollowUpDeleteRestoreDiscard() {
        val ids = (1..3).map { engine.receiveFax("+1 555 010$it", "F$it") }
        engine.addDraft("+1 555 0400")
        open()
        selectButton().performClick()
        idle()
        assertEquals(View.VISIBLE, v<View>(R.id.layoutSelectNew).visibility)
        assertEquals("0 selected", v<TextView>(R.id.tvSelect_new).text.toString())
        // In select mode a row tap toggles that row's selection instead of opening the record.
        row("F2").performClick()
        assertEquals("1 selected", v<TextView>(R.id.tvSelect_new).text.toString())
        click(R.id.bt_select_all_new)
        assertEquals("3 selected", v<TextView>(R.id.tvSelect_new).text.toString())
        // A bulk action applies to every selected fax and then leaves select mode.
        click(R.id.bt_follow_up_new)
        assertTrue(ids.all { engine.fax(it)!!.followUp })
        assertEquals(View.GONE, v<View>(R.id.layoutSelectNew).visibility)
        selectButton().performClick()
        click(R.id.bt_select_all_new)
        click(R.id.bt_delete_new)
        // Deleting from Inbox moves the faxes to Deleted; the records still exist.
        assertTrue(ids.all { engine.fax(it)!!.deleted })
        chip("Deleted").performClick()
        selectButton().performClick()
        row("F3").performClick()
        // Restoring F3 leaves F2 and F1, newest first. Deleting from Deleted then asks for
        // confirmation and removes them permanently.
        click(R.id.bt_sync_new)
        assertEquals(listOf("F2", "F1"), names())
        selectButton().performClick()
        click(R.id.bt_select_all_new)
        click(R.id.bt_delete_new)
        confirm()
        // ids[1] is F2, which is gone for good; ids[2] is F3, which was restored, so it still
        // exists and is not deleted.
        assertNull(engine.fax(ids[1]))
        assertFalse(engine.fax(ids[2])!!.deleted)
        assertEquals(listOf("No faxes"), names())
        chip("Drafts").performClick()
        selectButton().performClick()
        click(R.id.bt_select_all_new)
        click(R.id.bt_eraser_new)
        // The eraser discards every selected draft.
        assertEquals(0, engine.draftsCount())
    }

    @Test
    fun selectAllWorksAgainAfterLeavingSelectMode() {
        (1..2).forEach { engine.receiveFax("+1 555 010$it", "F$it") }
        open()
        selectButton().performClick()
        click(R.id.bt_select_all_new)
        // Tapping the selection count leaves select mode. Select-all must still select both rows
        // after select mode is entered again.
        click(R.id.tvSelect_new)
        selectButton().performClick()
        click(R.id.bt_select_all_new)
        assertEquals("2 selected", v<TextView>(R.id.tvSelect_new).text.toString())
    }

    @Test
    fun emptyFolderDisablesSelectAndSelectAllOnAnEmptiedFolderSelectsNothing() {
        open()
        assertEquals(listOf("No faxes"), names())
        // The select button is disabled while the folder is empty; the click below comes after a
        // fax has arrived.
        assertFalse(selectButton().isEnabled)
        val id = engine.receiveFax("+1 555 0100", "Only")
        selectButton().performClick()
        // The only inbox fax is deleted and an outgoing one arrives while select mode is on.
        // Select-all therefore finds nothing in Inbox and the count stays 0.
        engine.deleteFaxes(listOf(id), true)
        engine.receiveFax("+1 555 0200", "Sent", incoming = false)
        click(R.id.bt_select_all_new)
        assertEquals("0 selected", v<TextView>(R.id.tvSelect_new).text.toString())
        assertEquals(listOf("No faxes"), names())
    }

    @Test
    fun rowDeleteMovesToDeletedOrConfirmsWhenFinal() {
        val a = engine.receiveFax("+1 555 0100", "A")
        val b = engine.receiveFax("+1 555 0200", "B")
        engine.addDraft("+1 555 0400")
        open()
        // With option 40 on, the row's delete button moves the fax to Deleted. With it off, the
        // same button asks first and removes the record only after confirmation.
        row("A").findViewById<View>(R.id.btnItemDelete)!!.performClick()
        assertTrue(engine.fax(a)!!.deleted)
        PbxFeatureUtils.setOption(40, false)
        row("B").findViewById<View>(R.id.btnItemDelete)!!.performClick()
        idle()
        assertTrue(engine.fax(b) != null)
        confirm()
        assertNull(engine.fax(b))
        chip("Drafts").performClick()
        // A draft's row delete removes the draft without a dialog.
        row("+1 555 0400").findViewById<View>(R.id.btnItemDelete)!!.performClick()
        assertEquals(listOf("No faxes"), names())
    }

    @Test
    fun contextMenuActionsOnARecord() {
        val id = engine.receiveFax("+1 555 0100", "Acme")
        // The list below is the full menu expected with a messenger set and the fax neither
        // followed up nor read.
        MessengerInstImpl.getInstance().setZoomMessenger(ZoomMessenger("me@x", "Me"))
        open()
        assertEquals(
            listOf("Call back", "Send message", "Follow up", "Mark as read", "Copy number", "Create new contact", "Add to existing contact", "Delete"),
            menuFor("Acme"),
        )
        pick("Copy number")
        val clipboard = host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("+1 555 0100", clipboard.primaryClip!!.getItemAt(0).text.toString())
        menuFor("Acme")
        pick("Send message")
        // Send message starts PBXSMSActivity with the fax number as its only recipient.
        val sms = shadowOf(host).nextStartedActivity
        assertEquals(PBXSMSActivity::class.java.name, sms.component!!.className)
        assertEquals(listOf("+1 555 0100"), sms.getStringArrayListExtra(PBXSMSActivity.EXTRA_TO_NUMBERS))
        menuFor("Acme")
        pick("Follow up")
        menuFor("Acme")
        pick("Mark as read")
        assertTrue(engine.fax(id)!!.followUp && engine.fax(id)!!.read)
        // Once follow-up and read are set, those entries turn into their opposite actions.
        assertTrue(menuFor("Acme").containsAll(listOf("Remove follow-up", "Mark as unread")))
        pick("Create new contact")
        assertEquals(Intent.ACTION_INSERT, shadowOf(host).nextStartedActivity.action)
        menuFor("Acme")
        pick("Add to existing contact")
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, shadowOf(host).nextStartedActivity.action)
        menuFor("Acme")
        // The first Call back only requests the mic permission. After the permission is granted, a
        // second Call back places the call.
        pick("Call back")
        assertTrue(Manifest.permission.RECORD_AUDIO in shadowOf(host).lastRequestedPermission.requestedPermissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        menuFor("Acme")
        pick("Call back")
        assertEquals(listOf("+1 555 0100"), CmmSIPCallManager.getInstance().placedCalls())
        menuFor("Acme")
        pick("Delete")
        assertTrue(engine.fax(id)!!.deleted)
        chip("Deleted").performClick()
        // In the Deleted folder the menu offers only restore and permanent deletion, and permanent
        // deletion needs confirmation.
        assertEquals(listOf("Restore", "Delete permanently"), menuFor("Acme"))
        pick("Delete permanently")
        confirm()
        assertNull(engine.fax(id))
    }

    @Test
    fun contextMenuVipGroupsAndDrafts() {
        val group = ZoomBuddyGroup("Partners", "g1")
        MessengerInstImpl.getInstance().setZoomMessenger(ZoomMessenger("me@x", "Me").apply { addVipGroup(group) })
        // Bob's jid is bound to the number, so the fax from that number is shown under Bob's name
        // and offers the VIP entries.
        ZMPhoneSearchHelper.getInstance().addBuddy(ZmBuddyMetaInfo("bob@x", "Bob", false, null), setOf("+1 555 0100"))
        engine.receiveFax("+1 555 0100", peerJid = "bob@x")
        engine.receiveFax("+1 555 0188", "Stranger")
        engine.addDraft("+1 555 0400")
        open()
        assertTrue("Add to VIP contacts" in menuFor("Bob"))
        pick("Add to VIP contacts")
        // Adding and removing both ask which VIP group to use in a second dialog.
        pick("VIP group: Partners")
        assertTrue(group.hasMember("bob@x"))
        assertTrue("Remove from VIP contacts" in menuFor("Bob"))
        pick("Remove from VIP contacts")
        pick("VIP group: Partners")
        assertFalse(group.hasMember("bob@x"))
        assertTrue("Create VIP contact" in menuFor("Stranger"))
        pick("Create VIP contact")
        // Create VIP contact asks for contacts permission first. The result is passed back by
        // hand, and IntArray(2) assumes exactly two permissions were requested.
        val asked = shadowOf(host).lastRequestedPermission
        assertTrue(Manifest.permission.WRITE_CONTACTS in asked.requestedPermissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        val contactScreen = shadowOf(host).nextStartedActivity
        assertEquals("+1 555 0188", contactScreen.getStringExtra(ContactsContract.Intents.Insert.PHONE))
        // This contacts provider answers every query with one row for the number, and the row's
        // four values must match the projection's columns. Restarting the activity makes the page
        // read that row and add Stranger Co to the group.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                MatrixCursor(p).apply { addRow(arrayOf("Stranger Co", "+1 555 0188", Phone.TYPE_WORK, null)) }
            override fun getType(u: Uri): String? = null
            override fun insert(u: Uri, v: ContentValues?): Uri? = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        controller!!.pause().stop().restart().start().resume()
        assertTrue(group.hasMember("Stranger Co"))
        chip("Drafts").performClick()
        // Drafts have their own two-entry menu, and Edit draft opens the editor.
        assertEquals(listOf("Edit draft", "Delete draft"), menuFor("+1 555 0400"))
        pick("Edit draft")
        assertTrue(host.supportFragmentManager.findFragmentByTag(PBXFaxCreateFragment.TAG) != null)
    }

    @Test
    fun newFaxNeedsAFaxNumberAndASavedDraftShowsDrafts() {
        engine.receiveFax("+1 555 0100", "A")
        open()
        assertEquals("Create new fax", host.fab.contentDescription)
        host.fab.performClick()
        idle()
        // With no fax number yet, the create button shows this titled dialog rather than the
        // editor.
        assertEquals("No fax number", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title)
        CmmSIPCallManager.getInstance().addFaxNumber("+1 650 555 0100")
        host.fab.performClick()
        idle()
        (host.supportFragmentManager.findFragmentByTag(PBXFaxCreateFragment.TAG) as PBXFaxCreateFragment).saveDraft("+1 555 0400")
        // Saving a draft switches the page to the Drafts folder, selects that chip, and lists the
        // draft.
        assertEquals(listOf("+1 555 0400"), names())
        assertTrue(chip("Drafts").isSelected)
    }

    @Test
    fun liveUpdatesFromTheEngineAndFeatureOptions() {
        open()
        // Engine changes reach an open page without a refresh.
        engine.receiveFax("+1 555 0100", "New")
        assertEquals(listOf("New"), names())
        chip("Deleted").performClick()
        // Turning option 40 off while Deleted is shown removes that chip and falls back to Inbox.
        // Turning option 109 off later finishes the host and hides the Fax tab.
        PbxFeatureUtils.setOption(40, false)
        assertTrue(texts(host.chips).none { it.text.startsWith("Deleted") })
        assertTrue(chip("Inbox").isSelected)
        assertEquals(listOf("New"), names())
        PbxFeatureUtils.setOption(40, true)
        // chip() throws if the Deleted chip did not come back after option 40 was turned on again.
        chip("Deleted")
        PbxFeatureUtils.setOption(109, false)
        assertTrue(host.isFinishing)
        assertEquals(View.GONE, host.faxTab.visibility)
    }

    /**
     * On a tablet-sized screen the page opens from settings and uses a tvFilter drop-down showing
     * "Inbox (n)" instead of chips, plus a close button that finishes the host.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun tabletDropDownSwitchesFoldersAndCloseEndsTheScreen() {
        engine.receiveFax("+1 555 0100", "In")
        engine.receiveFax("+1 555 0200", "Out", incoming = false)
        open(fromSettings = true)
        assertEquals("Inbox (1)", v<TextView>(R.id.tvFilter).text.toString())
        // The count in the drop-down follows an arriving fax, going from 1 to 2 after one idle.
        engine.receiveFax("+1 555 0300", "New")
        idle()
        assertEquals("Inbox (2)", v<TextView>(R.id.tvFilter).text.toString())
        click(R.id.tvFilter)
        pick("Sent")
        assertEquals("Sent", v<TextView>(R.id.tvFilter).text.toString())
        assertEquals(listOf("Out"), names())
        assertEquals(View.VISIBLE, v<View>(R.id.btnClose).visibility)
        click(R.id.btnClose)
        assertTrue(host.isFinishing)
    }
}
