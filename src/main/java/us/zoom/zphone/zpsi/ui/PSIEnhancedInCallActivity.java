package us.zoom.zphone.zpsi.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;
import us.zoom.zphone.server.CmmSIPCallManager;
import us.zoom.zphone.server.SipCallInfo;

/**
 * The in-call screen of a call through a third-party phone system (PSI): who is on the call and the end-call
 * button. Opened with the call id in {@link #ARG_CALL_ID}; closes when ending the call says so.
 */
public class PSIEnhancedInCallActivity extends ZMActivity {
    public static final String ARG_CALL_ID = "callId";
    /** endCallType of a call the user ends with the button. */
    public static final int END_CALL_TYPE_USER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String callId = getIntent().getStringExtra(ARG_CALL_ID);
        SipCallInfo call = callId == null ? null : CmmSIPCallManager.getInstance().getCallItemById(callId);
        if (call == null) {
            finish();
            return;
        }
        setContentView(R.layout.zm_psi_in_call);
        String name = call.getPeerName();
        ((TextView) findViewById(R.id.txtPeerName)).setText(TextUtils.isEmpty(name) ? call.getPeerNumber() : name);
        ((TextView) findViewById(R.id.txtPeerNumber)).setText(call.getPeerNumber());
        findViewById(R.id.btnEndCall).setOnClickListener(v -> {
            if (onClickEndCall(callId, END_CALL_TYPE_USER)) {
                finish();
            }
        });
    }

    /** Ends the call; true when it has ended and the screen may close. */
    protected boolean onClickEndCall(String callId, int endCallType) {
        return CmmSIPCallManager.getInstance().hangupCall(callId, endCallType);
    }
}
