package us.zoom.zimmsg.teamchat.mention

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import us.zoom.videomeetings.R
import us.zoom.zimmsg.module.MessengerInstImpl
import us.zoom.zimmsg.teamchat.tab.def.MMCLTabItemDef
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage
import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger

/** What the Team Chat host does for the Mentions tab, plus a signed-in messenger a test fills. */
object MentionsHost {

    const val ME = "me@chat.test"

    /** Signs a fresh user in. */
    fun signIn(): ZoomMessenger = ZoomMessenger(ME, "Me").also { MessengerInstImpl.getInstance().setZoomMessenger(it) }

    /** Epoch ms of [hour]:[minute] [daysAgo] days ago. */
    fun at(daysAgo: Long, hour: Int, minute: Int = 0): Long =
        LocalDate.now().minusDays(daysAgo).atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    fun ZoomMessenger.mention(
        session: String, id: String, sender: String, body: String?, time: Long,
        e2e: Boolean = false, mentionMe: Boolean = true,
    ): ZoomMessage = ZoomMessage(session, id, "$sender@chat.test", sender, body, time, mentionMe, e2e).also { addMessage(it) }

    /** Adds the fragment to a host activity as the Mentions tab and (unless told not to) lets the first load finish. */
    fun launch(settle: Boolean = true): Pair<ActivityController<FragmentActivity>, IMMentionFragment> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = IMMentionFragment()
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, MMCLTabItemDef.Mention.tabKey())
            .commitNow()
        if (settle) settle()
        return controller to fragment
    }

    /** Runs the main looper (engine answers, layout frames) until nothing is left to do. */
    fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
    }

    fun recycler(fragment: IMMentionFragment): RecyclerView = fragment.requireView().findViewById(R.id.zm_comm_recycler_view)

    /** The texts the user sees in [view], in layout order. */
    fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The message row whose text is [body]. */
    fun row(fragment: IMMentionFragment, body: String): View {
        val list = recycler(fragment)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { body in shownTexts(it) }
    }

    /** Taps the filter chip with [title]. */
    fun tapFilter(fragment: IMMentionFragment, title: String) {
        val bar = fragment.requireView().findViewById<ViewGroup>(R.id.zm_comm_filter_bar)
        (0 until bar.childCount).map { bar.getChildAt(it) as TextView }.first { it.text == title }.performClick()
        settle()
    }
}
