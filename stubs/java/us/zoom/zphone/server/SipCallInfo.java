package us.zoom.zphone.server;

// Stand-in for a call item of the phone engine (native): one call as the engine reports it.
public class SipCallInfo {
    /** Call status 0: the call is connected. */
    public static final int STATUS_CONNECTED = 0;

    private final String callId;
    private final String peerNumber;
    private final String peerName;
    private final boolean thirdPartyCall;
    private final boolean endCallMenu;
    private final int callStatus;

    /**
     * @param thirdPartyCall a call of a third-party phone system (PSI) whose results are reported
     * @param endCallMenu the phone system offers a menu of ways to end the call
     */
    public SipCallInfo(String callId, String peerNumber, String peerName, boolean thirdPartyCall, boolean endCallMenu,
                       int callStatus) {
        this.callId = callId;
        this.peerNumber = peerNumber;
        this.peerName = peerName;
        this.thirdPartyCall = thirdPartyCall;
        this.endCallMenu = endCallMenu;
        this.callStatus = callStatus;
    }

    public String getCallId() { return callId; }
    public String getPeerNumber() { return peerNumber; }
    public String getPeerName() { return peerName; }
    public boolean isThirdPartyCall() { return thirdPartyCall; }
    public boolean canShowEndCallMenu() { return endCallMenu; }
    public int getCallStatus() { return callStatus; }
}
