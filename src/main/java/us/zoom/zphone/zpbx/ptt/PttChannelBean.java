package us.zoom.zphone.zpbx.ptt;

/** A push-to-talk channel as the app keeps it: what the SDK reports plus the local progress of start/join/talk. */
public class PttChannelBean {
    private final String id;
    private final String name;
    private final boolean autoJoin;
    private int activeMemberCount;
    private boolean started;
    private boolean joined;
    private boolean talking;
    private boolean micGranted;
    private PttStartChannelEvent startEvent;
    private PttJoinChannelEvent joinEvent;
    private String startJsCallId;
    private String micJsCallId;
    private String leaveJsCallId;
    private String releaseMicJsCallId;

    public PttChannelBean(String id, String name, boolean autoJoin, int activeMemberCount) {
        this.id = id;
        this.name = name;
        this.autoJoin = autoJoin;
        this.activeMemberCount = activeMemberCount;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public boolean isAutoJoin() { return autoJoin; }
    public int getActiveMemberCount() { return activeMemberCount; }
    public void setActiveMemberCount(int count) { activeMemberCount = count; }
    public void setStarted(boolean started) { this.started = started; }
    public void setJoined(boolean joined) { this.joined = joined; }
    public void setTalking(boolean talking) { this.talking = talking; }
    public void setMicGranted(boolean micGranted) { this.micGranted = micGranted; }
    public PttStartChannelEvent getStartEvent() { return startEvent; }
    public void setStartEvent(PttStartChannelEvent event) { startEvent = event; }
    public PttJoinChannelEvent getJoinEvent() { return joinEvent; }
    public void setJoinEvent(PttJoinChannelEvent event) { joinEvent = event; }
    public String getStartJsCallId() { return startJsCallId; }
    public void setStartJsCallId(String id) { startJsCallId = id; }
    public String getMicJsCallId() { return micJsCallId; }
    public void setMicJsCallId(String id) { micJsCallId = id; }
    public String getLeaveJsCallId() { return leaveJsCallId; }
    public void setLeaveJsCallId(String id) { leaveJsCallId = id; }
    public String getReleaseMicJsCallId() { return releaseMicJsCallId; }
    public void setReleaseMicJsCallId(String id) { releaseMicJsCallId = id; }

    /** Drops the local session state; pending web call ids are answered by their own results. */
    public void reset() {
        started = false;
        joined = false;
        talking = false;
        micGranted = false;
        startEvent = null;
        joinEvent = null;
    }
}
