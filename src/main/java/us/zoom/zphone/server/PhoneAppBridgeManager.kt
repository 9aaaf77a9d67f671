/*
 * Turns a web-view action proto into an outgoing phone call and reports the outcome back through
 * the PBX module's handler hub. handleAction reads the JSON payload, and only the invite-by-phone
 * action goes further. For that action it checks that cloud PBX is enabled, resolves the JS call
 * id, and requires autoDial, a phone number and a caller id owned by this user. It then builds a
 * PhoneCallInfo and places the call. Once the main service is found, every exit goes through
 * sendResult, which maps the action to an event name and posts the jsCallId with a return code.
 * The hub is fetched again on each use, so this object holds no state of its own.
 */
package us.zoom.zphone.server

import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.ptapp.PhoneProtos
import org.json.JSONObject
import us.zoom.bridge.ServiceBridge
import us.zoom.core.helper.ZmLogger
import us.zoom.libtools.ZmBaseApplication
import us.zoom.libtools.utils.SafeStringUtils
import us.zoom.module.api.IMainService
import us.zoom.videomeetings.R
import us.zoom.zmsg.appbridge.AppBridgeConstants
import us.zoom.zphone.PhoneCallInfo
import us.zoom.zphone.utils.CallInfoUtils
import us.zoom.zphone.utils.pbx.PbxNumberUtils
import us.zoom.zphone.zpbx.CmmSIPLocationManager
import us.zoom.zphone.zpbx.CmmSIPModuleManager

object PhoneAppBridgeManager {
    private const val TAG = "IPhoneAppBridgeManager"

    /**
     * Looked up fresh on every use. When the PBX module is absent this returns null, so sink
     * changes and results are silently dropped.
     */
    private fun getHandlerHub(): IPhoneAppBridgeHandlerHub? {
        return CmmSIPModuleManager.getInstance().getPbxModule()?.getPhoneAppBridgeHandlerHub()
    }

    /**
     * Nothing is set up or torn down here; the hub is only fetched when needed by getHandlerHub.
     */
    fun init() {
    }

    fun release() {
    }

    fun removeEventSink() {
        ZmLogger.info(TAG, "[removeEventSink]")
        getHandlerHub()?.removeEventSink()
    }

    fun setEventSink() {
        ZmLogger.info(TAG, "[setEventSink]")
        getHandlerHub()?.setEventSink()
    }

    /**
     * Returns true only when an invite-by-phone call is started with CALL_PEER_OK. An empty
     * jsCallId is replaced by the payload's own jsCallId, but only for the invite action; other
     * actions keep the given value.
     */
    fun handleAction(
        actionData: PTAppProtos.UnifyWebViewActionProto?,
        jsCallId: String
    ): Boolean {
        var tmpJsCallId = jsCallId

        var result = false
        val service = ServiceBridge.getInstance().getService(IMainService::class.java) ?: return result;
        // With no action there is no action string yet, so mapActionToEvent gets an empty string
        // and the event name is empty.
        if (actionData == null) {
            ZmLogger.error(TAG, "[OnActionReceived],action is null")
            sendResult(
                false,
                3,
                "",
                SafeStringUtils.safeString(tmpJsCallId),
                AppBridgeConstants.RETURN_CODE_INVALID_PARAM
            )
            return result
        }

        val payload = actionData.payload
        if (SafeStringUtils.isEmptyOrNull(payload)) {
            ZmLogger.error(TAG, "[OnActionReceived],payload is empty")
            sendResult(
                false,
                3,
                "",
                SafeStringUtils.safeString(tmpJsCallId),
                AppBridgeConstants.RETURN_CODE_INVALID_PARAM
            )
            return result
        }

        // Malformed JSON throws JSONException out of this method. A missing "action" gives an
        // empty string from optString, which skips the invite block and falls through to the
        // generic failure below.
        val payloadJson = JSONObject(payload)
        val payloadAction = payloadJson.optString("action")
        if (SafeStringUtils.isSameString(payloadAction, "DLAct_InviteByPhone")) {
            // This is checked before the jsCallId fallback, so a disabled PBX is reported with the
            // caller's original jsCallId, which may be empty.
            if (!CmmSIPCallManager.getInstance().isCloudPBXEnabled()) {
                // 未开通zphone
                ZmLogger.error(TAG, "[OnActionReceived],!isCloudPBXEnabled")
                sendResult(
                    false,
                    3,
                    SafeStringUtils.safeString(payloadAction),
                    SafeStringUtils.safeString(tmpJsCallId),
                    AppBridgeConstants.RETURN_CODE_FAILED
                )
                return result
            }

            if (SafeStringUtils.isEmptyOrNull(tmpJsCallId)) {
                tmpJsCallId = payloadJson.optString("jsCallId", "")
                if (SafeStringUtils.isEmptyOrNull(tmpJsCallId)) {
                    ZmLogger.error(TAG, "[OnActionReceived],jsCallId is empty")
                    sendResult(
                        false,
                        3,
                        SafeStringUtils.safeString(payloadAction),
                        SafeStringUtils.safeString(tmpJsCallId),
                        AppBridgeConstants.RETURN_CODE_INVALID_PARAM
                    )
                    return result
                }
            }
            val params = payloadJson.optJSONObject("params")
            // A missing params object and a missing or false autoDial are both rejected here. Past
            // this check params is known to be non-null.
            val autoDial = params?.optBoolean("autoDial", false)
            if (autoDial != true) {
                ZmLogger.error(TAG, "[OnActionReceived],$autoDial")
                sendResult(
                    false,
                    3,
                    SafeStringUtils.safeString(payloadAction),
                    SafeStringUtils.safeString(tmpJsCallId),
                    AppBridgeConstants.RETURN_CODE_INVALID_PARAM
                )
                return result
            }

            // 要拨打的号码
            val phone = params?.optString("phoneNumber")
            if (SafeStringUtils.isEmptyOrNull(phone)) {
                ZmLogger.error(TAG, "[OnActionReceived],phoneNumber is empty")
                sendResult(
                    false,
                    3,
                    SafeStringUtils.safeString(payloadAction),
                    SafeStringUtils.safeString(tmpJsCallId),
                    AppBridgeConstants.RETURN_CODE_INVALID_PARAM
                )
                return result
            }

            // 自己的归属号码
            var callerId = params?.optString("callerId")
            // The number is normalized before the ownership check, so the check sees the
            // normalized form. An empty callerId skips the check entirely and is passed on
            // unchanged.
            if (!SafeStringUtils.isEmptyOrNull(callerId)) {
                callerId = PbxNumberUtils.normalizeNumber(callerId)
            }
            // A non-empty caller id that this user does not own shows an error dialog, but only if
            // an app context exists. It is also reported as an invalid parameter.
            if (!SafeStringUtils.isEmptyOrNull(callerId) && !CallerIdManager.getInstance().isMyCallerId(callerId)) {
                ZmLogger.error(TAG, "[OnActionReceived],not my callerId")
                // 显示
                val context = ZmBaseApplication.getAppContext()
                context?.let {
                    CmmSIPCallManager.getInstance().showErrorMessage(
                        it.getString(R.string.zm_title_error),
                        it.getString(R.string.zm_caller_id_invalid_940495)
                    )
                }
                sendResult(
                    false,
                    3,
                    SafeStringUtils.safeString(payloadAction),
                    SafeStringUtils.safeString(tmpJsCallId),
                    AppBridgeConstants.RETURN_CODE_INVALID_PARAM
                )
                return result
            }

            // 被叫人的名称
            val peerName = params?.optString("phoneUserName")
            val phoneCallInfo = PhoneCallInfo()
            phoneCallInfo.setPeerName(peerName)
            phoneCallInfo.setCallerId(callerId)
            phoneCallInfo.setPeerDisplayName(peerName)
            phoneCallInfo.setPeerNumber(phone)

            // Tags the call in its user data as an invite-by-phone call.
            phoneCallInfo.setUserData(
                PhoneProtos.PbxPlatformUserDataProto.newBuilder().setCallPeer(
                    PhoneProtos.PbxPlatformCallPeerProto.newBuilder().setIsInviteByPhone(true)
                        .build()
                ).build()
            )

            // Which call type is used depends on the main service's new-flow flag.
            if (service.isInviteZoomPhoneNewFlowEnabled) {
                phoneCallInfo.setCallType(PhoneCallInfo.CALL_TYPE_INVITE_TO_MEETING)
            } else {
                phoneCallInfo.setCallType(1)
            }

            val callSIPType = phoneCallInfo.getSipCallType()
            // The location type is set whenever the SIP call type requires it, but a location is
            // attached only when one is available. So a call can go out with a location type and
            // no location.
            if (CallInfoUtils.requiresLocation(callSIPType)) {
                phoneCallInfo.setLocationType(1)

                if (CmmSIPLocationManager.getInstance().isLocationAvailable()) {
                    phoneCallInfo.setLocation(CmmSIPLocationManager.getInstance().getLocation())
                }
            }

            phoneCallInfo.setCallMode(CmmSIPCallManager.getInstance().getCallMode())

            // Any return value other than CALL_PEER_OK leaves result false, which sends
            // RETURN_CODE_FAILED.
            val callPeer = CmmSIPCallManager.getInstance().callPeer(phoneCallInfo)
            ZmLogger.info(TAG, "[OnActionReceived]callPeer:%d", callPeer)
            if (callPeer == CmmSIPCallManager.CALL_PEER_OK) {
                result = true
            }
        }
        // Actions other than invite-by-phone also reach this point. They skip the block, so result
        // stays false and they get RETURN_CODE_FAILED with an empty event name.
        sendResult(
            result,
            3,
            SafeStringUtils.safeString(payloadAction),
            SafeStringUtils.safeString(tmpJsCallId),
            if (result) AppBridgeConstants.RETURN_CODE_SUCCESS else AppBridgeConstants.RETURN_CODE_FAILED
        )
        return result
    }

    /**
     * serviceType and the event name are passed as separate arguments to notifyEvent. Only
     * jsCallId and returnCode go into the JSON body, for example
     * {"jsCallId":"abc","returnCode":<code>}.
     */
    private fun sendResult(
        result: Boolean,
        serviceType: Int,
        payloadAction: String?,
        jsCallId: String?,
        returnCode: Int
    ) {
        val strEvent =
            mapActionToEvent(payloadAction)
        val eventJson = JSONObject()
        eventJson.put("jsCallId", jsCallId)
        eventJson.put("returnCode", returnCode)
        getHandlerHub()?.notifyEvent(serviceType, strEvent, eventJson.toString())
    }

    /**
     * Only the invite action has an event name. Anything else, including null or an empty string,
     * maps to an empty string.
     */
    private fun mapActionToEvent(
        payloadAction: String?
    ): String {
        return if (SafeStringUtils.isSameString(payloadAction, "DLAct_InviteByPhone")) {
            "DLEv_InviteByPhone"
        } else {
            ""
        }
    }
}
