// Stand-in for the client's main module (IMainService implementation). Its state is plain public
// input that runs and tests set; each member answers from that state or records what it was asked.
package us.zoom.module.api;

import java.util.HashSet;
import java.util.Set;

import us.zoom.uicommon.activity.ZMActivity;

public class MainServiceStandIn implements IMainService {
    /** Whether the main board (home data) is ready; set by StandInServices.install. */
    public volatile boolean mainBoardInitialized;
    /** Keys of the modules opened as main tabs. */
    public final Set<String> launchTabKeys = new HashSet<>();
    public String kiwiIndexUrl = "";
    public int tabLayoutHeight;
    public boolean inviteZoomPhoneNewFlowEnabled;
    public boolean cloudContactEnabled;
    public boolean confProcessRunning;
    public boolean vibrateEnabled = true;

    /** What was handed in. */
    public String zoomIQWebviewId;
    public Boolean statusBarRendered;
    public int zoomIQTokenRefreshes;
    /** The PTT notification: null none, "normal", "front-service"; and the headset test flow one. */
    public String pttNotification;
    public boolean headsetTestingFlowNotification;

    @Override
    public boolean isMainBoardInitialized() {
        return mainBoardInitialized;
    }

    @Override
    public void setZoomIQWebviewID(String webViewId) {
        zoomIQWebviewId = webViewId;
    }

    @Override
    public boolean queryIsLaunchFromTabsByKey(String key) {
        return launchTabKeys.contains(key);
    }

    @Override
    public void sinkRenderStatusBar(boolean render) {
        statusBarRendered = render;
    }

    @Override
    public int sinkGetTabLayoutHeightInIMView() {
        return tabLayoutHeight;
    }

    @Override
    public void refreshZoomIQToken() {
        zoomIQTokenRefreshes++;
    }

    @Override
    public String getKiwiIndexUrl() {
        return kiwiIndexUrl;
    }

    @Override
    public boolean isInviteZoomPhoneNewFlowEnabled() {
        return inviteZoomPhoneNewFlowEnabled;
    }

    @Override
    public boolean enableCloudContact() {
        return cloudContactEnabled;
    }

    @Override
    public void removePttNotification() {
        pttNotification = null;
    }

    @Override
    public void showPTTNotificationInFrontService() {
        pttNotification = "front-service";
    }

    @Override
    public void showOrUpdatePttNotification() {
        if (pttNotification == null) {
            pttNotification = "normal";
        }
    }

    @Override
    public boolean isConfProcessRunning() {
        return confProcessRunning;
    }

    @Override
    public boolean isAppInFront() {
        ZMActivity front = ZMActivity.getFrontActivity();
        return front != null && front.isActive();
    }

    @Override
    public void showPttHeadSetTestingFlowNotification() {
        headsetTestingFlowNotification = true;
    }

    @Override
    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }
}
