/*
 * A started, unbound service whose only work is in onTaskRemoved: it tries to leave the current
 * Zoom SDK meeting, then stops itself.
 */
package com.dortaria.universal.custom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dortaria.universal.util.Log;

import us.zoom.sdk.ZoomSDK;

public class CustomHelperService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Leaves any running meeting when the app is swiped away
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            ZoomSDK zoomSDK = ZoomSDK.getInstance();
            zoomSDK.getMeetingService().leaveCurrentMeeting(true);
        }
        catch(Exception exception) {
            Log.e(exception.getClass().getName(), String.format("%s: CustomHelperService:onTaskRemoved() - %s", exception.getClass().getName(), exception.getMessage()), exception);
        }

        // Runs even if leaving the meeting threw, because that error is caught and logged above.
        stopSelf();
    }
}
