// Stands in for the meeting SDK (us.zoom.sdk): the codes ZoomSDK.initialize answers with.
package us.zoom.sdk;

public class ZoomError {
    public static final int ZOOM_ERROR_SUCCESS = 0;
    public static final int ZOOM_ERROR_AUTHRET_TOKENWRONG = 10;
}
