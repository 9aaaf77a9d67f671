// Stands in for the meeting SDK (us.zoom.sdk): the users of the current meeting and the in-meeting controllers.
// The local user enters with its display name when the meeting is joined; remote users are what a run adds with
// addRemoteUser and drives with the plain inputs below (talk or mute, audio type, video, chat). Events go to the
// listeners on the main thread.
package us.zoom.sdk;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class InMeetingService {
    final ZoomSDK sdk;
    private final List<InMeetingServiceListener> listeners = new CopyOnWriteArrayList<>();
    final Map<Long, InMeetingUserInfo> users = new LinkedHashMap<>();
    private long lastUserId = 16778240;
    long myUserId, hostUserId;
    boolean renameAllowed;
    private final InMeetingAudioController audioController = new InMeetingAudioController(this);
    private final InMeetingVideoController videoController = new InMeetingVideoController(this);
    private final InMeetingChatController chatController = new InMeetingChatController(this);
    private final InMeetingAANController aanController = new InMeetingAANController();
    private final InMeetingQAController qaController = new InMeetingQAController();
    private final InMeetingWebinarController webinarController = new InMeetingWebinarController();
    private final InMeetingCloudRecordController cloudRecordController = new InMeetingCloudRecordController();
    private final InMeetingShareController shareController = new InMeetingShareController();

    InMeetingService(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    /** The local user enters the joined meeting; a start makes it the host. */
    void enter(String displayName, boolean asHost) {
        myUserId = ++lastUserId;
        users.put(myUserId, new InMeetingUserInfo(myUserId, displayName));
        if (asHost || !users.containsKey(hostUserId)) {
            hostUserId = asHost ? myUserId : 0;
        }
        audioController.reset();
        videoController.pinnedUserId = 0;
    }

    /** The local user leaves; an ended meeting loses its remote users too. */
    void exit(boolean ended) {
        users.remove(myUserId);
        myUserId = 0;
        if (ended) {
            users.clear();
        }
        audioController.reset();
    }

    InMeetingUserInfo me() {
        return users.get(myUserId);
    }

    void fire(Consumer<InMeetingServiceListener> event) {
        sdk.post(() -> {
            for (InMeetingServiceListener listener : listeners) {
                event.accept(listener);
            }
        });
        sdk.uiService.refresh();
    }

    public void addListener(InMeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /** null outside a meeting. */
    public List<Long> getInMeetingUserList() {
        return myUserId == 0 ? null : new ArrayList<>(users.keySet());
    }

    public long getMyUserID() {
        return myUserId;
    }

    public InMeetingUserInfo getUserInfoById(long userId) {
        return myUserId == 0 ? null : users.get(userId);
    }

    public boolean isHostUser(long userId) {
        return userId != 0 && userId == hostUserId;
    }

    public boolean claimHostWithHostKey(String hostKey) {
        String key = sdk.meetingService.hostKey;
        if (myUserId == 0 || key == null || key.isEmpty() || !key.equals(hostKey)) {
            fire(InMeetingServiceListener::onInvalidReclaimHostkey);
            return false;
        }
        hostUserId = myUserId;
        long host = myUserId;
        fire(l -> l.onMeetingHostChanged(host));
        return true;
    }

    public MobileRTCSDKError allowParticipantsToRename(boolean allow) {
        if (!isHostUser(myUserId)) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        renameAllowed = allow;
        fire(l -> l.onAllowParticipantsRenameNotification(allow));
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
        sdk.meetingService.leaveCurrentMeeting(endMeeting);
    }

    /** Shows the meeting's users with host, audio and video state. */
    public boolean showZoomParticipantsUI(Activity activity, int requestCode) {
        if (myUserId == 0) {
            return false;
        }
        List<String> rows = new ArrayList<>();
        for (InMeetingUserInfo user : users.values()) {
            rows.add(user.userName + (user.userId == myUserId ? " (me)" : "") + (isHostUser(user.userId) ? " (host)" : "")
                    + (user.muted ? " - muted" : " - talking") + (user.videoOn ? ", video" : ""));
        }
        new AlertDialog.Builder(activity).setTitle("Participants (" + rows.size() + ")")
                .setItems(rows.toArray(new String[0]), null).show();
        return true;
    }

    public InMeetingAudioController getInMeetingAudioController() {
        return audioController;
    }

    public InMeetingVideoController getInMeetingVideoController() {
        return videoController;
    }

    public InMeetingChatController getInMeetingChatController() {
        return chatController;
    }

    public InMeetingAANController getInMeetingAANController() {
        return aanController;
    }

    public InMeetingQAController getInMeetingQAController() {
        return qaController;
    }

    public InMeetingWebinarController getInMeetingWebinarController() {
        return webinarController;
    }

    public InMeetingCloudRecordController getInMeetingCloudRecordController() {
        return cloudRecordController;
    }

    public InMeetingShareController getInMeetingShareController() {
        return shareController;
    }

    /** Stand-in input: a remote user joins (muted, on VoIP audio); a host takes the host role. Returns its id. */
    public long addRemoteUser(String name, boolean isHost, boolean videoOn) {
        InMeetingUserInfo user = new InMeetingUserInfo(++lastUserId, name);
        user.audioType = MeetingItem.AudioType.AUDIO_TYPE_VOIP.ordinal();
        user.videoOn = videoOn;
        users.put(user.userId, user);
        if (isHost) {
            hostUserId = user.userId;
        }
        fire(l -> l.onMeetingUserJoin(Collections.singletonList(user.userId)));
        return user.userId;
    }

    /** Stand-in input: a remote user leaves. */
    public void removeRemoteUser(long userId) {
        if (userId != myUserId && users.remove(userId) != null) {
            fire(l -> l.onMeetingUserLeave(Collections.singletonList(userId)));
        }
    }

    /** Stand-in input: a remote user unmutes to talk, or mutes. */
    public void setRemoteUserMuted(long userId, boolean muted) {
        InMeetingUserInfo user = users.get(userId);
        if (user != null && userId != myUserId && user.muted != muted) {
            user.muted = muted;
            InMeetingServiceListener.AudioStatus status = muted ? InMeetingServiceListener.AudioStatus.Audio_Muted
                    : InMeetingServiceListener.AudioStatus.Audio_UnMuted;
            fire(l -> l.onUserAudioStatusChanged(userId, status));
        }
    }

    /** Stand-in input: a remote user changes its audio type (VoIP, telephone ...). */
    public void setRemoteUserAudioType(long userId, MeetingItem.AudioType type) {
        InMeetingUserInfo user = users.get(userId);
        if (user != null && userId != myUserId) {
            user.audioType = type.ordinal();
            fire(l -> l.onUserAudioTypeChanged(userId));
        }
    }

    /** Stand-in input: a remote user starts or stops its video. */
    public void setRemoteUserVideo(long userId, boolean on) {
        InMeetingUserInfo user = users.get(userId);
        if (user != null && userId != myUserId && user.videoOn != on) {
            user.videoOn = on;
            InMeetingServiceListener.VideoStatus status = on ? InMeetingServiceListener.VideoStatus.Video_ON
                    : InMeetingServiceListener.VideoStatus.Video_OFF;
            fire(l -> l.onUserVideoStatusChanged(userId, status));
        }
    }

    /** Stand-in input: a remote user sends a chat message to everyone. */
    public void sendChatFromRemoteUser(long userId, String content) {
        if (users.containsKey(userId) && userId != myUserId) {
            InMeetingChatMessage message = new InMeetingChatMessage(userId, content, ZoomSDKChatMessageType.ZoomSDKChatMessageType_To_All);
            chatController.deliver(message);
            fire(l -> l.onChatMessageReceived(message));
        }
    }

    /** The chat messages a user received. */
    public List<String> getChatReceivedBy(long userId) {
        InMeetingUserInfo user = users.get(userId);
        return user == null ? Collections.emptyList() : new ArrayList<>(user.chatReceived);
    }
}
