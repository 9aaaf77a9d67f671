// Stands in for the meeting SDK (us.zoom.sdk): what ZoomSDK.initialize is given.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String jwtToken;
    public boolean autoRetryVerifyApp;
    public boolean enableLog;
}
