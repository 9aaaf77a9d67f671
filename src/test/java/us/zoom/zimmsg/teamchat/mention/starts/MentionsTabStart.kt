/*
 * Renders the Mentions tab with four mentions spread over five days ago, yesterday and today, and
 * saves a screenshot named mentions-tab from the host activity. Native graphics mode makes
 * Robolectric draw real pixels for that image.
 */
package us.zoom.zimmsg.teamchat.mention.starts

import com.dortaria.universal.starts.Screens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import us.zoom.zimmsg.teamchat.mention.MentionsHost
import us.zoom.zimmsg.teamchat.mention.MentionsHost.at
import us.zoom.zimmsg.teamchat.mention.MentionsHost.mention

/** Start: the chat Mentions tab (IMMentionFragment) in a host activity, with a few mentions; saves target/screens/mentions-tab.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MentionsTabStart {

    @Test
    fun start() {
        val messenger = MentionsHost.signIn()
        messenger.mention("design", "m1", "Ana", "@Me can you check the new icons?", at(5, 10))
        messenger.mention("standup", "m2", "Ben", "@Me your update is next", at(1, 15, 30))
        messenger.mention("design", "m3", "Chen", "Thanks @Me, merged", at(0, 9, 5))
        messenger.mention("release", "m4", "Dara", "@Me release notes are ready for review", at(0, 9, 40))
        // Reading the design session marks both of its mentions read, so only the standup and
        // release rows keep unread marks.
        messenger.markSessionRead("design")
        val (controller, _) = MentionsHost.launch()
        Screens.save(controller.get(), "mentions-tab")
    }
}
