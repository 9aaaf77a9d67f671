package us.zoom.zphone.utils

import us.zoom.zphone.PhoneCallInfo

object CallInfoUtils {
    /** A call the user dials carries the emergency location; a meeting invite is placed for the meeting. */
    @JvmStatic
    fun requiresLocation(sipCallType: Int) = sipCallType == PhoneCallInfo.SIP_CALL_TYPE_NORMAL
}
