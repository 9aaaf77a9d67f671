/*
 * Overrides end-call handling so that a connected call allowing the end-call menu opens a context
 * menu instead of hanging up. Third-party calls are hung up and their result reported, and other
 * calls are hung up directly. Returns whether a hangup succeeded.
 */
package us.zoom.zphone.zpsi.ui.mitel;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.libtools.utils.SafeStringUtils;
import us.zoom.videomeetings.R;
import us.zoom.zphone.server.CmmSIPCallManager;
import us.zoom.zphone.server.SipCallInfo;
import us.zoom.zphone.zpbx.ZpbxCallReporter;
import us.zoom.zphone.zpsi.ui.PSIEnhancedInCallActivity;

/**
 * MitelInCallActivity - Handles In-Call operations for Mitel PSI
 */
public class MitelInCallActivity extends PSIEnhancedInCallActivity {
    private static final String TAG = "MitelInCallActivity";

    @Override
    protected boolean onClickEndCall(String callId, int endCallType) {
        // An empty or null id, or an id the call manager does not know, returns false without
        // hanging up.
        if (SafeStringUtils.isEmptyOrNull(callId)) {
            return false;
        }
        CmmSIPCallManager callManager = CmmSIPCallManager.getInstance();
        SipCallInfo callInfo = callManager.getCallItemById(callId);
        if (callInfo == null) {
            return false;
        }

        // Show the end-call context menu instead of ending the call directly
        if (callInfo.canShowEndCallMenu() && callInfo.getCallStatus() == SipCallInfo.STATUS_CONNECTED) {
            MitelEndCallContextMenuDialog.Companion.show(
                    MitelInCallActivity.this,
                    MitelInCallActivity.this.getSupportFragmentManager(),
                    callId);
            // Returns false because no hangup has happened yet.
            return false;
        }

        // Third-party calls report the end-call result
        if (callInfo.isThirdPartyCall()) {
            boolean success = callManager.hangupCall(callId, endCallType);
            // The reason stays empty on success or when no application context exists.
            String failedReason = "";
            if (!success) {
                    if (ZmBaseApplication.getContext() != null) {
                    failedReason = ZmBaseApplication.getContext().getString(R.string.zm_third_party_res_endCall_failed_410246);
                    }
            }
            // Reports the same success flag this method returns.
            ZpbxCallReporter.INSTANCE.reportCallResult(callId, 4, success, !success ? failedReason : "");
            return success;
        }
        return callManager.hangupCall(callId, endCallType);
    }
}
