// Stands in for the meeting SDK (us.zoom.sdk): a user's audio type; InMeetingUserInfo reports these ordinals.
package us.zoom.sdk;

public class MeetingItem {
    public enum AudioType {
        AUDIO_TYPE_VOIP,
        AUDIO_TYPE_TELEPHONY,
        AUDIO_TYPE_VOIP_AND_TELEPHONE,
        AUDIO_TYPE_THIRD_PARTY_AUDIO,
        AUDIO_TYPE_NONE
    }
}
