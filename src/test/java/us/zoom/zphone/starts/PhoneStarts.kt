package us.zoom.zphone.starts

import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.belrozo.videobox.ptapp.PTAppProtos
import com.dortaria.universal.starts.Screens
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import us.zoom.videomeetings.R
import us.zoom.zphone.PhoneHost
import us.zoom.zphone.PhoneHost.idle
import us.zoom.zphone.server.CallSessionHelper
import us.zoom.zphone.server.CmmSIPCallManager
import us.zoom.zphone.server.SipCallInfo
import us.zoom.zphone.zpbx.ptt.CmmPttManager
import us.zoom.zphone.zpsi.ui.PSIEnhancedInCallActivity
import us.zoom.zphone.zpsi.ui.mitel.MitelInCallActivity

/** Starts of the phone parts: each signs in to the phone service as the app does and runs its part. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneStarts {
    @After
    fun signOut() = PhoneHost.signOut()

    /** Push-to-talk: a channel run driven as the embedded web app drives it; prints what the web app was sent. */
    @Test
    fun ptt() {
        val module = PhoneHost.signIn()
        module.setFeatureOption(CmmSIPCallManager.FEATURE_BIT_PTT, true)
        module.getPttService()!!.addChannel("c1", "Dispatch", false, 2)
        CmmPttManager.onAppInForeground()
        idle(1_500)
        println("PTT channels: " + CmmPttManager.getChannelList().map { it.getId() + " " + it.getName() })
        CmmPttManager.startChannel("c1", "js-start")
        idle(100)
        CmmPttManager.doOnActionDown("js-talk", "c1")
        idle(3_000)
        CmmPttManager.doOnActionUp("js-release", "c1")
        module.getPttService()!!.remoteTalk("c1", "u2", "Bob", 1_000)
        idle(1_500)
        CmmPttManager.leaveChannel("c1", "js-leave", true)
        idle(100)
        PhoneHost.web().sent.forEach { println("PTT to web app: $it") }
    }

    /** Phone web bridge: a page invites a number by phone; prints the event the page gets and the call placed. */
    @Test
    fun appBridge() {
        val hub = PhoneHost.signIn().getPhoneAppBridgeHandlerHub()!!
        CmmSIPCallManager.getInstance().setCloudPBXEnabled(true)
        val payload = """{"action":"DLAct_InviteByPhone","params":{"autoDial":true,"phoneNumber":"555-0199","phoneUserName":"Ann"}}"""
        val action = PTAppProtos.UnifyWebViewActionProto.newBuilder().setPayload(payload).build()
        println("Bridge handled: " + hub.sendAction(action.toByteArray(), "js-invite"))
        hub.getEvents().forEach { println("Bridge to page: $it") }
        println("Bridge call placed: " + CmmSIPCallManager.getInstance().getCallItemById(CallSessionHelper.getActiveCallId())?.peerNumber)
    }

    /** Mitel in-call screen for a call; end call opens the end-call menu. Saves both screens. */
    @Test
    fun mitelInCall() {
        PhoneHost.signIn()
        CmmSIPCallManager.getInstance().addCall(SipCallInfo("mitel-1", "5550123", "Front desk", true, true, SipCallInfo.STATUS_CONNECTED))
        val intent = Intent(RuntimeEnvironment.getApplication(), MitelInCallActivity::class.java)
            .putExtra(PSIEnhancedInCallActivity.ARG_CALL_ID, "mitel-1")
        val activity = Robolectric.buildActivity(MitelInCallActivity::class.java, intent).setup().get()
        Screens.save(activity, "phone-mitel-in-call")
        activity.findViewById<Button>(R.id.btnEndCall)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        Screens.save(ShadowDialog.getLatestDialog().window!!.decorView, "phone-mitel-end-call-menu")
    }
}
