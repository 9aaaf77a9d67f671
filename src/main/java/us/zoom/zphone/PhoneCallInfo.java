package us.zoom.zphone;

import com.belrozo.videobox.ptapp.PhoneProtos;

/** What an outgoing phone call is placed with. */
public class PhoneCallInfo {
    /** Call types: 1 a dialled call, 3 a call that invites the callee into a meeting (the new invite flow). */
    public static final int CALL_TYPE_INVITE_TO_MEETING = 3;
    /** SIP call types the engine places. */
    public static final int SIP_CALL_TYPE_NORMAL = 1;
    public static final int SIP_CALL_TYPE_MEETING_INVITE = 2;

    private String peerName;
    private String peerDisplayName;
    private String peerNumber;
    private String callerId;
    private PhoneProtos.PbxPlatformUserDataProto userData;
    private int callType;
    private int locationType;
    private String location;
    private int callMode;

    public void setPeerName(String peerName) { this.peerName = peerName; }
    public String getPeerDisplayName() { return peerDisplayName; }
    public void setPeerDisplayName(String name) { peerDisplayName = name; }
    public String getPeerNumber() { return peerNumber; }
    public void setPeerNumber(String peerNumber) { this.peerNumber = peerNumber; }
    public void setCallerId(String callerId) { this.callerId = callerId; }
    public void setUserData(PhoneProtos.PbxPlatformUserDataProto userData) { this.userData = userData; }
    public void setCallType(int callType) { this.callType = callType; }
    public void setLocationType(int locationType) { this.locationType = locationType; }
    public void setLocation(String location) { this.location = location; }
    public void setCallMode(int callMode) { this.callMode = callMode; }

    /** The SIP call type the engine places for this call type. */
    public int getSipCallType() {
        return callType == CALL_TYPE_INVITE_TO_MEETING ? SIP_CALL_TYPE_MEETING_INVITE : SIP_CALL_TYPE_NORMAL;
    }
}
