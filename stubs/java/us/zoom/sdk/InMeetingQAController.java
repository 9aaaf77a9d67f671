// Stands in for the meeting SDK (us.zoom.sdk): a controller the app hands only to its reflection options.
package us.zoom.sdk;

public class InMeetingQAController {
}
