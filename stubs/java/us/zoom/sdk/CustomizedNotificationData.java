// Stands in for the meeting SDK (us.zoom.sdk): resources of the in-meeting notification.
package us.zoom.sdk;

public class CustomizedNotificationData {
    int contentTitleId, largeIconId, smallIconId, smallIconForLorLaterId;

    public void setContentTitleId(int id) {
        contentTitleId = id;
    }

    public void setLargeIconId(int id) {
        largeIconId = id;
    }

    public void setSmallIconId(int id) {
        smallIconId = id;
    }

    public void setSmallIconForLorLaterId(int id) {
        smallIconForLorLaterId = id;
    }
}
