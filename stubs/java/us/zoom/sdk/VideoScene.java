// Stands in for the meeting SDK (us.zoom.sdk): the video scenes of the meeting screen.
package us.zoom.sdk;

public enum VideoScene {
    ACTIVE_SPEAKER,
    GALLERY,
    UNKNOWN
}
