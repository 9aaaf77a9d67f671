// Stand-in for the client's join helper, which joins a meeting through the engine. It records the
// last join asked for; runs and tests read it.
package com.belrozo.videobox.view.schedule;

import android.content.Context;

public class ScheduleJoinHelper {
    private static final ScheduleJoinHelper INSTANCE = new ScheduleJoinHelper();

    /** The last join: meeting number and whether audio and video were to be on; 0 before any. */
    public volatile long joinedMeetingNumber;
    public volatile boolean joinedWithAudio;
    public volatile boolean joinedWithVideo;

    public static ScheduleJoinHelper getInstance() {
        return INSTANCE;
    }

    public void joinMeeting(Context context, long meetingNumber, boolean audioOn, boolean videoOn) {
        joinedMeetingNumber = meetingNumber;
        joinedWithAudio = audioOn;
        joinedWithVideo = videoOn;
    }
}
