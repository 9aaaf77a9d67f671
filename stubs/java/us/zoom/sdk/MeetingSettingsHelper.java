// Stands in for the meeting SDK (us.zoom.sdk): meeting settings. Each setting is kept under its setter's name;
// joining reads auto-connect VoIP, mute microphone and turn-off video, the meeting views read the gallery ones.
package us.zoom.sdk;

import java.util.HashMap;
import java.util.Map;

public class MeetingSettingsHelper {
    private final Map<String, Object> settings = new HashMap<>();
    CustomizedNotificationData notificationData;
    InMeetingNotificationHandle notificationHandle;

    boolean is(String name, boolean unset) {
        Object value = settings.get(name);
        return value instanceof Boolean ? (Boolean) value : unset;
    }

    int number(String name, int unset) {
        Object value = settings.get(name);
        return value instanceof Integer ? (Integer) value : unset;
    }

    /**
     * Stores the value only; unlike the real SDK, where a setter takes effect inside the SDK, a
     * setting here acts only where code reads it back through is or number under the setter's
     * name.
     */
    private void set(String name, Object value) {
        settings.put(name, value);
    }

    public void setCustomizedNotificationData(CustomizedNotificationData data, InMeetingNotificationHandle handle) {
        notificationData = data;
        notificationHandle = handle;
    }

    public void setAutoConnectVoIPWhenJoinMeeting(boolean b) {
        set("setAutoConnectVoIPWhenJoinMeeting", b);
    }

    public void setMuteMyMicrophoneWhenJoinMeeting(boolean b) {
        set("setMuteMyMicrophoneWhenJoinMeeting", b);
    }

    public void setTurnOffMyVideoWhenJoinMeeting(boolean b) {
        set("setTurnOffMyVideoWhenJoinMeeting", b);
    }

    public void disableShowVideoPreviewWhenJoinMeeting(boolean b) {
        set("disableShowVideoPreviewWhenJoinMeeting", b);
    }

    public void disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(boolean b) {
        set("disableAutoShowSelectJoinAudioDlgWhenJoinMeeting", b);
    }

    public void setAlwaysShowMeetingToolbarEnabled(boolean b) {
        set("setAlwaysShowMeetingToolbarEnabled", b);
    }

    public void disableCopyMeetingUrl(boolean b) {
        set("disableCopyMeetingUrl", b);
    }

    public void hideAnnotationInScreenShareToolbar(boolean b) {
        set("hideAnnotationInScreenShareToolbar", b);
    }

    public void hideStopShareInScreenShareToolbar(boolean b) {
        set("hideStopShareInScreenShareToolbar", b);
    }

    public void setGalleryVideoViewDisabled(boolean b) {
        set("setGalleryVideoViewDisabled", b);
    }

    public void setNoUserJoinOrLeaveTipEnabled(boolean b) {
        set("setNoUserJoinOrLeaveTipEnabled", b);
    }

    public void enableForceAutoStartMyVideoWhenJoinMeeting(boolean b) {
        set("enableForceAutoStartMyVideoWhenJoinMeeting", b);
    }

    public void enableForceAutoStopMyVideoWhenJoinMeeting(boolean b) {
        set("enableForceAutoStopMyVideoWhenJoinMeeting", b);
    }

    public void enable720p(boolean b) {
        set("enable720p", b);
    }

    public void disableChatUI(boolean b) {
        set("disableChatUI", b);
    }

    public void hiddenPoll(boolean b) {
        set("hiddenPoll", b);
    }

    public void hiddenQA(boolean b) {
        set("hiddenQA", b);
    }

    public void setHideNoVideoUsersEnabled(boolean b) {
        set("setHideNoVideoUsersEnabled", b);
    }

    public void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean b) {
        set("setSwitchVideoLayoutAccordingToUserCountEnabled", b);
    }

    public void setSwitchVideoLayoutUserCountThreshold(int n) {
        set("setSwitchVideoLayoutUserCountThreshold", n);
    }

    public void setGalleryViewCapacity(int n) {
        set("setGalleryViewCapacity", n);
    }

    public void setClaimHostWithHostKeyActionEnabled(boolean b) {
        set("setClaimHostWithHostKeyActionEnabled", b);
    }

    public void setVideoAspectRatio(VideoAspectRatioType type) {
        set("setVideoAspectRatio", type);
    }

    public void enableCloudWhiteboard(boolean b) {
        set("enableCloudWhiteboard", b);
    }

    public void setClosedCaptionHidden(boolean b) {
        set("setClosedCaptionHidden", b);
    }

    public void disableConfidentialWatermark(boolean b) {
        set("disableConfidentialWatermark", b);
    }

    public void setCustomizedMeetingUIEnabled(boolean b) {
        set("setCustomizedMeetingUIEnabled", b);
    }
}
