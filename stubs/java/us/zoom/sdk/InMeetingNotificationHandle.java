// Stands in for the meeting SDK (us.zoom.sdk): handles a tap on the in-meeting notification.
package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;

public interface InMeetingNotificationHandle {
    boolean handleReturnToConfNotify(Context context, Intent intent);
}
