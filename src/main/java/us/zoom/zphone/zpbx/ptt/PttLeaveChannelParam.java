package us.zoom.zphone.zpbx.ptt;

/** What a leave request carries. */
public class PttLeaveChannelParam {
    private final String channelId;
    private final String jsCallId;
    private final boolean needRemoveNotification;

    public PttLeaveChannelParam(String channelId, String jsCallId, boolean needRemoveNotification) {
        this.channelId = channelId;
        this.jsCallId = jsCallId;
        this.needRemoveNotification = needRemoveNotification;
    }

    public String getChannelId() { return channelId; }
    public String getJsCallId() { return jsCallId; }
    public boolean getNeedRemoveNotification() { return needRemoveNotification; }

    @Override
    public String toString() {
        return "PttLeaveChannelParam{channelId=" + channelId + ", jsCallId=" + jsCallId
                + ", needRemoveNotification=" + needRemoveNotification + "}";
    }
}
