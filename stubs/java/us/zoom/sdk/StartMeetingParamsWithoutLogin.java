// Stands in for the meeting SDK (us.zoom.sdk): a host starting a meeting with its ZAK.
package us.zoom.sdk;

public class StartMeetingParamsWithoutLogin {
    public String displayName, meetingNo, zoomAccessToken;
}
