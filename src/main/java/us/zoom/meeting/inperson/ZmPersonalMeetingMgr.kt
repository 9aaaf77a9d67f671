package us.zoom.meeting.inperson

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import us.zoom.meeting.inperson.controller.ZmPersonalMeetingPageController

/**
 * Holds the in-person meeting that is on: the engine's meeting API and the page controller that the
 * engine's callbacks go to. The page starts it once it has built its controller and finishes it.
 */
object ZmPersonalMeetingMgr {
    private var meetingApi: ZmPersonalMeetingApi? = null
    private var pageController: ZmPersonalMeetingPageController? = null
    private var onFinish: (() -> Unit)? = null

    @JvmStatic
    fun getMeetingApi(): ZmPersonalMeetingApi? = meetingApi

    /** The controller of the page on screen, which receives the engine's callbacks. */
    @JvmStatic
    fun getPageController(): ZmPersonalMeetingPageController? = pageController

    /** Starts a meeting with [api] for the page of [controller]; [finish] closes that page. */
    fun startPersonalMeeting(api: ZmPersonalMeetingApi, controller: ZmPersonalMeetingPageController, finish: () -> Unit) {
        meetingApi = api
        pageController = controller
        onFinish = finish
    }

    /** Ends the meeting's session here: callbacks stop, the API is let go and the page is closed. */
    @JvmStatic
    fun finishPersonalMeeting() {
        val finish = onFinish
        meetingApi?.listenToCallbacks(false)
        meetingApi = null
        pageController = null
        onFinish = null
        finish?.invoke()
    }

    /** Runs [block] now when on the main thread, else posts it to the main thread in [scope]. */
    fun runOnMainThread(scope: CoroutineScope, block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            scope.launch(Dispatchers.Main) { block() }
        }
    }
}
