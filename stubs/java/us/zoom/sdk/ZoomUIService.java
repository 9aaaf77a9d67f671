// Stands in for the meeting SDK (us.zoom.sdk): the meeting screen. Which activity opens as the meeting screen,
// the video scene (active speaker or gallery, the gallery view capacity (four unless set) users a gallery page)
// reported to the ZoomUIDelegate, and the screen's options; NewMeetingActivity draws what these hold.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZoomUIService {
    static final int GALLERY_PAGE_SIZE = 4;
    private final ZoomSDK sdk;
    Class<?> meetingUI = NewMeetingActivity.class;
    private ZoomUIDelegate delegate;
    VideoScene scene = VideoScene.ACTIVE_SPEAKER;
    int galleryPage;
    final Map<String, Object> options = new HashMap<>();

    ZoomUIService(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    void reset() {
        scene = VideoScene.ACTIVE_SPEAKER;
        galleryPage = 0;
    }

    /** Asks the shown meeting screen to draw the meeting again. */
    void refresh() {
        sdk.post(() -> {
            NewMeetingActivity shown = NewMeetingActivity.shown.get();
            if (shown != null) {
                shown.showMeeting();
            }
        });
    }

    /** Users a gallery page holds. */
    int galleryPageSize() {
        return sdk.settingsHelper.number("setGalleryViewCapacity", GALLERY_PAGE_SIZE);
    }

    /** The users the gallery shows: without the local user when self view is hidden, only video senders when set. */
    List<InMeetingUserInfo> galleryUsers() {
        InMeetingService service = sdk.inMeetingService;
        List<InMeetingUserInfo> users = new ArrayList<>();
        for (InMeetingUserInfo user : service.users.values()) {
            boolean hiddenSelf = user.userId == service.myUserId && Boolean.TRUE.equals(options.get("enableHideSelfView"));
            boolean hiddenNoVideo = !user.videoOn && sdk.settingsHelper.is("setHideNoVideoUsersEnabled", false);
            if (service.myUserId != 0 && !hiddenSelf && !hiddenNoVideo) {
                users.add(user);
            }
        }
        return users;
    }

    public void setNewMeetingUI(Class<? extends NewMeetingActivity> activityClass) {
        meetingUI = activityClass;
    }

    public void setZoomUIDelegate(ZoomUIDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean switchToVideoWall() {
        return !sdk.settingsHelper.is("setGalleryVideoViewDisabled", false) && setScene(VideoScene.GALLERY);
    }

    public boolean switchToActiveSpeaker() {
        return setScene(VideoScene.ACTIVE_SPEAKER);
    }

    /** Next gallery page, wrapping to the first; false outside the gallery or with one page. */
    public boolean switchToNextPage() {
        int pages = (galleryUsers().size() + galleryPageSize() - 1) / galleryPageSize();
        if (sdk.meetingService.getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING || scene != VideoScene.GALLERY || pages < 2) {
            return false;
        }
        galleryPage = (galleryPage + 1) % pages;
        refresh();
        return true;
    }

    private boolean setScene(VideoScene newScene) {
        if (sdk.meetingService.getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            return false;
        }
        VideoScene oldScene = scene;
        scene = newScene;
        galleryPage = 0;
        ZoomUIDelegate toTell = delegate;
        if (oldScene != newScene && toTell != null) {
            sdk.post(() -> toTell.onVideoSceneChanged(oldScene, newScene));
        }
        refresh();
        return true;
    }

    public void disableFreeMeetingNeedAdminUpgradeTips(boolean b) {
        options.put("disableFreeMeetingNeedAdminUpgradeTips", b);
    }

    public void enableMinimizeMeeting(boolean b) {
        options.put("enableMinimizeMeeting", b);
    }

    public void hideMeetingInviteUrl(boolean b) {
        options.put("hideMeetingInviteUrl", b);
    }

    public void hideReactionsOnMeetingUI(boolean b) {
        options.put("hideReactionsOnMeetingUI", b);
    }

    public void enableHideSelfView(boolean b) {
        options.put("enableHideSelfView", b);
    }

    public void prePopulateWebinarRegistrationInfo(String email, String name) {
        options.put("webinarRegistrationInfo", email + " / " + name);
    }
}
