// Stands in for the meeting SDK (us.zoom.sdk): chat. A message to all reaches every other user of the meeting.
package us.zoom.sdk;

public class InMeetingChatController {
    private final InMeetingService service;

    public enum MobileRTCWebinarPanelistChatPrivilege {}

    InMeetingChatController(InMeetingService service) {
        this.service = service;
    }

    public MobileRTCSDKError sendChatMsgTo(InMeetingChatMessage message) {
        if (service.myUserId == 0) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        if (message == null || message.content == null || message.content.isEmpty()) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        deliver(message);
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    void deliver(InMeetingChatMessage message) {
        for (InMeetingUserInfo user : service.users.values()) {
            if (user.userId != message.senderUserId) {
                user.chatReceived.add(message.content);
            }
        }
    }
}
