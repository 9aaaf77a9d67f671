// Stands in for the meeting SDK (us.zoom.sdk): one chat message.
package us.zoom.sdk;

public class InMeetingChatMessage {
    final long senderUserId;
    final String content;
    final ZoomSDKChatMessageType type;

    InMeetingChatMessage(long senderUserId, String content, ZoomSDKChatMessageType type) {
        this.senderUserId = senderUserId;
        this.content = content;
        this.type = type;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public String getContent() {
        return content;
    }
}
