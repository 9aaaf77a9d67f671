// Stands in for the meeting SDK (us.zoom.sdk): how video tiles fit their frame.
package us.zoom.sdk;

public enum VideoAspectRatioType {
    Original,
    ScaleToFit
}
