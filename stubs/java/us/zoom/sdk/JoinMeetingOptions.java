// Stands in for the meeting SDK (us.zoom.sdk): options of a join.
package us.zoom.sdk;

public class JoinMeetingOptions extends MeetingOptions {
    public String webinar_token;
}
