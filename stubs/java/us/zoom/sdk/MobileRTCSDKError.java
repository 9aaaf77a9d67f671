// Stands in for the meeting SDK (us.zoom.sdk): results of in-meeting calls.
package us.zoom.sdk;

public enum MobileRTCSDKError {
    SDKERR_SUCCESS,
    SDKERR_WRONG_USAGE,
    SDKERR_INVALID_PARAMETER,
    SDKERR_NO_PERMISSION
}
