// Stand-in for the client's main module service interface (the home screen, notifications and
// account state of the full client), which is not part of this project. Only the members called.
package us.zoom.module.api;

public interface IMainService {
    boolean isMainBoardInitialized();

    void setZoomIQWebviewID(String webViewId);

    boolean queryIsLaunchFromTabsByKey(String key);

    void sinkRenderStatusBar(boolean render);

    int sinkGetTabLayoutHeightInIMView();

    void refreshZoomIQToken();

    String getKiwiIndexUrl();

    boolean isInviteZoomPhoneNewFlowEnabled();

    boolean enableCloudContact();

    void removePttNotification();

    void showPTTNotificationInFrontService();

    void showOrUpdatePttNotification();

    boolean isConfProcessRunning();

    boolean isAppInFront();

    void showPttHeadSetTestingFlowNotification();

    boolean isVibrateEnabled();
}
