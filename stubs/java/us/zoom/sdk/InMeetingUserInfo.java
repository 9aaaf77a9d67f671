// Stands in for the meeting SDK (us.zoom.sdk): one user of the meeting; the status objects read the user's
// current state.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

public class InMeetingUserInfo {
    final long userId;
    final String userName;
    boolean muted = true, videoOn;
    long audioType = MeetingItem.AudioType.AUDIO_TYPE_NONE.ordinal();
    /** Chat messages this user received. */
    final List<String> chatReceived = new ArrayList<>();

    InMeetingUserInfo(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public InMeetingAudioStatus getAudioStatus() {
        return new InMeetingAudioStatus();
    }

    public InMeetingVideoStatus getVideoStatus() {
        return new InMeetingVideoStatus();
    }

    public class InMeetingAudioStatus {
        public boolean isMuted() {
            return muted;
        }

        /** An ordinal of MeetingItem.AudioType. */
        public long getAudioType() {
            return audioType;
        }
    }

    public class InMeetingVideoStatus {
        public boolean isSending() {
            return videoOn;
        }
    }
}
