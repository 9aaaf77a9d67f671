package us.zoom.meeting.inperson.starts

import android.content.Intent
import android.os.Bundle
import us.zoom.component.sdk.meetingsdk.api.meeting.ConfContextApi
import us.zoom.meeting.inperson.ZmPersonalMeetingApi
import us.zoom.meeting.inperson.ZmPersonalMeetingMgr
import us.zoom.meeting.inperson.controller.ZmPersonalMeetingPageController
import us.zoom.uicommon.activity.ZMActivity

/**
 * Host of the in-person meeting page, doing the page's part: builds the controller from the app
 * context and a ConfContextApi, starts the meeting with the engine API (stand-in) and takes the
 * controller through onPrepare/onShow; forwards results, intents, permission results, home presses
 * and its own lifecycle (it is the app's only activity, so its stop is the last one).
 */
class InPersonHostActivity : ZMActivity() {
    lateinit var controller: ZmPersonalMeetingPageController
    lateinit var api: ZmPersonalMeetingApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val confContext = ConfContextApi()
        controller = ZmPersonalMeetingPageController(applicationContext, confContext)
        api = ZmPersonalMeetingApi(applicationContext, confContext)
        api.confActivity = javaClass
        ZmPersonalMeetingMgr.startPersonalMeeting(api, controller) { finish() }
        controller.initialize()
        controller.onPrepare()
        controller.onAddToScreen(this)
    }

    override fun onStart() {
        super.onStart()
        controller.onShow()
    }

    override fun onResume() {
        super.onResume()
        controller.onActivityResumed(this)
    }

    override fun onPause() {
        super.onPause()
        controller.onActivityPaused(this)
    }

    override fun onStop() {
        super.onStop()
        controller.onActivityStopped(this)
        controller.onHide()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        controller.onHomePress(this, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        controller.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        controller.onNewIntent(this, intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        controller.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        controller.uninitF2FUi(this)
        controller.uninitialize()
        controller.onDestroy()
        super.onDestroy()
    }
}
