// Stands in for the meeting SDK (us.zoom.sdk): chat receivers.
package us.zoom.sdk;

public enum ZoomSDKChatMessageType {
    ZoomSDKChatMessageType_To_All
}
