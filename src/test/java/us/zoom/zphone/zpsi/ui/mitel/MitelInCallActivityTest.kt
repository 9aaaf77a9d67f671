/*
 * Robolectric tests for MitelInCallActivity's end-call button. open() adds a SipCallInfo to
 * CmmSIPCallManager and launches the activity with that call's id under ARG_CALL_ID. The tests
 * then check the peer name shown, whether the call is gone from the manager, whether the activity
 * is finishing and, for one call, the last ZpbxCallReporter entry.
 */
package us.zoom.zphone.zpsi.ui.mitel

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import us.zoom.videomeetings.R
import us.zoom.zphone.server.CmmSIPCallManager
import us.zoom.zphone.server.SipCallInfo
import us.zoom.zphone.zpbx.ZpbxCallReporter
import us.zoom.zphone.zpsi.ui.PSIEnhancedInCallActivity

@RunWith(RobolectricTestRunner::class)
class MitelInCallActivityTest {
    private val calls = CmmSIPCallManager.getInstance()

    private fun open(call: SipCallInfo): MitelInCallActivity {
        calls.addCall(call)
        val intent = Intent(RuntimeEnvironment.getApplication(), MitelInCallActivity::class.java)
            .putExtra(PSIEnhancedInCallActivity.ARG_CALL_ID, call.callId)
        return Robolectric.buildActivity(MitelInCallActivity::class.java, intent).setup().get()
    }

    @Test
    fun endCallShowsTheMenuWhenTheCallAllowsIt() {
        // Unlike the calls in the other test, this one has its fifth argument true, and here End
        // call opens a dialog instead of finishing.
        val activity = open(SipCallInfo("m-1", "5550123", "Front desk", false, true, SipCallInfo.STATUS_CONNECTED))
        assertEquals("Front desk", activity.findViewById<TextView>(R.id.txtPeerName)!!.text)
        activity.findViewById<TextView>(R.id.btnEndCall)!!.performClick()
        // Runs the work queued on the main looper so that the click's effects are in place before
        // the activity and latest dialog are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // Choosing item 0 ends the call: the call is then gone from the manager and the activity
        // finishes.
        shadowOf(menu).clickOnItem(0)
        assertNull(calls.getCallItemById("m-1"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun endCallHangsUpAndReportsThirdPartyCalls() {
        val plain = open(SipCallInfo("m-2", "5550124", "", false, false, SipCallInfo.STATUS_CONNECTED))
        // With an empty display name, the number is shown as the peer name.
        assertEquals("5550124", plain.findViewById<TextView>(R.id.txtPeerName)!!.text)
        plain.findViewById<TextView>(R.id.btnEndCall)!!.performClick()
        assertTrue(plain.isFinishing)

        // Only this call has its fourth argument true, and only this one is checked for a report.
        val thirdParty = open(SipCallInfo("m-3", "5550125", "Sales", true, false, SipCallInfo.STATUS_CONNECTED))
        thirdParty.findViewById<TextView>(R.id.btnEndCall)!!.performClick()
        assertNull(calls.getCallItemById("m-3"))
        // The whole report string is compared, trailing space included, so any change in its
        // format fails here.
        assertEquals("m-3 4 true ", ZpbxCallReporter.reports.last())
        assertTrue(thirdParty.isFinishing)
    }
}
