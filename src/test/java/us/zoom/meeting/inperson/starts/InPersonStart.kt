/*
 * Builds the in-person host, gives the conference a topic, the ready state, three transcript
 * messages and ten speaking levels, then shows the floating window with overlay permission granted
 * and saves it as target/screens/inperson-floating.png. The transcript items, status chips and
 * bottom bar state are printed for inspection.
 */
package us.zoom.meeting.inperson.starts

import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import com.dortaria.universal.starts.Screens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * Start: the in-person meeting page's controller in its host; the conference gets ready, three
 * sentences are spoken, and the user leaves the page, so the floating window shows. Saves
 * target/screens/inperson-floating.png and prints the transcript the page would list.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InPersonStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(InPersonHostActivity::class.java).setup().get()
        val api = activity.api
        val controller = activity.controller
        api.setMeetingTopic("Design review")
        api.confReady()
        // m1 and m2 are from speaker 1, 10 apart; m3 is from speaker 2.
        api.addTranscript("m1", 1, 1_700_000_000, "Good morning.")
        api.addTranscript("m2", 1, 1_700_000_010, "Shall we start")
        api.addTranscript("m3", 2, 1_700_000_020, "Yes, the agenda is short.")
        for (level in listOf(2, 6, 9, 4, 7, 3, 8, 5, 1, 6)) api.speak(level)
        // One idle applies all queued inputs before the overlay is shown.
        shadowOf(Looper.getMainLooper()).idle()
        // Permission is granted first so showFloatingWindow adds the overlay instead of asking for
        // it.
        ShadowSettings.setCanDrawOverlays(true)
        controller.showFloatingWindow(activity, false)
        shadowOf(Looper.getMainLooper()).idle()
        controller.items.value.forEach { println("item: $it") }
        // Chips are printed by their description resource even when they carry text.
        controller.statusBarItems.value.forEach { println("status chip: ${activity.getString(it.descRes)}") }
        println("bottom bar: ${controller.bottomBarState.value}")
        // single() fails unless the window manager holds exactly one application overlay.
        val wm = activity.applicationContext.getSystemService(WindowManager::class.java)
        val floating = Shadow.extract<ShadowWindowManagerImpl>(wm).views
            .single { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }
        Screens.save(floating, "inperson-floating")
    }
}
