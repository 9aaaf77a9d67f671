// Stands in for the meeting SDK (us.zoom.sdk): the AI-notice panel controller; hiding is remembered.
package us.zoom.sdk;

public class InMeetingAANController {
    boolean panelHidden;

    public MobileRTCSDKError hideAANPanel() {
        panelHidden = true;
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }
}
