// Stand-in for the engine's app object (ZmPTApp) and its signed-in user and conference parts, which
// are native. Their values are plain fields that runs and tests set.
package com.belrozo.videobox.ptapp;

public class ZmPTApp {
    private static final ZmPTApp INSTANCE = new ZmPTApp();

    public static class UserApp {
        public String screenName;

        public String getScreenName() {
            return screenName;
        }
    }

    public static class ConfApp {
        public String deviceUserName;

        public String getDeviceUserName() {
            return deviceUserName;
        }
    }

    private final UserApp mUserApp = new UserApp();
    private final ConfApp mConfApp = new ConfApp();

    public static ZmPTApp getInstance() {
        return INSTANCE;
    }

    public UserApp getUserApp() {
        return mUserApp;
    }

    public ConfApp getConfApp() {
        return mConfApp;
    }
}
