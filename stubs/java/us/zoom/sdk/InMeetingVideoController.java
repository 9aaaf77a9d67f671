// Stands in for the meeting SDK (us.zoom.sdk): the local user's video and the pinned video.
package us.zoom.sdk;

public class InMeetingVideoController {
    private final InMeetingService service;
    long pinnedUserId;

    InMeetingVideoController(InMeetingService service) {
        this.service = service;
    }

    /**
     * Only flips videoOn and notifies listeners when the state changes; no camera is opened or
     * closed, unlike the real SDK.
     */
    public MobileRTCSDKError muteMyVideo(boolean mute) {
        InMeetingUserInfo me = service.me();
        if (me == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        if (me.videoOn == mute) {
            me.videoOn = !mute;
            InMeetingServiceListener.VideoStatus status = mute ? InMeetingServiceListener.VideoStatus.Video_OFF
                    : InMeetingServiceListener.VideoStatus.Video_ON;
            service.fire(l -> l.onUserVideoStatusChanged(me.userId, status));
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    /** 0 when nobody is pinned or the pinned user left. */
    public long getPinnedUser() {
        return service.users.containsKey(pinnedUserId) ? pinnedUserId : 0;
    }

    public MobileRTCSDKError pinVideo(boolean pin, long userId) {
        if (service.myUserId == 0) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        if (!service.users.containsKey(userId)) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        pinnedUserId = pin ? userId : 0;
        service.fire(l -> l.onActiveVideoUserChanged(userId));
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }
}
