// Stands in for the meeting SDK (us.zoom.sdk): the local user's audio. VoIP connect/disconnect, mute (unmuting
// needs connected audio and the RECORD_AUDIO permission), loudspeaker or earpiece. Audio source types reported
// to onMyAudioSourceTypeChanged: 0 loudspeaker, 1 earpiece, and what a run sets with changeMyAudioSource.
package us.zoom.sdk;

import android.Manifest;
import android.content.pm.PackageManager;

public class InMeetingAudioController {
    private final InMeetingService service;
    private boolean connected, loudSpeaker = true, muteOnEntry;

    /**
     * This stub's enum has no constants, unlike the SDK's MobileRTCMicrophoneError, which names
     * microphone error cases, so onMicrophoneStatusError can only be handed null here.
     */
    public enum MobileRTCMicrophoneError {}

    InMeetingAudioController(InMeetingService service) {
        this.service = service;
    }

    void reset() {
        connected = false;
        loudSpeaker = true;
    }

    public boolean isAudioConnected() {
        return connected;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }

    public boolean isMyAudioMuted() {
        InMeetingUserInfo me = service.me();
        return me == null || me.muted;
    }

    public MobileRTCSDKError connectAudioWithVoIP() {
        InMeetingUserInfo me = service.me();
        if (me == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        if (!connected) {
            connected = true;
            me.audioType = MeetingItem.AudioType.AUDIO_TYPE_VOIP.ordinal();
            int source = loudSpeaker ? 0 : 1;
            service.fire(l -> l.onUserAudioTypeChanged(me.userId));
            service.fire(l -> l.onMyAudioSourceTypeChanged(source));
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError disconnectAudio() {
        InMeetingUserInfo me = service.me();
        if (me == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        if (connected) {
            muteMyAudio(true);
            connected = false;
            me.audioType = MeetingItem.AudioType.AUDIO_TYPE_NONE.ordinal();
            service.fire(l -> l.onUserAudioTypeChanged(me.userId));
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError muteMyAudio(boolean mute) {
        InMeetingUserInfo me = service.me();
        if (me == null || (!mute && !connected)) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        if (!mute && service.sdk.context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (me.muted != mute) {
            me.muted = mute;
            InMeetingServiceListener.AudioStatus status = mute ? InMeetingServiceListener.AudioStatus.Audio_Muted
                    : InMeetingServiceListener.AudioStatus.Audio_UnMuted;
            service.fire(l -> l.onUserAudioStatusChanged(me.userId, status));
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError setLoudSpeakerStatus(boolean on) {
        if (!connected) {
            return MobileRTCSDKError.SDKERR_WRONG_USAGE;
        }
        if (loudSpeaker != on) {
            loudSpeaker = on;
            service.fire(l -> l.onMyAudioSourceTypeChanged(on ? 0 : 1));
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    /** Host only: users joining from now on join muted. */
    public MobileRTCSDKError setMuteOnEntry(boolean on) {
        if (!service.isHostUser(service.myUserId)) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        muteOnEntry = on;
        service.fire(l -> l.onMuteOnEntryStatusChange(on));
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    /** Stand-in input: the device's audio route changes (2 wired headset, 3 bluetooth ...). */
    public void changeMyAudioSource(int type) {
        if (connected) {
            service.fire(l -> l.onMyAudioSourceTypeChanged(type));
        }
    }
}
