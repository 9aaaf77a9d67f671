/*
 * Seeds the fax history manager, opens the fax history page in FaxTabHostActivity and hands the
 * host to Screens.save. Both tests go through start(): fill the manager, set up the activity, open
 * the page by a tab tap or by showPage(true), run the queued main-looper work, save, then take the
 * activity down through pause, stop and destroy.
 */
package us.zoom.zphone.zpbx.ui.efax.starts

import com.dortaria.universal.starts.Screens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import us.zoom.zphone.zpbx.server.CmmPBXFaxHistoryManager

/**
 * Start: the fax history page as the phone's "Fax" tab (saved as target/screens/fax-phone.png) and
 * as a tablet settings pane (fax-tablet.png), over a fax engine filled with a few faxes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaxHistoryStart {
    private fun fill() {
        CmmPBXFaxHistoryManager.reset()
        CmmPBXFaxHistoryManager.addLine("Main line", "+1 650 555 0100")
        CmmPBXFaxHistoryManager.receiveFax("+1 408 555 0142", "Acme Legal")
        // receiveFax returns the value that markRead and setFollowUp take, so each of these two
        // faxes gets its flag right after it arrives.
        CmmPBXFaxHistoryManager.receiveFax("+1 212 555 0199", "City Clinic").also { CmmPBXFaxHistoryManager.markRead(it, true) }
        CmmPBXFaxHistoryManager.receiveFax("+1 415 555 0123").also { CmmPBXFaxHistoryManager.setFollowUp(it, true) }
        CmmPBXFaxHistoryManager.addDraft("+1 650 555 0177")
    }

    private fun start(fromSettings: Boolean, name: String) {
        fill()
        val controller = Robolectric.buildActivity(FaxTabHostActivity::class.java).setup()
        val host = controller.get()
        // The tab's click listener calls showPage(false), so both branches end in showPage.
        if (fromSettings) host.showPage(true) else host.faxTab.performClick()
        ShadowLooper.idleMainLooper()
        Screens.save(host, name)
        controller.pause().stop().destroy()
    }

    @Test
    fun phone() = start(false, "fax-phone")

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun tablet() = start(true, "fax-tablet")
}
