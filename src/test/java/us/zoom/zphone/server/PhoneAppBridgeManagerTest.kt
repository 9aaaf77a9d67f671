/*
 * Drives the phone app-bridge hub with InviteByPhone actions wrapped in a UnifyWebViewActionProto.
 * Each test checks three results together: the Boolean that sendAction returns, the events the hub
 * queued for the page, and the jsCallIds that PhoneServiceIActionHandlerUI passed to the
 * registered listener. Each test signs in with cloud PBX enabled and one caller ID of the user's
 * own, so a test changes only the condition it probes. The After step unregisters the listener
 * before signing out so that it does not receive actions from later tests.
 */
package us.zoom.zphone.server

import com.belrozo.videobox.ptapp.PTAppProtos
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import us.zoom.core.interfaces.IListener
import us.zoom.zphone.PhoneHost

/** A page's app-bridge action, handed by the engine (native stand-in) to PhoneServiceIActionHandlerUI. */
@RunWith(RobolectricTestRunner::class)
class PhoneAppBridgeManagerTest {
    /**
     * Records every jsCallId the UI handler forwards, in arrival order, including refused and
     * empty ones.
     */
    private val heard = mutableListOf<String>()
    private val listener = object : PhoneServiceIActionHandlerUI.PhoneServiceIActionHandler, IListener {
        override fun onActionReceived(action: PTAppProtos.UnifyWebViewActionProto?, jsCallId: String) {
            heard += jsCallId
        }
    }
    private lateinit var hub: IPhoneAppBridgeHandlerHub

    @Before
    fun signIn() {
        hub = PhoneHost.signIn().getPhoneAppBridgeHandlerHub()!!
        PhoneServiceIActionHandlerUI.getInstance().addListener(listener)
        CmmSIPCallManager.getInstance().setCloudPBXEnabled(true)
        // This is the user's only caller ID. The success test passes it without spaces, and the
        // js-e case passes a number that is not in this list.
        CallerIdManager.getInstance().addMyCallerId("+1 555 0100")
    }

    @After
    fun signOut() {
        PhoneServiceIActionHandlerUI.getInstance().removeListener(listener)
        PhoneHost.signOut()
    }

    private fun send(jsCallId: String, params: String): Boolean {
        // Every call sends the same action name and only the params JSON varies; params must parse
        // as a JSON object or JSONObject throws before anything is sent.
        val payload = JSONObject().put("action", "DLAct_InviteByPhone").put("params", JSONObject(params)).toString()
        val action = PTAppProtos.UnifyWebViewActionProto.newBuilder().setPayload(payload).build()
        return hub.sendAction(action.toByteArray(), jsCallId)
    }

    private fun event(jsCallId: String, returnCode: Int) =
        "3 DLEv_InviteByPhone {\"jsCallId\":\"$jsCallId\",\"returnCode\":$returnCode}"

    @Test
    fun inviteByPhonePlacesTheCallAndReplies() {
        // Formatting is stripped from the number before dialing: "+1 (555) 0199" becomes
        // "+15550199", as the peerNumber check below shows.
        assertTrue(send("js-1", """{"autoDial":true,"phoneNumber":"+1 (555) 0199","callerId":"+15550100","phoneUserName":"Ann"}"""))

        val call = CmmSIPCallManager.getInstance().getCallItemById(CallSessionHelper.getActiveCallId())
        assertEquals("+15550199", call.peerNumber)
        assertEquals("Ann", call.peerName)
        assertEquals(listOf(event("js-1", 0)), hub.getEvents())
        assertEquals(listOf("js-1"), heard)
    }

    @Test
    fun eachCheckedMistakeRepliesWithItsFailure() {
        val dial = """"autoDial":true,"phoneNumber":"5550199""""
        // With cloud PBX off the reply carries code 1. Each later refusal (empty jsCallId,
        // autoDial false, no phoneNumber, a caller ID not in the user's list) carries code 2, and
        // none of them places a call.
        CmmSIPCallManager.getInstance().setCloudPBXEnabled(false)
        assertFalse(send("js-a", "{$dial}"))
        CmmSIPCallManager.getInstance().setCloudPBXEnabled(true)
        assertFalse(send("", "{$dial}"))
        assertFalse(send("js-c", """{"autoDial":false,"phoneNumber":"5550199"}"""))
        assertFalse(send("js-d", """{"autoDial":true}"""))
        assertFalse(send("js-e", """{$dial,"callerId":"5550111"}"""))

        // Only the foreign caller ID case shows a toast here; it is the last send, so its text is
        // the latest toast.
        assertEquals("Error: This caller ID is not one of your numbers.", ShadowToast.getTextOfLatestToast())
        assertNull(CallSessionHelper.getActiveCallId())
        assertEquals(listOf(event("js-a", 1), event("", 2), event("js-c", 2), event("js-d", 2), event("js-e", 2)), hub.getEvents())
        assertEquals(listOf("js-a", "", "js-c", "js-d", "js-e"), heard)
    }
}
