// Stands in for the meeting SDK (us.zoom.sdk): joining, starting and leaving a meeting, and its status. The
// meetings of the cloud behind the SDK are what a run adds with addMeeting (number, password, host key).
// joinMeetingWithParams / startMeetingWithParams / handZoomWebUrl check their input at once (answering a code
// below), then report CONNECTING and open the activity set with ZoomUIService.setNewMeetingUI; the cloud's
// answer follows: INMEETING, or FAILED (unknown meeting, wrong password, meeting over) and IDLE.
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingService {
    static final int MEETING_ERROR_SUCCESS = 0;
    static final int MEETING_ERROR_INCORRECT_MEETING_NUMBER = 1;
    static final int MEETING_ERROR_MEETING_OVER = 8;
    static final int MEETING_ERROR_WRONG_PASSWORD = 9;
    static final int MEETING_ERROR_ALREADY_IN_MEETING = 12;
    static final int MEETING_ERROR_INVALID_ARGUMENTS = 99;
    static final int MEETING_ERROR_NOT_INITIALIZED = 100;

    private final ZoomSDK sdk;
    private final List<MeetingServiceListener> listeners = new CopyOnWriteArrayList<>();
    /** The cloud's meetings: number to {password, host key}. */
    private final Map<String, String[]> meetings = new HashMap<>();
    private final Set<String> ended = new HashSet<>();
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    String meetingNo, hostKey;
    MeetingOptions options;

    MeetingService(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    /** Stand-in input: a meeting the cloud knows. */
    public void addMeeting(String meetingNo, String password, String hostKey) {
        meetings.put(meetingNo, new String[] {password == null ? "" : password, hostKey == null ? "" : hostKey});
        ended.remove(meetingNo);
    }

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public boolean isCurrentMeetingHost() {
        return status != MeetingStatus.MEETING_STATUS_IDLE && sdk.inMeetingService.isHostUser(sdk.inMeetingService.getMyUserID());
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        return params == null ? MEETING_ERROR_INVALID_ARGUMENTS
                : open(context, params.meetingNo, params.password, params.displayName, false, options);
    }

    public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, MeetingOptions options) {
        // Only checks that the ZAK is present and not blank; nothing validates it, while the real
        // SDK has the server verify the token.
        if (params == null || params.zoomAccessToken == null || params.zoomAccessToken.trim().isEmpty()) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        return open(context, params.meetingNo, null, params.displayName, true, options);
    }

    /** Joins by a link https://host/j/NUMBER?pwd=PASSWORD[&uname=NAME]; false when the link or the join is refused. */
    public boolean handZoomWebUrl(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        List<String> path = uri.getPathSegments();
        if (!"https".equals(uri.getScheme()) || path.size() != 2 || !"j".equals(path.get(0))) {
            return false;
        }
        String name = uri.getQueryParameter("uname");
        return open(sdk.context, path.get(1), uri.getQueryParameter("pwd"), name == null ? "Guest" : name, false,
                new JoinMeetingOptions()) == MEETING_ERROR_SUCCESS;
    }

    private int open(Context context, String number, String password, String displayName, boolean asHost, MeetingOptions options) {
        if (!sdk.isInitialized()) {
            return MEETING_ERROR_NOT_INITIALIZED;
        }
        if (number == null || !number.replace(" ", "").matches("\\d{9,11}")) {
            return MEETING_ERROR_INCORRECT_MEETING_NUMBER;
        }
        if (displayName == null || displayName.trim().isEmpty()) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        if (status != MeetingStatus.MEETING_STATUS_IDLE) {
            return MEETING_ERROR_ALREADY_IN_MEETING;
        }
        meetingNo = number.replace(" ", "");
        this.options = options == null ? new MeetingOptions() : options;
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING, 0);
        Intent intent = new Intent(context, sdk.uiService.meetingUI);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The cloud's answer arrives on the next turn of the main loop, with none of the network
        // delay of the real SDK.
        sdk.post(() -> connect(password, displayName, asHost));
        return MEETING_ERROR_SUCCESS;
    }

    /** The cloud's answer to a join or start. */
    private void connect(String password, String displayName, boolean asHost) {
        String[] meeting = meetings.get(meetingNo);
        int error = meeting == null ? MEETING_ERROR_INCORRECT_MEETING_NUMBER
                : asHost ? MEETING_ERROR_SUCCESS
                : ended.contains(meetingNo) ? MEETING_ERROR_MEETING_OVER
                : !meeting[0].equals(password) ? MEETING_ERROR_WRONG_PASSWORD : MEETING_ERROR_SUCCESS;
        if (error != MEETING_ERROR_SUCCESS) {
            setStatus(MeetingStatus.MEETING_STATUS_FAILED, error);
            close(false);
            return;
        }
        ended.remove(meetingNo);
        hostKey = meeting[1];
        sdk.inMeetingService.enter(displayName, asHost);
        sdk.uiService.reset();
        setStatus(MeetingStatus.MEETING_STATUS_INMEETING, 0);
        MeetingSettingsHelper settings = sdk.settingsHelper;
        if (settings.is("setAutoConnectVoIPWhenJoinMeeting", true) && !options.no_audio) {
            InMeetingAudioController audio = sdk.inMeetingService.getInMeetingAudioController();
            audio.connectAudioWithVoIP();
            if (!settings.is("setMuteMyMicrophoneWhenJoinMeeting", false)) {
                audio.muteMyAudio(false);
            }
        }
        if (!settings.is("setTurnOffMyVideoWhenJoinMeeting", false) && !options.no_video) {
            sdk.inMeetingService.getInMeetingVideoController().muteMyVideo(false);
        }
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
        if (status == MeetingStatus.MEETING_STATUS_IDLE || status == MeetingStatus.MEETING_STATUS_DISCONNECTING) {
            return;
        }
        boolean end = endMeeting && isCurrentMeetingHost();
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING, 0);
        sdk.post(() -> close(end));
    }

    /** Leaves (ending the meeting for everyone when end), closes the meeting screen and goes idle. */
    private void close(boolean end) {
        if (end) {
            ended.add(meetingNo);
        }
        sdk.inMeetingService.exit(end);
        setStatus(MeetingStatus.MEETING_STATUS_IDLE, 0);
        NewMeetingActivity shown = NewMeetingActivity.shown.get();
        if (shown != null) {
            shown.finish();
        }
    }

    private void setStatus(MeetingStatus newStatus, int error) {
        status = newStatus;
        sdk.post(() -> {
            for (MeetingServiceListener listener : listeners) {
                listener.onMeetingStatusChanged(newStatus, error, 0);
            }
        });
        sdk.uiService.refresh();
    }
}
