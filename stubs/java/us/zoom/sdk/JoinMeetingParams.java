// Stands in for the meeting SDK (us.zoom.sdk): who joins which meeting.
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName, meetingNo, password, webinarToken;
}
