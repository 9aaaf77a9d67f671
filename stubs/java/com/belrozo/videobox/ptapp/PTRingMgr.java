// Stand-in for the engine's ring manager (PTRingMgr), which plays the meeting ringtone natively.
// It keeps which meeting rings; runs and tests read it.
package com.belrozo.videobox.ptapp;

import android.content.Context;

import androidx.annotation.Nullable;

public class PTRingMgr {
    private static final PTRingMgr INSTANCE = new PTRingMgr();

    /** The meeting whose ring plays, or null when silent. */
    @Nullable
    public volatile String ringingMeetingId;

    public static PTRingMgr getInstance() {
        return INSTANCE;
    }

    public void checkStartMeetingRing(Context context, String meetingId) {
        ringingMeetingId = meetingId;
    }

    public void stopRing() {
        ringingMeetingId = null;
    }
}
