// Stands in for the meeting SDK (us.zoom.sdk): builds a chat message from the local user.
package us.zoom.sdk;

public class ChatMessageBuilder {
    private ZoomSDKChatMessageType type = ZoomSDKChatMessageType.ZoomSDKChatMessageType_To_All;
    private String content;

    public ChatMessageBuilder setMessageType(ZoomSDKChatMessageType type) {
        this.type = type;
        return this;
    }

    public ChatMessageBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public InMeetingChatMessage build() {
        return new InMeetingChatMessage(ZoomSDK.getInstance().getInMeetingService().getMyUserID(), content, type);
    }
}
