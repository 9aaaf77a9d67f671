/*
 * Exercises the chat Mentions list fragment against a signed-in ZoomMessenger that each test fills
 * with messages through MentionsHost. signIn() runs before each test. launch() adds a fresh
 * fragment to a FragmentActivity and keeps its controller, so close() can pause, stop and destroy
 * it afterwards. settle() idles the main looper after each messenger change so the list redraws
 * before assertions read the visible texts. Those texts come from the recycler and from the empty
 * and progress views.
 */
package us.zoom.zimmsg.teamchat.mention

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.belrozo.videobox.ptapp.ZoomPerfTelemetry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import us.zoom.uicommon.utils.TimeFormatUtils
import us.zoom.videomeetings.R
import us.zoom.zimmsg.module.MessengerInstImpl
import us.zoom.zimmsg.navigation.NavContextImpl
import us.zoom.zimmsg.teamchat.mention.MentionsHost.at
import us.zoom.zimmsg.teamchat.mention.MentionsHost.mention
import us.zoom.zimmsg.teamchat.mention.MentionsHost.row
import us.zoom.zimmsg.teamchat.mention.MentionsHost.settle
import us.zoom.zimmsg.teamchat.mention.MentionsHost.shownTexts
import us.zoom.zimmsg.teamchat.mention.MentionsHost.tapFilter
import us.zoom.zmsg.model.MentionGroupAction
import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class IMMentionFragmentTest {

    private lateinit var messenger: ZoomMessenger
    private var controller: ActivityController<FragmentActivity>? = null

    @Before
    fun signIn() {
        messenger = MentionsHost.signIn()
    }

    @After
    fun close() {
        // The ?. chain lets close() run when no controller was set, and the empty-filter test also
        // calls it by hand before launching again.
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * Stores the controller for close() and returns only the fragment.
     */
    private fun launch(): IMMentionFragment = MentionsHost.launch().also { controller = it.first }.second

    private fun list(fragment: IMMentionFragment) = shownTexts(MentionsHost.recycler(fragment))

    /**
     * Finds the row by its body text and checks the zm_mm_message_unread mark inside it; row()
     * throws if no laid-out row shows that body.
     */
    private fun unreadMarkShown(fragment: IMMentionFragment, body: String) =
        row(fragment, body).findViewById<View>(R.id.zm_mm_message_unread).visibility == View.VISIBLE

    @Test
    fun showsMentionsOldestFirstUnderDayHeaders() {
        messenger.mention("s1", "t2", "Dara", "today late", at(0, 9, 40))
        messenger.mention("s1", "t1", "Chen", "today early", at(0, 9, 5))
        messenger.mention("s2", "y1", "Ben", "yesterday", at(1, 15))
        messenger.mention("s3", "o2", "Eve", "four days ago", at(4, 8))
        messenger.mention("s3", "o1", "Ana", "five days ago", at(5, 10))
        messenger.mention("s3", "o0", "Ana", "five days ago too", at(5, 11))
        // mentionMe = false stores a message that does not mention the signed-in user, so it must
        // stay out of the list.
        messenger.mention("s3", "n1", "Fay", "not a mention", at(0, 8), mentionMe = false)
        val fragment = launch()

        val ctx = fragment.requireContext()
        // Rows are oldest first by timestamp, not by insertion: t2 is added before t1 but follows
        // it. Days older than yesterday get a formatStyleV3 date header, while yesterday and today
        // get word headers.
        val expected = listOf(
            TimeFormatUtils.formatStyleV3(ctx, at(5, 10)), "five days ago", "five days ago too",
            TimeFormatUtils.formatStyleV3(ctx, at(4, 8)), "four days ago",
            "Yesterday", "yesterday", "Today", "today early", "today late",
        )
        // Filtering to the expected strings drops other shown texts such as sender names, so only
        // the order of headers and bodies is compared.
        assertEquals(expected, list(fragment).filter { it in expected })
        assertFalse("not a mention" in list(fragment))
        assertFalse(fragment.getListEmptyFlow().value)
        // The first visible text in the fragment view is the Mentions title.
        assertEquals("Mentions", (shownTexts(fragment.requireView()).first()))
    }

    @Test
    fun loadingMarkShowsUntilTheFetchIsAnswered() {
        messenger.mention("s1", "m1", "Ana", "hello", at(0, 9))
        // Launching without settle leaves the first fetch unanswered, so the progress mark is
        // still visible.
        val (c, fragment) = MentionsHost.launch(settle = false)
        controller = c
        val progress = fragment.requireView().findViewById<View>(R.id.zm_comm_progress)
        assertEquals(View.VISIBLE, progress.visibility)
        settle()
        assertEquals(View.GONE, progress.visibility)
        assertTrue("hello" in list(fragment))
    }

    @Test
    fun allAndUnreadFiltersWithTheirEmptyViews() {
        val emptyFragment = launch()
        val empty = emptyFragment.requireView().findViewById<View>(R.id.zm_comm_empty_container)
        assertEquals(View.VISIBLE, empty.visibility)
        assertTrue(emptyFragment.getListEmptyFlow().value)
        assertEquals(listOf("No mentions yet", "When someone @mentions you in a chat or channel, it shows up here."), shownTexts(empty))
        // The first fragment is torn down and a new user is signed in, so the second launch starts
        // from a fresh messenger.
        close()

        messenger = MentionsHost.signIn()
        messenger.mention("s1", "r1", "Ana", "already read", at(0, 8))
        messenger.mention("s2", "u1", "Ben", "still unread", at(0, 9))
        messenger.markSessionRead("s1")
        val fragment = launch()
        assertTrue(list(fragment).containsAll(listOf("already read", "still unread")))

        tapFilter(fragment, "Unread")
        assertTrue("still unread" in list(fragment))
        assertFalse("already read" in list(fragment))

        // Reading the last unread session while Unread is selected empties the list, which shows
        // the unread-specific empty text and icon instead of the general ones.
        messenger.markSessionRead("s2")
        settle()
        val emptyView = fragment.requireView().findViewById<View>(R.id.zm_comm_empty_container)
        assertEquals(View.VISIBLE, emptyView.visibility)
        assertEquals(listOf("No unread mentions"), shownTexts(emptyView))
        val icon = emptyView.findViewById<ImageView>(R.id.ml_tv_empty_icon)
        assertEquals(R.drawable.zm_ic_mention_unread_empty, shadowOf(icon.drawable).createdFromResId)

        tapFilter(fragment, "All")
        assertTrue(list(fragment).containsAll(listOf("already read", "still unread")))
    }

    @Test
    fun mentionGroupActionsRemoveAGroupOrRefreshOneMessage() {
        messenger.mention("g1", "a", "Ana", "left group", at(0, 8))
        messenger.mention("g2", "b", "Ben", "group closed", at(0, 9))
        messenger.mention("g3", "c", "Chen", "stays", at(0, 10))
        val fragment = launch()
        val groups = MessengerInstImpl.getInstance().getMentionGroupMgrUI()

        // g1 gets action type 1 listing the signed-in user and g2 gets type 2 with no users; after
        // settling, both groups' mentions are gone while g3 stays.
        groups.onMentionGroupAction(MentionGroupAction("g1", 1, listOf(MentionsHost.ME)), null)
        groups.onMentionGroupAction(MentionGroupAction("g2", 2, emptyList()), null)
        settle()
        assertEquals(listOf("stays"), list(fragment).filter { it in setOf("left group", "group closed", "stays") })

        messenger.mention("g3", "d", "Dara", "new in g3", at(0, 11))
        // Type 1 naming another user, with message id d, keeps g3 and refreshes it so the newly
        // added d shows.
        groups.onMentionGroupAction(MentionGroupAction("g3", 1, listOf("other@chat.test")), "d")
        settle()
        assertTrue(list(fragment).containsAll(listOf("stays", "new in g3")))
    }

    @Test
    fun sessionAndMessageUpdatesRefreshUnreadState() {
        messenger.mention("s1", "m1", "Ana", "first", at(0, 8))
        messenger.mention("s2", "m2", "Ben", "second", at(0, 9))
        messenger.mention("s3", "m3", "Chen", "third", at(0, 10))
        val fragment = launch()
        assertTrue(unreadMarkShown(fragment, "first") && unreadMarkShown(fragment, "second"))

        // One read covers a whole session and one covers a single message; each clears the unread
        // mark of its own row, while s3 keeps its mark.
        messenger.markSessionRead("s1")
        messenger.markMessageRead("s2", "m2")
        settle()
        assertFalse(unreadMarkShown(fragment, "first"))
        assertFalse(unreadMarkShown(fragment, "second"))
        assertTrue(unreadMarkShown(fragment, "third"))

        // Under Unread, one settle both adds the new s4 mention and removes the s3 message that
        // was just read.
        tapFilter(fragment, "Unread")
        messenger.mention("s4", "m4", "Dara", "fourth", at(0, 11))
        messenger.markMessageRead("s3", "m3")
        settle()
        assertFalse("third" in list(fragment))
        assertTrue("fourth" in list(fragment))
    }

    @Test
    fun resumeShowsE2EMessagesDecryptedMeanwhile() {
        // An e2e message with a null body is listed as Encrypted message until it is decrypted.
        messenger.mention("s1", "e1", "Ana", null, at(0, 9), e2e = true)
        val fragment = launch()
        assertTrue("Encrypted message" in list(fragment))

        // Decrypting while paused and then resuming shows the plain text, so resume reloads the
        // rows.
        controller!!.pause()
        messenger.decryptMessage("s1", "e1", "secret plan")
        controller!!.resume()
        settle()
        assertTrue("secret plan" in list(fragment))
    }

    @Test
    fun failedLoadIsRetriedOnlyWhileTheListIsEmpty() {
        messenger.mention("s1", "m1", "Ana", "first", at(0, 9))
        // The fetch is set to fail before launch, yet the first load ends with first listed, so a
        // failed load of an empty list is retried.
        messenger.failNextFetch(5)
        val fragment = launch()
        assertTrue("first" in list(fragment))

        messenger.mention("s1", "m2", "Ben", "arrived later", at(0, 10))
        // Now the list is not empty, so the failed fetch after switching to Unread is not retried:
        // the old rows stay, the later message stays absent and the progress mark is hidden.
        messenger.failNextFetch(5)
        tapFilter(fragment, "Unread")
        assertTrue("first" in list(fragment))
        assertFalse("arrived later" in list(fragment))
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.zm_comm_progress).visibility)
    }

    @Test
    fun successfulLoadEndsTheTelemetrySpanOfTheStart() {
        ZoomPerfTelemetry.getFinishedSpans().clear()
        // A failed first fetch still ends, once the retried load succeeds, with exactly one
        // finished span whose key starts with 8/.
        messenger.failNextFetch(5)
        launch()
        val spans = ZoomPerfTelemetry.getFinishedSpans().keys
        assertEquals(1, spans.size)
        assertTrue(spans.single().startsWith("8/"))
    }

    @Test
    fun tappingAMentionOpensItsChat() {
        messenger.mention("s1", "m1", "Ana", "open me", at(0, 9))
        val fragment = launch()
        tapFilter(fragment, "Unread")

        // Tapping the row records s1/m1 as the last chat opened through NavContextImpl, and the
        // row then leaves the Unread list.
        row(fragment, "open me").performClick()
        settle()
        assertEquals("s1/m1", NavContextImpl.getInstance().getOpenedChats().last())
        assertFalse("open me" in list(fragment))
    }
}
