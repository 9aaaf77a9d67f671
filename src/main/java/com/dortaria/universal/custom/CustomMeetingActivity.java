/*
 * Runs the in-meeting screen on top of NewMeetingActivity in one of two modes chosen from
 * CustomAppState. The audio mode has listen, push-to-talk, a volume or size seek bar, participant
 * chips and a local recordings list. The video mode pins one video-sending participant at a time
 * and switches between gallery and active speaker. setupOtherAppsLogic runs once from onCreate,
 * wires the views for the chosen mode, then registers this activity with the meeting and
 * in-meeting services. SDK callbacks keep eligibleUserList current; that list object is shared
 * with ActiveParticipantsAdapter, and updateActiveParticipantsView re-sorts it and redraws the
 * chips. Hosts steer other devices with chat commands that onChatMessageReceived carries out, and
 * RecordingsListAdapter records while the user is unmuted.
 */
package com.dortaria.universal.custom;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.dortaria.universal.HolderActivity;
import com.dortaria.universal.R;
import com.dortaria.universal.util.Log;
import com.squareup.picasso.Picasso;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderScrollRecyclerView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmScrollableGalleryItemView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmScrollableGalleryRecyclerAdapter;
import com.belrozo.videobox.conference.ui.view.viewpager.ZmConfContentViewPager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import us.zoom.sdk.CameraControlRequestResult;
import us.zoom.sdk.CameraControlRequestType;
import us.zoom.sdk.ChatMessageBuilder;
import us.zoom.sdk.ChatMessageDeleteType;
import us.zoom.sdk.FreeMeetingNeedUpgradeType;
import us.zoom.sdk.ICameraControlRequestHandler;
import us.zoom.sdk.IMeetingArchiveConfirmHandler;
import us.zoom.sdk.IMeetingInputUserInfoHandler;
import us.zoom.sdk.IMeetingInviteMenuItem;
import us.zoom.sdk.IRecoverMeetingHandle;
import us.zoom.sdk.IRequestLocalRecordingPrivilegeHandler;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.LocalRecordingRequestPrivilegeStatus;
import us.zoom.sdk.MeetingItem;
import us.zoom.sdk.MeetingParameter;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.MobileRTCFocusModeShareType;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.NewMeetingActivity;
import us.zoom.sdk.VideoQuality;
import us.zoom.sdk.VideoScene;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKChatMessageType;
import us.zoom.sdk.ZoomSDKFileReceiver;
import us.zoom.sdk.ZoomSDKFileSender;
import us.zoom.sdk.ZoomSDKFileTransferInfo;
import us.zoom.sdk.ZoomUIDelegate;
import us.zoom.sdk.ZoomUIService;

public class CustomMeetingActivity extends NewMeetingActivity implements MeetingServiceListener, InMeetingServiceListener {

    /**
     * Shown only when the user cannot speak. It is looked up only for the layout without the
     * all-users view, so in that other layout it stays null.
     */
    private WebView fixturesWebView;
    private ImageView recordingsCloud, recordingsDeleteAll, listenButton, logoImageView, allVideoButton, nextVideoButton, leaveButton, participantsButton, recordingsButton;
    private GifImageView speakButton;
    private View topContainer, bottomContainer;
    private SeekBar seekBar;
    /**
     * status holds the coloured connection line written by setStatusMessage. It is only looked up
     * in audio meetings, so status messages are skipped in the video layout.
     */
    private TextView status, name, contact, username, listenAllButton, unlistenAllButton, muteAllButton, logoutAllButton, watermarkTextView, inMeetingNoticeTextView, recordingsListTitleView;
    private RecyclerView activeParticipants, recordingsListView;
    private RelativeLayout recordingsListWrapperView, recordingsListEmptyView;
    private StyledPlayerView recordingsListPlayerView;
    /**
     * handler is created with the activity and carries push-to-talk, delayed leave and
     * thumbnail-hiding work. watermarkHandler exists only when the video watermark is enabled, and
     * onDestroy clears it.
     */
    private Handler handler = new Handler(), watermarkHandler;
    /**
     * While this is false, each updateUsersList in a video meeting tries to pin the first eligible
     * user.
     */
    private boolean switchedToFirst = false;
    /**
     * Last scene seen by handleSceneChange. It is null until the first change, and switchTo and
     * handleSpeakerWallSwitch both treat null as a scene not yet known.
     */
    private VideoScene videoScene;
    /**
     * Participant IDs this screen acts on: video senders in video meetings, or the chips shown to
     * a feedback-broadcast host. The same list object is handed to ActiveParticipantsAdapter, so
     * it must be changed in place and not reassigned.
     */
    private List<Long> eligibleUserList = new ArrayList<>();
    /**
     * Request code passed to requestPermissions in handleZoomMuteUnmute and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_AUDIO_RECORD = 43904;
    /**
     * When true, scene switches drive the ZmConfContentViewPager directly instead of calling the
     * UI service. Page 1 is treated as active speaker and page 2 as gallery.
     */
    private boolean buggySwitchingScenes = false;
    /**
     * Targets for switchTo. FIRST and LAST are absolute positions in eligibleUserList; NEXT and
     * PREVIOUS are relative to the pinned user and wrap around at both ends.
     */
    private enum CustomSwitchTo { NEXT, PREVIOUS, FIRST, LAST }
    /**
     * Status texts for the audio layout. The hold and unhold strings are not final because
     * setupOtherAppsLogic swaps in mute-toggle wording for a host speaker before any status is
     * shown.
     */
    private String connectedListeningString = "CONNECTED: Line is active...";
    private String connectedHoldString = "CONNECTED: Hold to speak";
    private String connectedUnmuteString = "CONNECTED: Please unmute speaker";
    private String connectedUnholdString = "CONNECTED: Unhold to stop";
    private String connectingString = "CONNECTING: Please wait...";
    /**
     * Requests for handleZoomMuteUnmute. MUTE and UNMUTE act only when the microphone is in the
     * opposite state; REVERSE toggles it.
     */
    private enum CustomZoomMicActions { MUTE, UNMUTE, REVERSE }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Rebuilds eligibleUserList from the SDK roster. A feedback-broadcast host gets either every
     * other user or only the other users who are unmuted. A video meeting gets the users who send
     * video. Any other meeting leaves the list empty. The list is cleared first, so on an empty or
     * null roster it stays empty and the method returns before the participants view is refreshed.
     */
    private void updateUsersList() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        eligibleUserList.clear();
        List<Long> inMeetingUserList = zoomSDK.getInMeetingService().getInMeetingUserList();
        if (inMeetingUserList == null || inMeetingUserList.size() < 1) {
            return;
        }
        int userCount = inMeetingUserList.size();
        boolean isVideoMeeting = CustomAppState.getInstance().getMeeting().isVideoMeeting();
        boolean isHostOfAudioBroadcastWithFeedback = CustomAppState.getInstance().getMeeting().isHostOfAudioBroadcastWithFeedback();
        Long myUserID = zoomSDK.getInMeetingService().getMyUserID();
        if (isHostOfAudioBroadcastWithFeedback) {
            if (CustomAppState.getInstance().getMeeting().doShowAllUsersAudioBroadcastWithFeedback()) {
                // myUserID is a Long object, so this call resolves to List.remove(Object). The
                // user's own ID is dropped by value rather than treated as an index.
                eligibleUserList.addAll(inMeetingUserList);
                eligibleUserList.remove(myUserID);
            } else {
                for (int i = 0; i < userCount; i++) {
                    if (!myUserID.equals(inMeetingUserList.get(i))) {
                        InMeetingUserInfo userInfo = zoomSDK.getInMeetingService().getUserInfoById(inMeetingUserList.get(i));
                        // User info can be null for an ID that has just left, so such IDs are
                        // skipped.
                        if (userInfo != null && !userInfo.getAudioStatus().isMuted()) {
                            eligibleUserList.add(inMeetingUserList.get(i));
                        }
                    }
                }
            }
        } else if (isVideoMeeting) {
            for (int i = 0; i < userCount; i++) {
                InMeetingUserInfo userInfo = zoomSDK.getInMeetingService().getUserInfoById(inMeetingUserList.get(i));
                if (userInfo != null && userInfo.getVideoStatus().isSending()) {
                    eligibleUserList.add(inMeetingUserList.get(i));
                }
            }
            // Pins the first sender. switchTo returns early without pinning when the current scene
            // is known and is not active speaker.
            if (!switchedToFirst) {
                switchTo(CustomSwitchTo.FIRST);
            }
        }
        updateActiveParticipantsView();
    }

    /**
     * Pins one eligible user's video and returns whether the press was handled. If a scene other
     * than active speaker is known, it only asks the UI service for active speaker and returns
     * false, so a later press does the pinning. With no eligible users it also returns false.
     */
    public boolean switchTo(CustomSwitchTo switchTo) {
        if (videoScene != null && !videoScene.equals(VideoScene.ACTIVE_SPEAKER)) {
            ZoomSDK.getInstance().getZoomUIService().switchToActiveSpeaker();
            return false;
        } else if (eligibleUserList.size() < 1) {
            return false;
        }
        // -2 marks that no position was found. The range check further down turns any leftover
        // out-of-range value into a wrap-around.
        int i = -2;
        if (switchTo.equals(CustomSwitchTo.LAST) || switchTo.equals(CustomSwitchTo.FIRST)) {
            switch (switchTo) {
                case FIRST:
                    i = 0;
                    break;
                case LAST:
                    i = eligibleUserList.size() - 1;
                    break;
            }
        } else {
            // A pinned ID of 0 is treated as nothing pinned, and the first eligible user then
            // counts as current.
            long currentActiveUserId = ZoomSDK.getInstance().getInMeetingService().getInMeetingVideoController().getPinnedUser();
            int pos = 0, currentPos = -2;
            if (currentActiveUserId == 0) {
                currentActiveUserId = eligibleUserList.get(0);
            }
            // Finds the current user's index by the ID that getUserInfoById reports. Entries with
            // no user info cannot match, and if none matches, currentPos stays -2.
            for (; pos < eligibleUserList.size(); pos++) {
                InMeetingUserInfo user = ZoomSDK.getInstance().getInMeetingService().getUserInfoById(eligibleUserList.get(pos));
                if (user != null && user.getUserId() == currentActiveUserId) {
                    currentPos = pos;
                    break;
                }
            }
            switch (switchTo) {
                case NEXT:
                    // Worked cases with the list [30, 20, 10]. If user 20 is pinned, currentPos is
                    // 1, so NEXT gives 2 and PREVIOUS gives 0. If the pinned user is not found,
                    // NEXT starts from the last entry (2) and PREVIOUS from the first (0).
                    if (currentPos == -2) {
                        i = eligibleUserList.size() - 1;
                    } else {
                        i = currentPos + 1;
                    }
                    break;
                case PREVIOUS:
                    if (currentPos == -2) {
                        i = 0;
                    } else {
                        i = currentPos - 1;
                    }
                    break;
            }
        }
        // Wrap-around: an index below 0 goes to the last entry, and one at or past the end goes to
        // 0. With [30, 20, 10] and user 10 pinned, NEXT computes 3, which becomes 0 (user 30).
        // With user 30 pinned, PREVIOUS computes -1, which becomes 2 (user 10).
        if (i > -1 && i < eligibleUserList.size()) {

        } else if (i <= -1) {
            i = eligibleUserList.size() - 1;
        } else {
            i = 0;
        }
        // The chosen user is pinned only if still sending video. Otherwise the entry is removed by
        // index (i is an int here) and no one is pinned. true is still returned, so the next press
        // tries again on the shorter list.
        InMeetingUserInfo user = ZoomSDK.getInstance().getInMeetingService().getUserInfoById(eligibleUserList.get(i));
        if (user != null && user.getVideoStatus().isSending()) {
            if (buggySwitchingScenes) {
                handleSpeakerWallSwitch(VideoScene.ACTIVE_SPEAKER);
            }
            ZoomSDK.getInstance().getInMeetingService().getInMeetingVideoController().pinVideo(true, eligibleUserList.get(i));
        } else {
            eligibleUserList.remove(i);
        }
        return true;
    }

    /**
     * Gives the videoView container the audio-broadcast background. The view ID is read by
     * reflection, and any failure leaves it 0 so nothing happens. With animated_audio on and
     * animations allowed, the animated drawable is set and started. If that throws, the static
     * background is used and CustomAppState turns animations off for later calls. With
     * animated_audio on but animations not allowed, isAnimationApplied is still true, so no
     * background is set at all. With animated_audio off, the static background is set.
     */
    private void applyBackground() {
        boolean isAnimationApplied = false;
        int viewId = 0;
        try {
            Field idField = R.id.class.getField("videoView");
            viewId = idField.getInt(null);
        } catch (Exception e) {
        }
        if (viewId != 0) {
            CustomAppState customAppState = CustomAppState.getInstance();
            boolean animatedAudio = customAppState.getDataKeyValueBoolean("animated_audio", false, true);
            if (CustomAppState.getInstance().getMeeting().isAudioBroadcast() && findViewById(viewId) != null) {
                if (animatedAudio && customAppState.canShowAnimation()) {
                    try {
                        findViewById(viewId).setBackground(ContextCompat.getDrawable(CustomMeetingActivity.this, R.drawable.custom_background_meeting_animated));
                        ((AnimationDrawable) findViewById(viewId).getBackground()).start();
                        isAnimationApplied = true;
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                        customAppState.setCanShowAnimation(false, CustomMeetingActivity.this);
                    }
                } else {
                    isAnimationApplied = animatedAudio;
                }
                if (!isAnimationApplied) {
                    findViewById(viewId).setBackground(ContextCompat.getDrawable(CustomMeetingActivity.this, R.drawable.custom_background_meeting));
                }
            }
        }
    }

    /**
     * setupOtherAppsLogic finds views with findViewById, so it has to run after super.onCreate. It
     * finishes the activity when the listen or leave button is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupOtherAppsLogic();
    }

    /**
     * With rotation true, flips the requested orientation between portrait and landscape and
     * returns. An orientation that is neither falls through to the forced choice. That choice is
     * portrait for audio meetings and landscape for all others, requested only when the current
     * configuration differs.
     */
    private void setOrientation(boolean rotation) {
        if (rotation) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
        }
        if (CustomAppState.getInstance().getMeeting().isAudioMeeting()) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * On Android TV, stopping the activity also leaves the meeting. Elsewhere onStop does nothing
     * beyond the superclass.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (CustomAppFragment.isAndroidTV(this)) {
            ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(true);
        }
    }

    /**
     * D-pad mapping: left selects active speaker, and right passes UNKNOWN, which
     * handleSpeakerWallSwitch treats as next page. Up and down move the pinned video forward or
     * back. Their result comes from switchTo, so a false return leaves the key unhandled. All
     * other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                handleSpeakerWallSwitch(VideoScene.ACTIVE_SPEAKER);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handleSpeakerWallSwitch(VideoScene.UNKNOWN);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                return switchTo(CustomSwitchTo.NEXT);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return switchTo(CustomSwitchTo.PREVIOUS);
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Phone and tablet use the same layout, picked by getLayoutResourceId from the meeting type.
     */
    @Override
    public int getLayout() {
        return getLayoutResourceId();
    }

    @Override
    protected int getLayoutForTablet() {
        return getLayoutResourceId();
    }

    @Override
    public boolean isSensorOrientationEnabled() {
        return CustomAppState.getInstance().getDataKeyValueBoolean("isSensorOrientationEnabledWhenForced", false, true);
    }

    /**
     * Records the scene reported by the UI delegate or set by handleSpeakerWallSwitch, and flips
     * the all-video icon: the gallery shows the single-view icon, any other scene the all-view
     * icon. It then schedules hideUnnecessaryElements so thumbnail panels are hidden again after
     * each switch. allVideoButton is only looked up in the video layout.
     */
    private void handleSceneChange(VideoScene scene) {
        videoScene = scene;
        if (videoScene.equals(VideoScene.GALLERY)) {
            allVideoButton.setImageResource(R.drawable.ic_single);
        } else {
            allVideoButton.setImageResource(R.drawable.ic_all);
        }
        hideUnnecessaryElements();
    }

    /**
     * Lets a host send a command word as a chat message to everyone, after a confirmation dialog.
     * Non-host devices act on the word in onChatMessageReceived. A non-host caller gets an error
     * toast and no dialog. The send result picks between an error toast naming the SDK error and a
     * success toast.
     */
    private void sendZoomChatMessage(final String command) {
        if (ZoomSDK.getInstance().getMeetingService().isCurrentMeetingHost()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
            builder.setMessage("Are you sure you want to '" + command + "' all ?");
            builder.setPositiveButton("Yes, " + command + " all", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    InMeetingChatMessage message = new ChatMessageBuilder().setMessageType(ZoomSDKChatMessageType.ZoomSDKChatMessageType_To_All).setContent(command).build();
                    MobileRTCSDKError error = ZoomSDK.getInstance().getInMeetingService().getInMeetingChatController().sendChatMsgTo(message);
                    if (error != MobileRTCSDKError.SDKERR_SUCCESS) {
                        Toast.makeText(CustomMeetingActivity.this, "ERROR: Action failed. Action: " + command + " / Reason: " + error.name(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(CustomMeetingActivity.this, "SUCCESS: " + command + " all done", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            final AlertDialog alertDialog = builder.create();
            // The dialog's button exists only once the dialog is shown, so its colour is set in
            // the show listener. It uses the same red that setStatusMessage gives to ERROR.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#E84C3D"));
                }
            });
            alertDialog.show();
        } else {
            Toast.makeText(this, "ERROR: Action failed. Action: " + command + " / Reason: Not host", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wires the screen once per onCreate. Audio meetings get the status bar, notice, speak and
     * listen controls, colours, and the optional participants and recordings views. Every other
     * meeting gets the video buttons, the watermark and the UI delegate. Both paths end by
     * registering this activity with the meeting and in-meeting services.
     */
    public void setupOtherAppsLogic() {
        listenButton = findViewById(R.id.listen);
        leaveButton = findViewById(R.id.leave);
        // A missing listen or leave button ends the activity here, before any listener is
        // registered.
        if (listenButton == null || leaveButton == null) {
            finish();
        } else {
            if (CustomAppState.getInstance().getMeeting().isAudioMeeting()) {
                boolean doShowAllUsers = CustomAppState.getInstance().getMeeting().doShowAllUsersAudioBroadcastWithFeedback();
                boolean isHost = CustomAppState.getInstance().getMeeting().isHostOfAudioBroadcastWithFeedback();
                topContainer = findViewById(R.id.topContainer);
                bottomContainer = findViewById(R.id.bottomContainer);
                status = findViewById(R.id.status);
                name = findViewById(R.id.name);
                // These views are fetched only when not showing all users. In the show-all layout,
                // username, contact and fixturesWebView stay null, and later code branches on
                // those nulls.
                if (!doShowAllUsers) {
                    username = findViewById(R.id.username);
                    contact = findViewById(R.id.contact);
                }
                participantsButton = findViewById(R.id.participants);
                activeParticipants = findViewById(R.id.activeParticipants);
                logoImageView = findViewById(R.id.logo);
                recordingsButton = findViewById(R.id.recordings);
                speakButton = findViewById(R.id.speak);
                seekBar = findViewById(R.id.volumeSeekBar);
                if (!doShowAllUsers) {
                    fixturesWebView = findViewById(R.id.fixtures);
                }
                inMeetingNoticeTextView = findViewById(R.id.inMeetingNotice);
                // Remote actions exist only in the show-all layout. Each button asks for
                // confirmation and sends its word to all participants through sendZoomChatMessage.
                if (doShowAllUsers) {
                    findViewById(R.id.remote_actions).setVisibility(View.VISIBLE);
                    listenAllButton = findViewById(R.id.listen_all);
                    listenAllButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendZoomChatMessage("listen");
                        }
                    });
                    unlistenAllButton = findViewById(R.id.unlisten_all);
                    unlistenAllButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendZoomChatMessage("unlisten");
                        }
                    });
                    muteAllButton = findViewById(R.id.mute_all);
                    muteAllButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendZoomChatMessage("mute");
                        }
                    });
                    logoutAllButton = findViewById(R.id.logout_all);
                    logoutAllButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendZoomChatMessage("logout");
                        }
                    });
                }
                // Everyone except a feedback-broadcast host uses the seek bar as call volume. Its
                // range is the voice-call stream's range, and each change is written back with no
                // flags (0). setMax and setProgress run before the listener is attached, so they
                // write nothing back. For a feedback-broadcast host, ActiveParticipantsAdapter
                // uses the bar to size the chips instead.
                if (!isHost) {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                    int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    seekBar.setMax(maxVolume);
                    seekBar.setProgress(curVolume);
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromInput) {
                            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
                JSONObject appData = CustomAppState.getInstance().getData();
                JSONObject app = appData.optJSONObject("app");
                JSONObject user = appData.optJSONObject("user");
                // Marquee ellipsizing only animates a selected TextView, so selecting the notice
                // lets it scroll when the layout uses marquee.
                inMeetingNoticeTextView.setSelected(true);
                // A non-empty meeting notice wins. Otherwise the app's notice is used, or a
                // welcome line built from app_name, followed by the user's expiry notice when
                // present, for example 'Welcome to X  /  Expires soon'.
                if (!CustomAppState.getInstance().getMeeting().getNotice().equals("")) {
                    inMeetingNoticeTextView.setText(CustomAppState.getInstance().getMeeting().getNotice());
                } else {
                    StringBuilder noticeText = new StringBuilder("");
                    if (CustomAppFragment.checkIsTruthy(app)) {
                        noticeText.append(app.optString("notice", "Welcome to " + getString(R.string.app_name)));
                    } else {
                        noticeText.append("Welcome to " + getString(R.string.app_name));
                    }
                    if (CustomAppFragment.checkIsTruthy(user)) {
                        String expiry = user.optString("expiry_notice", null);
                        if (CustomAppFragment.checkIsTruthy(expiry)) {
                            noticeText.append("  /  ");
                            noticeText.append(expiry);
                        }
                    }
                    inMeetingNoticeTextView.setText(noticeText.toString());
                }
                String usernameTextViewValue = CustomAppState.getInstance().getUsername();
                // username is non-null only in the single-user layout, where meeting name and user
                // appear on separate lines. The show-all layout puts 'meeting / user' into name
                // alone.
                if (username != null) {
                    name.setText(CustomAppState.getInstance().getMeeting().getName());
                    username.setText("USER : " + usernameTextViewValue);
                    if (contact != null && !CustomAppState.getInstance().getMeeting().getContactInfo().equals("")) {
                        contact.setText(CustomAppState.getInstance().getMeeting().getContactInfo());
                        contact.setVisibility(View.VISIBLE);
                    }
                } else {
                    name.setText(CustomAppState.getInstance().getMeeting().getName() + " / " + usernameTextViewValue);
                }
                // Background and logo are loaded with Picasso only for non-empty paths. Exceptions
                // thrown by load are printed, and the layout's own images stay.
                String backgroundMedia = CustomAppState.getInstance().getMeeting().getBackground();
                if (backgroundMedia != null && !backgroundMedia.isEmpty()) {
                    try {
                        Picasso.get().load(backgroundMedia).into((ImageView) findViewById(R.id.background));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String logoMedia = CustomAppState.getInstance().getMeeting().getLogo();
                if (logoMedia != null && !logoMedia.isEmpty()) {
                    try {
                        Picasso.get().load(logoMedia).into(logoImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // isHost and isAudioMeetingCanSpeak decide the participants button, chip list,
                // speak button and fixtures panel. They are separate from the feedback-host flag
                // used above for the seek bar.
                boolean isHostSpeaker = CustomAppState.getInstance().getMeeting().isHost();
                boolean canSpeak = CustomAppState.getInstance().getMeeting().isAudioMeetingCanSpeak();
                if (isHostSpeaker) {
                    participantsButton.setVisibility(View.VISIBLE);
                    participantsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZoomSDK.getInstance().getInMeetingService().showZoomParticipantsUI(CustomMeetingActivity.this, 0);
                        }
                    });
                    // The chip list and its adapter are built only for feedback broadcasts.
                    if (CustomAppState.getInstance().getMeeting().isAudioBroadcastWithFeedback()) {
                        setupActiveParticipants();
                    }
                } else {
                    participantsButton.setVisibility(View.GONE);
                    activeParticipants.setVisibility(View.GONE);
                    logoImageView.setVisibility(View.VISIBLE);
                }
                if (canSpeak) {
                    speakButton.setVisibility(View.VISIBLE);
                    if (fixturesWebView != null) {
                        fixturesWebView.setVisibility(View.GONE);
                    }
                    // A host speaker toggles the microphone with each tap, so the hold wording is
                    // replaced before any status is shown. Taps are ignored while setState has
                    // disabled the button or audio is not connected.
                    if (isHostSpeaker) {
                        connectedHoldString = "CONNECTED: Unmute to speak";
                        connectedUnholdString = "CONNECTED: Mute to stop";
                        speakButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (speakButton.isEnabled() && ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isAudioConnected()) {
                                    handleZoomMuteUnmute(CustomZoomMicActions.REVERSE);
                                }
                            }
                        });
                    } else {
                        // Push-to-talk for everyone else: pressing unmutes, and releasing mutes
                        // after the meeting's mute delay.
                        speakButton.setOnTouchListener(new View.OnTouchListener() {
                            // Read once when the listener is built, so a later change to the
                            // meeting's mute delay only applies after setup runs again.
                            int delay = CustomAppState.getInstance().getMeeting().getMuteDelay();
                            final Runnable unmuteRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    handleZoomMuteUnmute(CustomZoomMicActions.UNMUTE);
                                }
                            };
                            final Runnable muteRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    handleZoomMuteUnmute(CustomZoomMicActions.MUTE);
                                }
                            };

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Boolean unmute = null;
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        unmute = true;
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        unmute = false;
                                        break;
                                    default:
                                        break;
                                }
                                // Each edge cancels the pending opposite action before posting its
                                // own. Example with a 500 ms delay: a press posts unmute at 1 ms
                                // and a release posts mute at 501 ms. Pressing again within those
                                // 501 ms removes the pending mute, so a quick re-press keeps the
                                // microphone open.
                                if (unmute != null && speakButton.isEnabled() && ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isAudioConnected()) {
                                    if (unmute) {
                                        handler.removeCallbacks(muteRunnable);
                                        handler.postDelayed(unmuteRunnable, 1);
                                    } else {
                                        handler.removeCallbacks(unmuteRunnable);
                                        handler.postDelayed(muteRunnable, delay + 1);
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                } else {
                    // Listeners who cannot speak see the fixtures HTML from the app data instead.
                    // It is wrapped in a page whose body carries data-platform="android". The web
                    // view background is made transparent, including alpha 0, so the screen
                    // background shows through.
                    speakButton.setVisibility(View.GONE);
                    if (fixturesWebView != null) {
                        fixturesWebView.setVisibility(View.VISIBLE);
                        String styledHTML = "<!DOCTYPE html><html lang=\"en\"><body data-platform=\"android\">" + CustomAppState.getInstance().getData().optString("fixtures_html", "") + "</body></html>";
                        fixturesWebView.loadDataWithBaseURL(null, styledHTML, "text/html", "UTF-8", null);
                        fixturesWebView.setBackgroundColor(Color.TRANSPARENT);
                        fixturesWebView.getBackground().setAlpha(0);
                    }
                }
                leaveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleLeaveMeeting();
                    }
                });
                listenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleListenUnlisten();
                    }
                });
                // The recordings overlay and its adapter exist only when local recording is on.
                // The recording helpers further down check recordingsListView for null and
                // otherwise do nothing.
                if (CustomAppState.getInstance().getMeeting().doLocalRecording()) {
                    setupRecordingsList();
                    recordingsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordingsListWrapperView.setVisibility(View.VISIBLE);
                        }
                    });
                    recordingsButton.setVisibility(View.VISIBLE);
                }
                String colorDarkValue = CustomAppState.getInstance().getMeeting().getColorDark();
                String colorLightValue = CustomAppState.getInstance().getMeeting().getColorLight();
                String colorHostUsersBackgroundValue = CustomAppState.getInstance().getMeeting().getColorHostUsersBackground();
                // colorDark tints the top bar, the notice bar and the seek bar. ColorStateList
                // uses the first state set that matches, so an enabled bar gets the colour and a
                // disabled one gets black.
                if (colorDarkValue != null && !colorDarkValue.isEmpty()) {
                    int favColorDark = Color.parseColor(colorDarkValue);
                    topContainer.setBackgroundColor(favColorDark);
                    inMeetingNoticeTextView.setBackgroundColor(favColorDark);
                    int[][] states = new int[][] {
                            new int[] {android.R.attr.state_enabled},
                            new int[] {-android.R.attr.state_enabled},
                            new int[] {-android.R.attr.state_checked},
                            new int[] {android.R.attr.state_pressed}
                    };
                    // A 9-character value is #AARRGGBB. substring(3) drops the '#' and the alpha
                    // pair, so the seek bar gets an opaque colour; for example '#80112233' becomes
                    // '#112233'. The two bars above keep the alpha.
                    if (colorDarkValue.length() == 9) {
                        int color = Color.parseColor("#"+colorDarkValue.substring(3));
                        int[] colors = new int[] {color, Color.BLACK, color, color};
                        ColorStateList colorStateList = new ColorStateList(states, colors);
                        seekBar.setProgressTintList(colorStateList);
                        seekBar.setThumbTintList(colorStateList);
                    } else {
                        int[] colors = new int[] {favColorDark, Color.BLACK, favColorDark, favColorDark};
                        ColorStateList colorStateList = new ColorStateList(states, colors);
                        seekBar.setProgressTintList(colorStateList);
                        seekBar.setThumbTintList(colorStateList);
                    }
                }
                if (colorLightValue != null && !colorLightValue.isEmpty()) {
                    int favColorLight = Color.parseColor(colorLightValue);
                    bottomContainer.setBackgroundColor(favColorLight);
                }
                // This is set after colorDark, so a host-users background colour replaces it on
                // the top container only. The notice bar keeps colorDark.
                if (colorHostUsersBackgroundValue != null && !colorHostUsersBackgroundValue.isEmpty()) {
                    int colorHostUsersBackgroundValueHex = Color.parseColor(colorHostUsersBackgroundValue);
                    topContainer.setBackgroundColor(colorHostUsersBackgroundValueHex);
                }
            } else {
                allVideoButton = findViewById(R.id.allVideo);
                nextVideoButton = findViewById(R.id.nextVideo);
                watermarkTextView = findViewById(R.id.watermark);
                listenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleListenUnlisten();
                    }
                });
                leaveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleLeaveMeeting();
                    }
                });
                allVideoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleSpeakerWallSwitch(null);
                    }
                });
                nextVideoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchTo(CustomSwitchTo.NEXT);
                    }
                });
                // Watermark cycle: after 10 s the label appears and slides for 10 s from left of
                // its start to 200 px past the screen width. The runnable then reposts itself
                // every watermark_delay ms, 30000 by default. For a 1080 px wide screen,
                // translationX runs from -360 to 1280. onDestroy removes the pending runnable.
                if (CustomAppState.getInstance().getDataKeyValueBoolean("enable_watermark", true, true)) {
                    watermarkTextView.setVisibility(View.INVISIBLE);
                    watermarkTextView.setText(getResources().getString(R.string.app_name) + ": " + CustomAppState.getInstance().getUsername());
                    watermarkHandler = new Handler();
                    final int screenWidth  = getResources().getDisplayMetrics().widthPixels;
                    final int delayFrame = CustomAppState.getInstance().getDataKeyValueInteger("watermark_delay", 30 * 1000, true);
                    watermarkHandler.postDelayed(new Runnable() {
                        public void run() {
                            watermarkTextView.setVisibility(View.VISIBLE);
                            // -screenWidth / 3 is integer division, so a 1000 px width starts at
                            // -333.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(watermarkTextView, "translationX", -screenWidth / 3, screenWidth + 200);
                            animator.setDuration(10000L);
                            animator.start();
                            watermarkHandler.postDelayed(this, delayFrame);
                        }
                    }, 10000L);
                } else {
                    watermarkTextView.setVisibility(View.GONE);
                }
                ZoomUIService uiService = ZoomSDK.getInstance().getZoomUIService();
                // The delegate reports scene changes to handleSceneChange, which keeps videoScene
                // and the all-video icon in step with the SDK. Every button callback here returns
                // false.
                uiService.setZoomUIDelegate(new ZoomUIDelegate() {
                    @Override
                    public void afterMeetingMinimized(Activity arg0) {
                    }
                    @Override
                    public boolean onClickAudioButton() {
                        return false;
                    }
                    @Override
                    public boolean onClickEndButton() {
                        return false;
                    }
                    @Override
                    public boolean onClickInviteButton(Context arg0, List<IMeetingInviteMenuItem> arg1) {
                        return false;
                    }
                    @Override
                    public boolean onClickMoreButton() {
                        return false;
                    }
                    @Override
                    public boolean onClickParticipantsButton() {
                        return false;
                    }
                    @Override
                    public boolean onClickShareButton() {
                        return false;
                    }
                    @Override
                    public boolean onClickVideoButton() {
                        return false;
                    }
                    @Override
                    public void onVideoSceneChanged(VideoScene oldScene, VideoScene toScene) {
                        handleSceneChange(toScene);
                    }
                });
                // On TV, the D-pad handling in onKeyUp still reaches the scene and next-video
                // actions.
                if (!CustomAppState.getInstance().getDataKeyValueBoolean("no_titlebar", false, true) || CustomAppFragment.isAndroidTV(CustomMeetingActivity.this)) { // only when no title bar
                    allVideoButton.setVisibility(View.GONE);
                    nextVideoButton.setVisibility(View.GONE);
                    listenButton.setVisibility(View.GONE);
                    leaveButton.setVisibility(View.GONE);
                }
            }
            // Listener order: the meeting-status listener is added first. Then the current status
            // is handled once by hand, since a change before registration would not have been
            // delivered. The in-meeting listener is added last.
            ZoomSDK zoomSDK = ZoomSDK.getInstance();
            zoomSDK.getMeetingService().addListener(this);
            MeetingStatus meetingStatus = zoomSDK.getMeetingService().getMeetingStatus();
            handleMeetingStatus(meetingStatus);
            zoomSDK.getInMeetingService().addListener(this);
        }
    }

    /**
     * Hides the title and action bar and sets the fullscreen flag. requestWindowFeature throws
     * once content has been added; the exception is logged, and the flag change in the same try is
     * skipped too.
     */
    private final void setFullscreen() {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ActionBar actionBar = getActionBar();
            if (actionBar != null)
                actionBar.hide();
        } catch ( Exception e ) {
            Log.e("setFullscreen::", "Exception occurred", e);
        }
    }

    /**
     * Builds the chip list for a feedback-broadcast host; the adapter shares eligibleUserList and
     * takes over the seek bar. Flexbox settings come from a comma list of at least four integers,
     * passed straight to direction, wrap, align items and justify content in that order. Extra
     * entries are ignored. A missing value, fewer than four entries or any non-integer falls back
     * to row, wrap, stretch and center. do/while(false) only gives the parsing a block that break
     * can leave.
     */
    private void setupActiveParticipants() {
        ActiveParticipantsAdapter adapter = new ActiveParticipantsAdapter(eligibleUserList, seekBar, this);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        boolean loaded = false;
        do {
            String fbProps = CustomAppState.getInstance().getMeeting().getUsersFlexboxProps();
            if (!CustomAppFragment.checkIsTruthy(fbProps)) {
                break;
            }
            String[] items = fbProps.split(",");
            if (items.length < 4) {
                break;
            }
            List<Integer> itemsIntegers = new ArrayList<>();
            try {
                for (int i = 0; i < items.length; i++) {
                    itemsIntegers.add(Integer.parseInt(items[i]));
                }
            } catch (Exception err) {
                break;
            }
            layoutManager.setFlexDirection(itemsIntegers.get(0));
            layoutManager.setFlexWrap(itemsIntegers.get(1));
            layoutManager.setAlignItems(itemsIntegers.get(2));
            layoutManager.setJustifyContent(itemsIntegers.get(3));
            loaded = true;
        } while (false);
        if (!loaded) {
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setAlignItems(AlignItems.STRETCH);
            layoutManager.setJustifyContent(JustifyContent.CENTER);
        }
        // The list's size depends on its contents, which change as users join, leave or change
        // audio state.
        activeParticipants.setHasFixedSize(false);
        activeParticipants.setLayoutManager(layoutManager);
        activeParticipants.setAdapter(adapter);
    }

    /**
     * Enables or disables the audio layout's controls together and picks their icons and status;
     * video meetings are left alone. When enabling, message is not used: the status follows the
     * audio connection, showing hold or listening when connected and an unmute warning when not.
     * When disabling, each icon takes its disabled drawable, and message, if not null, is shown as
     * an error or a warning.
     */
    public void setState(boolean state, String message, boolean isMsgError) {
        if (CustomAppState.getInstance().getMeeting().isAudioMeeting()) {
            listenButton.setEnabled(state);
            participantsButton.setEnabled(state);
            recordingsButton.setEnabled(state);
            leaveButton.setEnabled(state);
            speakButton.setEnabled(state);
            seekBar.setEnabled(state);
            // The remote-action buttons exist only in the show-all layout, so only that layout
            // touches them.
            if (CustomAppState.getInstance().getMeeting().doShowAllUsersAudioBroadcastWithFeedback()) {
                listenAllButton.setEnabled(state);
                unlistenAllButton.setEnabled(state);
                muteAllButton.setEnabled(state);
                logoutAllButton.setEnabled(state);
            }
            if (state) {
                if (ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isAudioConnected()) {
                    // Loudspeaker on shows the listen-on icon. Off shows the icon that
                    // modifyListen sets for ear_speaker.
                    int imageListenResourceValue = ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().getLoudSpeakerStatus()
                            ? R.drawable.custom_audio_meeting_listen_on
                            : R.drawable.custom_audio_meeting_listen_call_3;
                    listenButton.setImageResource(imageListenResourceValue);
                    if (CustomAppState.getInstance().getMeeting().isAudioMeetingCanSpeak()) {
                        setStatusMessage(connectedHoldString, CustomAppFragment.MessageType.SUCCESS);
                    } else {
                        setStatusMessage(connectedListeningString, CustomAppFragment.MessageType.SUCCESS);
                    }
                } else {
                    listenButton.setImageResource(R.drawable.custom_audio_meeting_listen_off);
                        setStatusMessage(connectedUnmuteString, CustomAppFragment.MessageType.WARNING);
                }
                participantsButton.setImageResource(R.drawable.custom_audio_meeting_profile);
                recordingsButton.setImageResource(R.drawable.custom_audio_meeting_recordings);
                leaveButton.setImageResource(R.drawable.custom_audio_meeting_exit);
            } else {
                listenButton.setImageResource(R.drawable.custom_audio_meeting_listen_off_disabled);
                participantsButton.setImageResource(R.drawable.custom_audio_meeting_profile_disabled);
                recordingsButton.setImageResource(R.drawable.custom_audio_meeting_recordings_disabled);
                leaveButton.setImageResource(R.drawable.custom_audio_meeting_exit_disabled);
                if (message != null) {
                    setStatusMessage(message, isMsgError ? CustomAppFragment.MessageType.ERROR : CustomAppFragment.MessageType.WARNING);
                }
            }
        }
    }

    /**
     * Maps a meeting status to the audio layout's message and control state, then does the
     * joined-meeting setup for every meeting type. Waiting room, connecting, disconnecting, idle
     * and waiting for host are errors that disable the controls with their message. Any status not
     * listed disables them and leaves the meeting after one second.
     */
    public void handleMeetingStatus(MeetingStatus status) {
        if (CustomAppState.getInstance().getMeeting().isAudioMeeting()) {
            boolean isLeaveNow;
            boolean isError;
            String message;
            switch (status) {
                case MEETING_STATUS_IN_WAITING_ROOM:
                    isLeaveNow = false;
                    isError = true;
                    message = "WAITING: Waiting in Waiting Room...";
                    break;
                case MEETING_STATUS_CONNECTING:
                    isLeaveNow = false;
                    isError = true;
                    message = connectingString;
                    break;
                case MEETING_STATUS_INMEETING:
                    isLeaveNow = false;
                    isError = false;
                    message = connectedHoldString;
                    break;
                case MEETING_STATUS_RECONNECTING:
                    isLeaveNow = false;
                    isError = false;
                    message = "RECONNECTING: Please check internet";
                    break;
                case MEETING_STATUS_DISCONNECTING:
                    isLeaveNow = false;
                    isError = true;
                    message = "DISCONNECTING: Leaving meeting...";
                    break;
                case MEETING_STATUS_IDLE:
                    isLeaveNow = false;
                    isError = true;
                    message = "STATUS: Meeting idle";
                    break;
                case MEETING_STATUS_WAITINGFORHOST:
                    isLeaveNow = false;
                    isError = true;
                    message = "WAITING: Waiting for Host...";
                    break;
                default:
                    isLeaveNow = true;
                    isError = true;
                    message = "DISCONNECTING: Error in Joining Meeting";
                    break;
            }
            // Controls are enabled only for a status that is not an error and whose ordinal is not
            // before MEETING_STATUS_INMEETING. Whether RECONNECTING keeps the controls on
            // therefore depends on where it is declared in MeetingStatus.
            if (status.ordinal() < MeetingStatus.MEETING_STATUS_INMEETING.ordinal() || isError) {
                setState(false, message, isError);
                if (isLeaveNow) {
                    // The one-second delay leaves the error message on screen before the leave
                    // call.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ZoomSDK zoomSDK = ZoomSDK.getInstance();
                            zoomSDK.getMeetingService().leaveCurrentMeeting(true);
                        }
                    }, 1000);
                }
            } else {
                setState(true, message, isError);
            }
        }
        // On entering the meeting, an auto-logged-out user is sent out at once and nothing else
        // runs. Otherwise thumbnails are hidden, the eligible list is rebuilt, and a video meeting
        // opens in gallery. If the logout check throws, the error is printed and setup continues.
        if (status.equals(MeetingStatus.MEETING_STATUS_INMEETING)) {
            try {
                if (CustomAppState.getInstance().isAutoLoggedOut()) {
                    ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(true);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideUnnecessaryElements();
            updateUsersList();
            if (CustomAppState.getInstance().getMeeting().isVideoMeeting()) {
                handleSpeakerWallSwitch(VideoScene.GALLERY);
            }
        }
    }

    /**
     * Hides a view only once: null or already GONE views are skipped. Besides GONE it sets alpha
     * to 0 and turns off enabled, clickable and focusable. The view then stays invisible and inert
     * even if its visibility is set back later.
     */
    public void hideViewHelper(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
            view.setAlpha(0);
            view.setEnabled(false);
            view.setClickable(false);
            view.setFocusable(false);
        }
    }

    /**
     * Runs 100 ms later on the main handler. It hides the thumbnail panel and render view first
     * inside the main frame, then inside the scrollable gallery fragment, then at the first match
     * in the whole window, plus the apps button and tip layer. findViewById returns only the first
     * match, so each container is searched separately.
     */
    public void hideUnnecessaryElements() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View mainView = findViewById(R.id.mainFrameLayout);
                if (mainView != null) {
                    hideViewHelper(mainView.findViewById(R.id.panelThumbnail));
                    hideViewHelper(mainView.findViewById(R.id.thumbnailRenderView));
                }
                View mainRenderView = findViewById(R.id.scrollalbeGalleryFragment);
                if (mainRenderView != null) {
                    hideViewHelper(mainRenderView.findViewById(R.id.panelThumbnail));
                    hideViewHelper(mainRenderView.findViewById(R.id.thumbnailRenderView));
                }
                hideViewHelper(findViewById(R.id.panelThumbnail));
                hideViewHelper(findViewById(R.id.thumbnailRenderView));
                hideViewHelper(findViewById(R.id.imgViewApps));
                hideViewHelper(findViewById(R.id.tipLayer));
            }
        }, 100);
    }

    /**
     * Does nothing once the activity is finishing. On TV it leaves at once. Elsewhere a dialog
     * offers Leave or Minimize, and Leave by a host opens a second dialog with End Meeting,
     * Minimize and Cancel. Minimize starts the home screen in a new task without finishing this
     * activity. Host status is read when the first dialog is built.
     */
    public void handleLeaveMeeting() {
        if (isFinishing()) {
            return;
        }
        if (CustomAppFragment.isAndroidTV(CustomMeetingActivity.this)) {
            ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(true);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
            final boolean isHost = ZoomSDK.getInstance().getMeetingService().isCurrentMeetingHost();
            builder.setMessage("Do you want to leave or minimize ?");
            builder.setPositiveButton("Leave", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (isHost) {
                        AlertDialog.Builder builderForHost = new AlertDialog.Builder(CustomMeetingActivity.this, R.style.CustomAlertDialogStyle);
                        builderForHost.setMessage("As you are Host, would you like to end the Meeting ?");
                        builderForHost.setPositiveButton("End Meeting", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ZoomSDK zoomSDK = ZoomSDK.getInstance();
                                zoomSDK.getMeetingService().leaveCurrentMeeting(true);
                            }
                        });
                        builderForHost.setNeutralButton("Minimize", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                                homeIntent.addCategory(Intent.CATEGORY_HOME);
                                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(homeIntent);
                            }
                        });
                        builderForHost.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        final AlertDialog hostDialog = builderForHost.create();
                        hostDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                hostDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#E84C3D"));
                            }
                        });
                        hostDialog.show();
                    } else {
                        ZoomSDK zoomSDK = ZoomSDK.getInstance();
                        zoomSDK.getMeetingService().leaveCurrentMeeting(true);
                    }
                }
            });
            builder.setNeutralButton("Minimize", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#E84C3D"));
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Switches the video layout. GALLERY shows the video wall, UNKNOWN moves to the next page, any
     * other scene shows active speaker, and null toggles between gallery and active speaker based
     * on videoScene. Through the UI service, videoScene changes later via onVideoSceneChanged;
     * only a toggle with no known scene sets GALLERY here. The pager path sets the page and calls
     * handleSceneChange itself. Any exception is logged and swallowed.
     */
    public void handleSpeakerWallSwitch(VideoScene switchTo) {
        try {
            ZoomSDK zoomSDK = ZoomSDK.getInstance();
            ZmConfContentViewPager viewPager = findViewById(R.id.videoView);
            if (switchTo != null) {
                if (buggySwitchingScenes && viewPager != null) {
                    if (switchTo.equals(VideoScene.GALLERY)) {
                        viewPager.setCurrentItem(2);
                        handleSceneChange(VideoScene.GALLERY);
                    } else if (switchTo.equals(VideoScene.UNKNOWN)) { // act as Next button
                        // Next page wraps to page 1 when it would run past the last child. With
                        // three children, from page 2 the next would be 3, so the pager goes to
                        // min(1, 2) = 1, active speaker. With a single child it goes to 0, which
                        // also counts as active speaker.
                        int nextPos = viewPager.getCurrentItem() + 1;
                        if (nextPos >= viewPager.getChildCount()) {
                            nextPos = Math.min(1, viewPager.getChildCount() - 1);
                        }
                        viewPager.setCurrentItem(nextPos);
                        if (nextPos == 2) {
                            handleSceneChange(VideoScene.GALLERY);
                        } else {
                            handleSceneChange(VideoScene.ACTIVE_SPEAKER);
                        }
                    } else {
                        viewPager.setCurrentItem(1);
                        handleSceneChange(VideoScene.ACTIVE_SPEAKER);
                    }
                } else {
                    if (switchTo.equals(VideoScene.GALLERY)) {
                        ZoomUIService zoomUIService = zoomSDK.getZoomUIService();
                        zoomUIService.switchToVideoWall();
                    } else if (switchTo.equals(VideoScene.UNKNOWN)) { // act as Next button
                        ZoomUIService zoomUIService = zoomSDK.getZoomUIService();
                        zoomUIService.switchToNextPage();
                    } else {
                        ZoomUIService zoomUIService = zoomSDK.getZoomUIService();
                        zoomUIService.switchToActiveSpeaker();
                    }
                }
            } else {
                if (buggySwitchingScenes && viewPager != null) {
                    if (viewPager.getCurrentItem() == 2) {
                        viewPager.setCurrentItem(1);
                        handleSceneChange(VideoScene.ACTIVE_SPEAKER);
                    } else {
                        viewPager.setCurrentItem(2);
                        handleSceneChange(VideoScene.GALLERY);
                    }
                } else {
                    VideoScene currentActiveScene = videoScene;
                    if (currentActiveScene != null) {
                        if (currentActiveScene.equals(VideoScene.GALLERY)) {
                            ZoomUIService zoomUIService = zoomSDK.getZoomUIService();
                            zoomUIService.switchToActiveSpeaker();
                        } else {
                            ZoomUIService zoomUIService = zoomSDK.getZoomUIService();
                            zoomUIService.switchToVideoWall();
                        }
                    } else {
                        ZoomUIService zoomUIService = zoomSDK.getZoomUIService();
                        zoomUIService.switchToVideoWall();
                        handleSceneChange(VideoScene.GALLERY);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("handleSpeakerWallSwitch::", "Exception occurred", e);
        }
    }

    /**
     * Audio not connected: connect over VoIP on the loudspeaker. Connected in an audio meeting:
     * move to the earpiece if on the loudspeaker with ear-speaker listening enabled, otherwise
     * disconnect. With ear-speaker enabled, repeated taps cycle off, loudspeaker, earpiece, off.
     * Connected in any other meeting: always disconnect.
     */
    public void handleListenUnlisten() {
        InMeetingAudioController audioController = ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController();
        if (audioController.isAudioConnected()) {
            if (CustomAppState.getInstance().getMeeting().isAudioMeeting()) {
                if (ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().getLoudSpeakerStatus()) {
                    if (CustomAppState.getInstance().getMeeting().isEnableEarSpeakerListen()) {
                        modifyListen("ear_speaker", audioController);
                    } else {
                        modifyListen("unlisten", audioController);
                    }
                } else {
                    modifyListen("unlisten", audioController);
                }
            } else {
                modifyListen("unlisten", audioController); // always
            }
        } else {
            modifyListen("speaker", audioController);
        }
    }

    /**
     * Applies one listen action. A null controller is fetched from the SDK, which the calls from
     * onChatMessageReceived rely on. unlisten mutes before disconnecting, so the microphone is
     * closed as well. ear_speaker updates the icon itself, and only when the SDK reports success.
     * An unknown action string does nothing.
     */
    private void modifyListen(String action, InMeetingAudioController audioController) {
        if (null == audioController) {
            audioController = ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController();
        }
        switch (action) {
            case "speaker":
                audioController.connectAudioWithVoIP();
                audioController.setLoudSpeakerStatus(true);
                break;
            case "unlisten":
                audioController.muteMyAudio(true);
                audioController.disconnectAudio();
                break;
            case "ear_speaker":
                MobileRTCSDKError err = ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().setLoudSpeakerStatus(false);
                if (err.equals(MobileRTCSDKError.SDKERR_SUCCESS)) {
                    listenButton.setImageResource(R.drawable.custom_audio_meeting_listen_call_3);
                }
                break;
        }
    }

    /**
     * Writes a status line and colours the border layer: each MessageType has its own colour, with
     * a fallback for any other type. Does nothing when status is null, as in the video layout, or
     * the message is null or empty. The status background must be a LayerDrawable whose
     * R.id.border layer is a GradientDrawable, or the casts throw.
     */
    private void setStatusMessage(String msg, CustomAppFragment.MessageType type) {
        if (status != null && msg != null && msg.length() > 0) {
            status.setText(msg);
            GradientDrawable bgShape = (GradientDrawable)((LayerDrawable) status.getBackground()).findDrawableByLayerId(R.id.border);
            String color;
            switch (type) {
                case SUCCESS:
                    color = "#08C359";
                    break;
                case WARNING:
                    color = "#ECA729";
                    break;
                case ERROR:
                    color = "#E84C3D";
                    break;
                default:
                    color = "#1877F2";
            }
            bgShape.setColor(Color.parseColor(color));
        }
    }

    /**
     * Unregisters both listeners so the SDK stops calling into a destroyed activity; a failure is
     * logged and cleanup continues. Then it clears the seek bar listener and releases the recorder
     * and player, which only does anything when the recordings list was set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (ZoomSDK.getInstance().getMeetingService() != null) {
                ZoomSDK.getInstance().getMeetingService().removeListener(this);
            }
            if (ZoomSDK.getInstance().getInMeetingService() != null) {
                ZoomSDK.getInstance().getInMeetingService().removeListener(this);
            }
        } catch (Exception e) {
            Log.e(e.getClass().getName(), String.format("%s: CustomMeetingActivity:onDestroy() - %s", e.getClass().getName(), e.getMessage()), e);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
        }
        stopRecorder();
        stopPlayer();
        // The watermark runnable reposts itself; removing it lets this activity go.
        if (watermarkHandler != null) {
            watermarkHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Chip list over eligibleUserList. It holds the activity's own list object, so changes made
     * there show after notifyDataSetChanged. Chip text, padding and margin scale with the seek bar
     * through one shared UsersViewSize. In show-all mode, chips are coloured by audio state and
     * can split 'name (guarantor)'.
     */
    private static class ActiveParticipantsAdapter extends RecyclerView.Adapter<ActiveParticipantsAdapter.ViewHolder> {

        private static class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * guarantorTextView is null for layouts without R.id.guarantor.
             */
            public TextView nameTextView, guarantorTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                nameTextView = itemView.findViewById(R.id.name);
                guarantorTextView = itemView.findViewById(R.id.guarantor);
            }
        }

        /**
         * Current chip sizes plus the listeners of every chip. addListener adds a listener, and
         * each update informs them all.
         */
        private static class UsersViewSize {

            public abstract static class UsersViewSizeListener {
                public abstract void changed(UsersViewSize size);
            }

            private final List<UsersViewSizeListener> usersViewSizeListeners = new ArrayList<>();

            /**
             * These starting values are overwritten by the constructor; textGuarantorSize has no
             * value until then.
             */
            private Integer textSize = 15, textPadding = 9, textMargin = 3, textGuarantorSize;

            /**
             * The listener argument is not stored, and the listener list is still empty at this
             * point, so informListener reaches no one. Chips join later through addListener.
             */
            public UsersViewSize(Integer textSize, Integer textPadding, Integer textMargin, Integer textGuarantorSize, UsersViewSizeListener usersViewSizeListener) {
                this.textSize = textSize;
                this.textPadding = textPadding;
                this.textMargin = textMargin;
                this.textGuarantorSize = textGuarantorSize;
                this.informListener();
            }

            public void updateUsersViewSize(Integer textSize, Integer textPadding, Integer textMargin, Integer textGuarantorSize) {
                this.textSize = textSize;
                this.textPadding = textPadding;
                this.textMargin = textMargin;
                this.textGuarantorSize = textGuarantorSize;
                this.informListener();
            }

            public void addListener(UsersViewSizeListener usersViewSizeListener) {
                this.usersViewSizeListeners.add(usersViewSizeListener);
            }

            /**
             * Runs synchronously on the thread that changed the size; seek bar changes arrive on
             * the UI thread.
             */
            public void informListener() {
                for (UsersViewSizeListener usersViewSizeListener : this.usersViewSizeListeners) {
                    usersViewSizeListener.changed(this);
                }
            }

            public Integer getTextSize() {
                return textSize;
            }

            public Integer getTextPadding() {
                return textPadding;
            }

            public Integer getTextMargin() {
                return textMargin;
            }

            public Integer getGuarantorTextSize() {
                return textGuarantorSize;
            }

        }

        private boolean showingAllUsers, showGuarantorName;

        /**
         * One instance is shared by every chip and the seek bar listener.
         */
        UsersViewSize usersViewSize;

        private Integer textSizeMax, textPaddingMax, textMarginMax, textGuarantorSizeMax;

        private List<Long> eligibleUserList;

        private WeakReference<CustomMeetingActivity> customMeetingActivityWeakReference;

        private List<Long> notListeningAudioTypes;

        /**
         * Sets up sizing and the audio types that count as not listening. usersViewSize config
         * holds five integers: max text, max padding, max margin, starting seek bar percent and
         * max guarantor text. Each size is max * progress / 100 in integer arithmetic;
         * '40,20,8,50,24' sets progress 50 and sizes 20, 10, 4 and 12. With fewer than five
         * entries or a bad number, progress becomes 50 without recomputing, so chips start at 15,
         * 10, 9 and 10 until the bar moves.
         */
        public ActiveParticipantsAdapter(List<Long> eligibleUserList, SeekBar seekBar, CustomMeetingActivity customMeetingActivity) {

            textSizeMax = 30;
            textPaddingMax = 18;
            textMarginMax = 6;
            textGuarantorSizeMax = 20;

            usersViewSize = new UsersViewSize(15, 10, 9, 10, null);

            // Default audio types, stored as Long ordinals, that make a muted user's chip yellow.
            // contains uses equals, so the user's audio type must box to Long as well to match.
            notListeningAudioTypes = Arrays.asList(
                Long.valueOf(MeetingItem.AudioType.AUDIO_TYPE_TELEPHONY.ordinal()),
                Long.valueOf(MeetingItem.AudioType.AUDIO_TYPE_VOIP_AND_TELEPHONE.ordinal()),
                Long.valueOf(MeetingItem.AudioType.AUDIO_TYPE_THIRD_PARTY_AUDIO.ordinal())
            );
            this.eligibleUserList = eligibleUserList;
            this.showingAllUsers = CustomAppState.getInstance().getMeeting().doShowAllUsersAudioBroadcastWithFeedback();
            this.showGuarantorName = CustomAppState.getInstance().getMeeting().doShowGuarantorName();
            this.customMeetingActivityWeakReference = new WeakReference<>(customMeetingActivity);
            boolean loaded = false;
            List<Integer> itemsIntegers = new ArrayList<>();
            do {
                String sizeProps = CustomAppState.getInstance().getMeeting().getUsersViewSize();
                if (!CustomAppFragment.checkIsTruthy(sizeProps)) {
                    break;
                }
                String[] items = sizeProps.split(",");
                if (items.length < 5) {
                    break;
                }
                try {
                    for (int i = 0; i < items.length; i++) {
                        itemsIntegers.add(Integer.parseInt(items[i]));
                    }
                } catch (Exception err) {
                    break;
                }
                loaded = true;
            } while (false);
           // The change listener below is attached after these setProgress calls, so they do not
           // reach it; the loaded branch applies the sizes itself.
           if (!loaded) {
               seekBar.setProgress(50);
           } else {
               seekBar.setProgress(itemsIntegers.get(3));
               textSizeMax = itemsIntegers.get(0);
               textPaddingMax = itemsIntegers.get(1);
               textMarginMax = itemsIntegers.get(2);
               textGuarantorSizeMax = itemsIntegers.get(4);
               usersViewSize.updateUsersViewSize(textSizeMax * seekBar.getProgress() / 100, textPaddingMax * seekBar.getProgress() / 100, textMarginMax * seekBar.getProgress() / 100, textGuarantorSizeMax * seekBar.getProgress() / 100);
           }
           seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               @Override
               public void onProgressChanged(SeekBar seekbar, int progress, boolean fromInput) {
                   // Example: with max text 30 and progress 33, the text size is 30 * 33 / 100 =
                   // 990 / 100 = 9 sp after truncation.
                   usersViewSize.updateUsersViewSize(textSizeMax * progress / 100, textPaddingMax * progress / 100, textMarginMax * progress / 100, textGuarantorSizeMax * progress / 100);
               }

               @Override
               public void onStartTrackingTouch(SeekBar seekBar) {
               }

               @Override
               public void onStopTrackingTouch(SeekBar seekBar) {
               }
           });
           // App data can replace the default list with comma-separated ordinals, and each entry
           // must parse as a long. The default string holds the same three ordinals as above. The
           // local string shadows the field, so this. is needed to replace the list.
           String notListeningAudioTypes = CustomAppState.getInstance().getDataKeyValueString("not_listening_audio_source_types", MeetingItem.AudioType.AUDIO_TYPE_TELEPHONY.ordinal() + "," + MeetingItem.AudioType.AUDIO_TYPE_VOIP_AND_TELEPHONE.ordinal() + "," + MeetingItem.AudioType.AUDIO_TYPE_THIRD_PARTY_AUDIO.ordinal(), true);
           if (CustomAppFragment.checkIsTruthy(notListeningAudioTypes)) {
               String[] types = notListeningAudioTypes.split(",");
               this.notListeningAudioTypes = new ArrayList<>();
               for (int i = 0; i < types.length; i++) {
                   this.notListeningAudioTypes.add(Long.parseLong(types[i]));
               }
           }
        }

        @Override
        public ActiveParticipantsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(showingAllUsers ? R.layout.custom_active_participant_layout_all_users : R.layout.custom_active_participant_layout, parent, false);
            if (usersViewSize != null) {
                // Listeners are added only while the activity is alive. There is no removal, so
                // each chip view created stays registered with usersViewSize for the adapter's
                // lifetime.
                if (customMeetingActivityWeakReference.get() != null) {
                    // Each chip registers its own listener, so every chip follows the seek bar.
                    usersViewSize.addListener(new UsersViewSize.UsersViewSizeListener() {
                        @Override
                        public void changed(UsersViewSize size) {
                            updateUsersViewSize(itemView, size);
                        }
                    });
                }
                // Each new chip is sized at once from the current UsersViewSize, so it matches the
                // chips already on screen.
                updateUsersViewSize(itemView, usersViewSize);
            }
            return new ViewHolder(itemView);
        }

        /**
         * Text sizes are in sp. Padding is dp converted with rounding: at density 1.5, 9 dp
         * becomes (int)(13.5 + 0.5) = 14 px. The margin uses applyDimension, which truncates. The
         * item layout must contain name; without userContainer (the single-user chip is one
         * TextView) the item itself is the container.
         */
        static void updateUsersViewSize(View itemView, UsersViewSize size) {
            View userContainer = itemView.findViewById(R.id.userContainer) != null ? itemView.findViewById(R.id.userContainer) : itemView;
            TextView name = itemView.findViewById(R.id.name), guarantor = itemView.findViewById(R.id.guarantor);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.getTextSize());
            if (guarantor != null) {
                guarantor.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.getGuarantorTextSize());
            }
            float scale = userContainer.getResources().getDisplayMetrics().density;
            int paddingPixels = (int) (size.getTextPadding() * scale + 0.5f);
            userContainer.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
            if (userContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.getTextMargin(), userContainer.getResources().getDisplayMetrics());
                ((ViewGroup.MarginLayoutParams) userContainer.getLayoutParams()).setMargins(marginPixels, marginPixels, marginPixels, marginPixels);
            }
        }

        /**
         * Returns a random string whose length is drawn uniformly from min to max inclusive; min 3
         * and max 5 give length 3, 4 or 5. nextInt(min, max + 1) throws if min is greater than
         * max. Each character is picked uniformly from str, since (int)(Math.random() * length)
         * lies in 0 to length - 1.
         */
        static String getAlphaNumericString(int min, int max) {
            String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz";
            StringBuilder builder = new StringBuilder();
            int n = ThreadLocalRandom.current().nextInt(min, max + 1);
            for (int i = 0; i < n; i++) {
                double index = (Math.random() * str.length());
                int theIndex = (int)index;
                builder.append(str.charAt(theIndex));
            }
            return builder.toString();
        }

        /**
         * Binds one chip by user ID. An ID with no user info hides the chip and puts '.' in its
         * texts. The guarantor line is hidden first on each bind, so a recycled chip does not keep
         * the previous user's guarantor.
         */
        @Override
        public void onBindViewHolder(final ActiveParticipantsAdapter.ViewHolder holder, int position) {
            final InMeetingUserInfo user = ZoomSDK.getInstance().getInMeetingService().getUserInfoById(eligibleUserList.get(position));
            if (user != null) {
                holder.itemView.setVisibility(View.VISIBLE);
                if (holder.guarantorTextView != null) {
                    holder.guarantorTextView.setVisibility(View.GONE);
                }
                if (showingAllUsers) {
                    if (showGuarantorName) {
                        String userName = user.getUserName();
                        // Splits a display name of the form 'name (guarantor)'. The greedy first
                        // group takes everything up to the last ' (' that is followed by a final
                        // ')'; 'Desk 4 (Room B)' gives 'Desk 4' and 'Room B'. A name without the
                        // bracket part is shown whole. guarantorTextView is used here without a
                        // null check, so the show-all layout must contain R.id.guarantor.
                        Pattern p = Pattern.compile("\\s*(.*)?\\s\\((.*)?\\)\\s*");
                        Matcher m = p.matcher(userName);
                        if (m.matches()) {
                            holder.nameTextView.setText(m.group(1));
                            holder.guarantorTextView.setText(m.group(2));
                            holder.guarantorTextView.setVisibility(View.VISIBLE);
                        } else {
                            holder.nameTextView.setText(user.getUserName());
                        }
                    } else {
                        holder.nameTextView.setText(user.getUserName());
                    }
                    // Colour rules: unmuted is red with white text. Muted on an audio type outside
                    // notListeningAudioTypes is green with white text. Muted on one of those types
                    // is yellow with black text.
                    boolean isUserMuted = user.getAudioStatus().isMuted();
                    boolean isAudioInPublicNetwork = notListeningAudioTypes.contains(user.getAudioStatus().getAudioType());
                    if (!isUserMuted) {
                        holder.itemView.setBackgroundResource(R.drawable.custom_background_full_rounded_red);
                        holder.nameTextView.setTextColor(holder.nameTextView.getResources().getColor(R.color.white));
                        holder.guarantorTextView.setTextColor(holder.nameTextView.getResources().getColor(R.color.white));
                    } else if (!isAudioInPublicNetwork) {
                        holder.itemView.setBackgroundResource(R.drawable.custom_background_full_rounded_green);
                        holder.nameTextView.setTextColor(holder.nameTextView.getResources().getColor(R.color.white));
                        holder.guarantorTextView.setTextColor(holder.nameTextView.getResources().getColor(R.color.white));
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.custom_background_full_rounded_yellow);
                        holder.nameTextView.setTextColor(holder.nameTextView.getResources().getColor(R.color.black));
                        holder.guarantorTextView.setTextColor(holder.nameTextView.getResources().getColor(R.color.black));
                    }
                } else {
                    holder.nameTextView.setText(user.getUserName());
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
                holder.nameTextView.setText(".");
                if (holder.guarantorTextView != null) {
                    holder.guarantorTextView.setText(".");
                }
            }
        }

        @Override
        public int getItemCount() {
            return eligibleUserList.size();
        }

    }

    /**
     * Acts only for a feedback-broadcast host. Sorts the shared list by ID in descending order in
     * place, so [5, 12, 9] becomes [12, 9, 5]. It then tells the adapter and shows the logo for an
     * empty list or the chip list otherwise.
     */
    public void updateActiveParticipantsView() {
        if (CustomAppState.getInstance().getMeeting().isHostOfAudioBroadcastWithFeedback()) {
            Collections.sort(eligibleUserList, Collections.reverseOrder());
            if (activeParticipants.getAdapter() != null) {
                activeParticipants.getAdapter().notifyDataSetChanged();
            }
            if (eligibleUserList.isEmpty()) {
                logoImageView.setVisibility(View.VISIBLE);
                activeParticipants.setVisibility(View.GONE);
            } else {
                logoImageView.setVisibility(View.GONE);
                activeParticipants.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode) {
        handleMeetingStatus(status);
    }

    /**
     * Joiners are added only in show-all mode. Otherwise a user enters the list through
     * onUserAudioStatusChanged once unmuted.
     */
    @Override
    public void onMeetingUserJoin(List<Long> list) {
        if (CustomAppState.getInstance().getMeeting().doShowAllUsersAudioBroadcastWithFeedback()) {
            eligibleUserList.addAll(list);
            updateActiveParticipantsView();
        }
    }

    /**
     * Leavers are removed by value in every mode, then the chips refresh when this device is a
     * feedback-broadcast host.
     */
    @Override
    public void onMeetingUserLeave(List<Long> list) {
        eligibleUserList.removeAll(list);
        updateActiveParticipantsView();
    }

    /**
     * Keeps a video meeting's list of senders current. A new sender is added and the list
     * re-sorted in descending order; a stopped sender is removed. userId is a primitive long, so
     * remove boxes it and calls List.remove(Object), deleting by value. Only the list changes; no
     * pin moves here.
     */
    @Override
    public void onUserVideoStatusChanged(long userId, InMeetingServiceListener.VideoStatus status) {
        if (CustomAppState.getInstance().getMeeting().isVideoMeeting()) {
            InMeetingUserInfo user = ZoomSDK.getInstance().getInMeetingService().getUserInfoById(userId);
            if (user != null && user.getVideoStatus().isSending()) {
                if (!eligibleUserList.contains(userId)) {
                    eligibleUserList.add(userId);
                    Collections.sort(eligibleUserList, Collections.reverseOrder());
                }
            } else {
                if (eligibleUserList.contains(userId)) {
                    eligibleUserList.remove(userId);
                }
            }
        }
    }

    /**
     * For the local user who can speak: muting shows the off icon, stops local recording and shows
     * hold, or unmute if audio dropped. Unmuting shows the on icon; with audio connected it shows
     * the release wording and starts recording, so recording follows the unmuted periods. For
     * other users on a feedback-broadcast host's device, show-all mode only refreshes colours.
     * Otherwise unmuted users are added, and muted or unknown users are removed.
     */
    @Override
    public void onUserAudioStatusChanged(long userId, AudioStatus audioStatus) {
        if (ZoomSDK.getInstance().getInMeetingService().getMyUserID() == userId) {
            if (CustomAppState.getInstance().getMeeting().isAudioMeetingCanSpeak()) {
                if (ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isMyAudioMuted()) {
                    if (speakButton != null) {
                        speakButton.setImageResource(R.drawable.custom_audio_meeting_speak_off);
                    }
                    stopRecording();
                    if (ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isAudioConnected()) {
                        setStatusMessage(connectedHoldString, CustomAppFragment.MessageType.SUCCESS);
                    } else {
                        setStatusMessage(connectedUnmuteString, CustomAppFragment.MessageType.ERROR);
                    }
                } else {
                    if (speakButton != null) {
                        speakButton.setImageResource(R.drawable.custom_audio_meeting_speak_on);
                    }
                    if (ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isAudioConnected()) {
                        setStatusMessage(connectedUnholdString, CustomAppFragment.MessageType.WARNING);
                        startRecording();
                    } else {
                        setStatusMessage(connectedUnmuteString, CustomAppFragment.MessageType.ERROR);
                        stopRecording();
                    }
                }
            }
        } else if (CustomAppState.getInstance().getMeeting().isHostOfAudioBroadcastWithFeedback()) {
            InMeetingUserInfo user = ZoomSDK.getInstance().getInMeetingService().getUserInfoById(userId);
            if (CustomAppState.getInstance().getMeeting().doShowAllUsersAudioBroadcastWithFeedback()) {
                updateActiveParticipantsView();
            } else {
                if (user != null && !user.getAudioStatus().isMuted()) {
                    if (!eligibleUserList.contains(userId)) {
                        eligibleUserList.add(userId);
                        updateActiveParticipantsView();
                    }
                } else {
                    // remove(userId) boxes the long and removes by value, not by index.
                    if (eligibleUserList.contains(userId)) {
                        eligibleUserList.remove(userId);
                        updateActiveParticipantsView();
                    }
                }
            }
        }
    }

    /**
     * The user's own audio type changed. When connected, it shows the listen-on icon, the earpiece
     * icon or, in video meetings, the speaker icon, with a matching status. When disconnected, it
     * shows the off icon and an unmute error. Another user's change refreshes the chips in
     * show-all mode, where chip colour depends on audio type.
     */
    @Override
    public void onUserAudioTypeChanged(long userId) {
        if (ZoomSDK.getInstance().getInMeetingService().getMyUserID() == userId) {
            if (ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isAudioConnected()) {
                int imageListenResourceValue = CustomAppState.getInstance().getMeeting().isAudioMeeting()
                        ? (ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().getLoudSpeakerStatus()
                        ? R.drawable.custom_audio_meeting_listen_on
                        : R.drawable.custom_audio_meeting_listen_call_3)
                        : R.drawable.ic_speaker;
                listenButton.setImageResource(imageListenResourceValue);
                if (CustomAppState.getInstance().getMeeting().isAudioMeetingCanSpeak()) {
                    if (ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isMyAudioMuted()) {
                        setStatusMessage(connectedHoldString, CustomAppFragment.MessageType.SUCCESS);
                    } else {
                        setStatusMessage(connectedUnholdString, CustomAppFragment.MessageType.WARNING);
                    }
                } else {
                    setStatusMessage(connectedListeningString, CustomAppFragment.MessageType.SUCCESS);
                }
            } else {
                int imageListenResourceValue = CustomAppState.getInstance().getMeeting().isAudioMeeting()
                        ? R.drawable.custom_audio_meeting_listen_off
                        : R.drawable.ic_speaker_mute;
                listenButton.setImageResource(imageListenResourceValue);
                setStatusMessage(connectedUnmuteString, CustomAppFragment.MessageType.ERROR);
            }
        } else if (CustomAppState.getInstance().getMeeting().doShowAllUsersAudioBroadcastWithFeedback()) {
            updateActiveParticipantsView();
        }
    }

    @Override
    public void onMyAudioSourceTypeChanged(final int type) {
        handleAudioSourceType(type);
    }

    /**
     * This callback and the other empty ones below are required by the listener interfaces and
     * take no action here.
     */
    @Override
    public void onClosedCaptionReceived(String arg0, long arg1) {

    }

    @Override
    public void onRecordingStatus(RecordingStatus status) {

    }

    @Override
    public void onLocalRecordingStatus(long arg0, RecordingStatus status) {

    }

    @Override
    public void onHostAskUnMute(long requestToUnMuteHost) {

    }

    @Override
    public void onHostAskStartVideo(long requestForStartVideo) {

    }

    @Override
    public void onUserNamesChanged(List<Long> arg0) {

    }

    /**
     * Remote control from a host: only non-host devices act, and only on messages whose sender is
     * a host. listen and unmute connect audio when it is not connected; unlisten and mute act only
     * while connected. leave and logout leave the meeting; any other text is ignored. unmute goes
     * through handleZoomMuteUnmute, so it can trigger the microphone permission request.
     */
    @Override
    public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {
        if (!ZoomSDK.getInstance().getMeetingService().isCurrentMeetingHost() && ZoomSDK.getInstance().getInMeetingService().isHostUser(inMeetingChatMessage.getSenderUserId())) {
            InMeetingAudioController audioController = ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController();
            switch (inMeetingChatMessage.getContent()) {
                case "listen":
                    if (!audioController.isAudioConnected()) {
                        modifyListen("speaker", null);
                    }
                    break;
                case "unlisten":
                    if (audioController.isAudioConnected()) {
                        modifyListen("unlisten", null);
                    }
                    break;
                case "mute":
                    if (audioController.isAudioConnected()) {
                        handleZoomMuteUnmute(CustomZoomMicActions.MUTE);
                    }
                    break;
                case "unmute":
                    if (!audioController.isAudioConnected()) {
                        modifyListen("speaker", null);
                    }
                    handleZoomMuteUnmute(CustomZoomMicActions.UNMUTE);
                    break;
                case "leave":
                case "logout":
                    ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(true);
                    break;
            }
        }
    }

    @Override
    public void onSinkAllowAttendeeChatNotification(int i) {
    }

    @Override
    public void onSpotlightVideoChanged(List<Long> list) {
    }

    @Override
    public void onFreeMeetingReminder(boolean b, boolean b1, boolean b2) {
    }

    @Override
    public void onActiveVideoUserChanged(long l) {
    }

    @Override
    public void onActiveSpeakerVideoUserChanged(long l) {
    }

    @Override
    public void onHostVideoOrderUpdated(List<Long> list) {
    }

    @Override
    public void onFollowHostVideoOrderChanged(boolean b) {
    }

    @Override
    public void onSilentModeChanged(boolean b) {
    }

    @Override
    public void onShareMeetingChatStatusChanged(boolean b) {
    }

    @Override
    public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {
    }

    @Override
    public void onUserConfirmToStartArchive(IMeetingArchiveConfirmHandler iMeetingArchiveConfirmHandler) {
    }

    @Override
    public void onFreeMeetingUpgradeToGiftFreeTrialStart() {
    }

    @Override
    public void onFreeMeetingUpgradeToGiftFreeTrialStop() {
    }

    @Override
    public void onFreeMeetingUpgradeToProMeeting() {
    }

    @Override
    public void onSinkAttendeeChatPrivilegeChanged(int i) {
    }

    @Override
    public void onUserConfirmRecoverMeeting(IRecoverMeetingHandle iRecoverMeetingHandle) {
    }

    @Override
    public void onFileSendStart(ZoomSDKFileSender zoomSDKFileSender) {
    }

    @Override
    public void onFileReceived(ZoomSDKFileReceiver zoomSDKFileReceiver) {
    }

    @Override
    public void onFileTransferProgress(ZoomSDKFileTransferInfo zoomSDKFileTransferInfo) {
    }

    @Override
    public void onMeetingFail(int i, int i1) {
    }

    @Override
    public void onMeetingLeaveComplete(long l) {
    }

    @Override
    public void onLowOrRaiseHandStatusChanged(long l, boolean b) {
    }

    @Override
    public void onMeetingNeedCloseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {
    }

    @Override
    public void onMeetingFullToWatchLiveStream(String s) {
    }

    @Override
    public void onChatMessageEditNotification(InMeetingChatMessage inMeetingChatMessage) {
    }

    @Override
    public void onChatMsgDeleteNotification(String s, ChatMessageDeleteType chatMessageDeleteType) {
    }

    @Override
    public void onAllHandsLowered() {
    }

    @Override
    public void onAllowParticipantsRenameNotification(boolean b) {
    }

    @Override
    public void onAllowParticipantsUnmuteSelfNotification(boolean b) {
    }

    @Override
    public void onAllowParticipantsShareWhiteBoardNotification(boolean b) {
    }

    @Override
    public void onRequestLocalRecordingPrivilegeChanged(LocalRecordingRequestPrivilegeStatus localRecordingRequestPrivilegeStatus) {
    }

    @Override
    public void onAllowParticipantsRequestCloudRecording(boolean b) {
    }

    @Override
    public void onMuteOnEntryStatusChange(boolean b) {
    }

    @Override
    public void onAllowParticipantsStartVideoNotification(boolean b) {
    }

    @Override
    public void onCloudRecordingStorageFull(long l) {
    }

    @Override
    public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {
    }

    @Override
    public void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType freeMeetingNeedUpgradeType, String s) {
    }

    @Override
    public void onWebinarNeedRegister(String s) {
    }

    @Override
    public void onWebinarNeedInputScreenName(InMeetingEventHandler inMeetingEventHandler) {
    }

    @Override
    public void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler) {
    }

    @Override
    public void onLocalRecordingPrivilegeRequested(IRequestLocalRecordingPrivilegeHandler iRequestLocalRecordingPrivilegeHandler) {
    }

    @Override
    public void onInvalidReclaimHostkey() {
    }

    @Override
    public void onCameraControlRequestResult(long l, CameraControlRequestResult cameraControlRequestResult) {
    }

    @Override
    public void onJoinMeetingNeedUserInfo(IMeetingInputUserInfoHandler iMeetingInputUserInfoHandler) {
    }

    @Override
    public void onMeetingActiveVideo(long l) {
    }

    @Override
    public void onSinkJoin3rdPartyTelephonyAudio(String s) {
    }

    @Override
    public void onInMeetingUserAvatarPathUpdated(long l) {
    }

    @Override
    public void onParticipantProfilePictureStatusChange(boolean b) {
    }

    @Override
    public void onFocusModeStateChanged(boolean b) {
    }

    @Override
    public void onFocusModeShareTypeChanged(MobileRTCFocusModeShareType mobileRTCFocusModeShareType) {
    }

    @Override
    public void onSinkMeetingVideoQualityChanged(VideoQuality videoQuality,long l) {
    }

    @Override
    public void onMeetingCoHostChange(long l, boolean b) {
    }

    @Override
    public void onMeetingHostChanged(long l) {
    }

    @Override
    public void onGrantCoOwnerPrivilegeChanged(boolean b) {
    }

    @Override
    public void onSinkPanelistChatPrivilegeChanged(InMeetingChatController.MobileRTCWebinarPanelistChatPrivilege mobileRTCWebinarPanelistChatPrivilege) {
    }

    @Override
    public void onCreateCompanionRelation(long l, long l1) {

    }

    @Override
    public void onRemoveCompanionRelation(long l) {

    }

    @Override
    public void onCameraControlRequestReceived(long userId, CameraControlRequestType cameraControlRequestType, ICameraControlRequestHandler iCameraControlRequestHandler) {

    }

    @Override
    public void onCameraControlRequestResult(long userId, boolean approved) {

    }

    @Override
    public void onMeetingUserUpdated(long userId) {

    }

    @Override
    public void onUVCCameraStatusChange(String virtualCameraItem, UVCCameraStatus status) {

    }

    @Override
    public void onBotAuthorizerRelationChanged(long relationAuthorizerUserId) {

    }

    @Override
    public void onPermissionRequested(String[] permissions) {

    }

    @Override
    public void onVideoAlphaChannelStatusChanged(boolean isSupport) {

    }

    @Override
    public void onAICompanionActiveChangeNotice(boolean isAICompanionActive) {

    }

    @Override
    public void onMeetingParameterNotification(MeetingParameter meetingParam) {

    }

    @Override
    public void onSuspendParticipantsActivities() {

    }

    @Override
    public void onMeetingTopicChanged(String topic) {

    }

    @Override
    public void onMeetingLockStatus(boolean locked) {

    }

    @Override
    public void onLocalVideoOrderUpdated(List<Long> videoOrderList) {

    }

    @Override
    public void onVirtualNameTagStatusChanged(boolean enabled, long userId) {

    }

    @Override
    public void onVirtualNameTagRosterInfoUpdated(long userId) {

    }

    /**
     * Removes a non-host whose audio source type is in blocked_audio_source_types, when
     * enable_block_audio_source_types is on. The block flag in CustomAppState is set before
     * leaving, so later source changes are not handled again. If the host check throws, the user
     * is treated as a non-host. Each list entry must parse as an integer.
     */
    private void handleAudioSourceType(final int type) {
        boolean toHandle = true;
        try {
            toHandle = !ZoomSDK.getInstance().getMeetingService().isCurrentMeetingHost();
        } catch (Exception err) {
        }
        if (toHandle) {
            if (!CustomAppState.getInstance().isBlockedDueToAudioSourceType() && CustomAppState.getInstance().getDataKeyValueBoolean("enable_block_audio_source_types", false, true)) {
                String blockedAudioSourceTypes = CustomAppState.getInstance().getDataKeyValueString("blocked_audio_source_types", "1,2,3", true);
                if (CustomAppFragment.checkIsTruthy(blockedAudioSourceTypes)) {
                    String[] blockedAudioSourceTypesArray = blockedAudioSourceTypes.split(",");
                    List<Integer> blockedAudioSourceTypesList = new ArrayList<>();
                    for (int i = 0; i < blockedAudioSourceTypesArray.length; i++) {
                        blockedAudioSourceTypesList.add(Integer.parseInt(blockedAudioSourceTypesArray[i]));
                    }
                    if (blockedAudioSourceTypesList.contains(type)) {
                        CustomAppState.getInstance().setBlockedDueToAudioSourceType(true);
                        // runOnUiThread runs at once when already on the UI thread and posts
                        // otherwise. Errors from the SDK while leaving are swallowed.
                        if (!CustomMeetingActivity.this.isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CustomMeetingActivity.this, "You have been restricted (" + type + ")...", Toast.LENGTH_SHORT).show();
                                    try {
                                        if (ZoomSDK.getInstance().isInitialized()) {
                                            ZoomSDK zoomSDK = ZoomSDK.getInstance();
                                            zoomSDK.getInMeetingService().leaveCurrentMeeting(true);
                                        }
                                    } catch (Exception err2) {
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a request into at most one mute change. REVERSE picks the opposite of the current
     * state, while a MUTE or UNMUTE that matches the current state does nothing and returns null.
     * Unmuting needs RECORD_AUDIO. If granted, the SDK result is returned; if not, a status is
     * shown, the permission is requested and null is returned, and onRequestPermissionsResult
     * unmutes on grant.
     */
    private MobileRTCSDKError handleZoomMuteUnmute(CustomZoomMicActions action) {
        CustomZoomMicActions actionToApply;
        if (action.equals(CustomZoomMicActions.REVERSE)) {
            if (ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isMyAudioMuted()) {
                actionToApply = CustomZoomMicActions.UNMUTE;
            } else {
                actionToApply = CustomZoomMicActions.MUTE;
            }
        } else if (action.equals(CustomZoomMicActions.UNMUTE) && ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isMyAudioMuted()) {
            actionToApply = CustomZoomMicActions.UNMUTE;
        } else if (action.equals(CustomZoomMicActions.MUTE) && !ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isMyAudioMuted()) {
            actionToApply = CustomZoomMicActions.MUTE;
        } else {
            actionToApply = null;
        }
        if (actionToApply != null) {
            if (actionToApply.equals(CustomZoomMicActions.UNMUTE)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    return ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().muteMyAudio(false);
                }
                setStatusMessage("Audio Record Permission requested", CustomAppFragment.MessageType.WARNING);
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_RECORD);
            } else if (actionToApply.equals(CustomZoomMicActions.MUTE)) {
                return ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().muteMyAudio(true);
            }
        }
        return null;
    }

    /**
     * These wrappers reach the RecordingsListAdapter only when local recording has set
     * recordingsListView; otherwise they do nothing.
     */
    private void startRecording() {
        if (recordingsListView != null) {
            ((RecordingsListAdapter)recordingsListView.getAdapter()).startRecording();
        }
    }

    private void stopRecording() {
        if (recordingsListView != null) {
            ((RecordingsListAdapter)recordingsListView.getAdapter()).stopRecording();
        }
    }

    private void stopRecorder() {
        if (recordingsListView != null) {
            ((RecordingsListAdapter)recordingsListView.getAdapter()).stopRecorder();
        }
    }

    private void stopPlaying() {
        if (recordingsListView != null) {
            ((RecordingsListAdapter)recordingsListView.getAdapter()).stopPlayingRecording();
        }
    }

    private void stopPlayer() {
        if (recordingsListView != null) {
            ((RecordingsListAdapter)recordingsListView.getAdapter()).stopPlayer();
        }
    }

    /**
     * Owns the local recordings: the file list in the overlay, one reusable MediaRecorder and one
     * lazily built ExoPlayer. Files live in a per-username folder under the app's files dir.
     * RefreshFileList and DeleteAllFiles work off the UI thread and swap the list in
     * onPostExecute. Recording and playback exclude each other: startRecording releases the
     * player, and playRecording refuses while isRecording is set.
     */
    private static class RecordingsListAdapter extends RecyclerView.Adapter<RecordingsListAdapter.ViewHolder> {

        static class RecordingItem {
            /**
             * file_path is absolute and title is the file name. simple_last_modified and size are
             * preformatted for display, and last_modified, in milliseconds, drives sorting.
             */
            public String file_path, title, simple_last_modified, size, duration;
            public Long last_modified;
            /**
             * Holder that last bound this item; playRecording uses its view as the toast context.
             */
            public ViewHolder lastViewHolder;
        }

        /**
         * Reads the duration metadata and formats minutes and leftover seconds; 125000 ms becomes
         * '02 minute(s) 05 second(s)'. Minutes are not wrapped, so 3700000 ms gives '61 minute(s)
         * 40 second(s)'. Missing metadata or any exception returns an empty string.
         */
        private static String getDuration(File file) {
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                String s = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                mediaMetadataRetriever.release();
                if (s != null) {
                    long millSeconds = Long.parseLong(s);
                    return String.format("%02d minute(s) %02d second(s)", TimeUnit.MILLISECONDS.toMinutes(millSeconds),
                            TimeUnit.MILLISECONDS.toSeconds(millSeconds) % TimeUnit.MINUTES.toSeconds(1));
                }
            } catch (Exception e) {
            }
            return "";
        }

        private ExoPlayer mediaPlayer;

        private WeakReference<CustomMeetingActivity> customMeetingActivityWeakReference = null;

        private final List<RecordingItem> recordingsItemList = new ArrayList<>();

        /**
         * The recorder is reused across recordings: stopRecording resets it, and only a stop
         * failure or stopRecorder replaces or drops it. isRecording is true from a successful
         * start until the next stop.
         */
        MediaRecorder mediaRecorder = null;
        File currentRecordingFile = null;
        long recStartTime = 0;
        boolean isRecording = false;

        public RecordingsListAdapter(CustomMeetingActivity customMeetingActivity) {
            this.customMeetingActivityWeakReference = new WeakReference<>(customMeetingActivity);
            // Every kind of data change re-runs checkEmpty, so the empty overlay follows the list.
            this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    checkEmpty();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    checkEmpty();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                    checkEmpty();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    checkEmpty();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    checkEmpty();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    checkEmpty();
                }
            });
            // The first refresh also creates the recordings folder, which startRecording writes
            // into without creating it.
            this.refreshFileList();
        }

        /**
         * Shows the overlay with 'No Recordings...' when the list is empty and hides it
         * (INVISIBLE) otherwise; visibility is only set when it differs. Nothing happens once the
         * activity is gone or finishing.
         */
        private void checkEmpty() {
            CustomMeetingActivity customMeetingActivity = this.customMeetingActivityWeakReference.get();
            if (this.isActivityAvailable()) {
                if (this.getItemCount() == 0) {
                    if (customMeetingActivity.recordingsListEmptyView.getVisibility() != View.VISIBLE) {
                        customMeetingActivity.recordingsListEmptyView.setVisibility(View.VISIBLE);
                    }
                    ((TextView) customMeetingActivity.recordingsListWrapperView.findViewById(R.id.progressMessage)).setText("No Recordings...");
                } else if (customMeetingActivity.recordingsListEmptyView.getVisibility() != View.INVISIBLE) {
                    customMeetingActivity.recordingsListEmptyView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_recording_list_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The tag and lastViewHolder tie the row's view and item together. The listeners
            // capture the item, not the position, so they stay correct after other rows are
            // removed.
            final RecordingItem recordingItem = recordingsItemList.get(position);
            recordingItem.lastViewHolder = holder;
            holder.fullView.setTag(recordingItem);
            holder.recordingitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playRecording(recordingItem.file_path, recordingItem);
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(recordingItem.file_path);
                    // The authority is the package name plus '.provider', which must match a
                    // FileProvider the app declares. The read-URI grant lets the chosen app open
                    // the file through that URI.
                    Uri uri = FileProvider.getUriForFile(v.getContext(), v.getContext().getApplicationContext()
                            .getPackageName() + ".provider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // MIME type by extension: 3gp, 3gpp and mp4 are fixed. Anything else,
                    // including the .m4a files startRecording writes, goes to
                    // URLConnection.guessContentTypeFromName. A name without a dot yields the
                    // whole name as the extension, since lastIndexOf gives -1.
                    String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String mime;
                    switch (extension) {
                        case "3gp":
                        case "3gpp":
                            mime = "audio/3gpp";
                            break;
                        case "mp4":
                            mime = "audio/mp4";
                            break;
                        default:
                            mime = URLConnection.guessContentTypeFromName(file.getName());
                            break;
                    }
                    intent.setType(mime);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "\uD83D\uDCC0 RECORDING INFO :\n\nApp Name : " + v.getContext().getString(R.string.app_name) + "\nMeeting Name : " + CustomAppState.getInstance().getMeeting().getName() + "\nUsername : " + CustomAppState.getInstance().getUsername());
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    v.getContext().startActivity(Intent.createChooser(intent, "Share Recording : " + file.getName()));
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.CustomAlertDialogStyle);
                    builder.setMessage("Are you sure you want to permanently delete that Recording ?");
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // A thrown exception shows a toast and keeps the row. Otherwise the
                            // row is found again by its current index, since rows above it may
                            // have gone since binding. notifyItemRemoved then also triggers
                            // checkEmpty.
                            try {
                                String filePath = recordingItem.file_path;
                                new File(filePath).delete();
                            } catch (Exception e) {
                                Toast.makeText(v.getContext(), "Error, cannot delete that recording...", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int index = recordingsItemList.indexOf(recordingItem);
                            if (index >= 0) {
                                recordingsItemList.remove(recordingItem);
                                notifyItemRemoved(index);
                            }
                        }
                    });
                    builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#E84C3D"));
                        }
                    });
                    alertDialog.show();
                }
            });
            // The row title is the file's formatted modification time. The info line is 'duration
            // / size', or just the size when no duration was read.
            holder.filename.setText(recordingItem.simple_last_modified);
            if (recordingItem.duration != "") {
                holder.info.setText(recordingItem.duration + " / " + recordingItem.size);
            } else {
                holder.info.setText(recordingItem.size);
            }
        }

        @Override
        public int getItemCount() {
            return recordingsItemList.size();
        }

        /**
         * A username of guest gives recordings-guest under getFilesDir(). Listing, recording and
         * deleting all use this folder.
         */
        private String getRecordingsDirName() {
            return "recordings-" + CustomAppState.getInstance().getUsername();
        }

        /**
         * Deletes every file in the recordings folder in the background. Weak references let the
         * adapter and activity be collected while the task runs, and a missing one ends the work
         * early. A folder that neither exists nor can be created counts as success. success turns
         * false if any file fails, but onPostExecute does not read it; it empties the list
         * whenever the activity is still usable.
         */
        private static class DeleteAllFiles extends AsyncTask<Boolean, Boolean, Boolean> {

            WeakReference<RecordingsListAdapter> recordingsListAdapterWeakReference;

            public DeleteAllFiles(RecordingsListAdapter recordingsListAdapter) {
                this.recordingsListAdapterWeakReference = new WeakReference<>(recordingsListAdapter);
            }

            @Override
            protected Boolean doInBackground(Boolean... params) {
                RecordingsListAdapter recordingsListAdapter = recordingsListAdapterWeakReference.get();
                if (recordingsListAdapter == null) {
                    return false;
                }
                CustomMeetingActivity customMeetingActivity = recordingsListAdapter.customMeetingActivityWeakReference.get();
                if (customMeetingActivity == null || customMeetingActivity.isFinishing()) {
                    return false;
                }
                File recordingsDirFile = new File(customMeetingActivity.getFilesDir(), recordingsListAdapter.getRecordingsDirName());
                if (!recordingsDirFile.exists()) {
                    if (!recordingsDirFile.mkdir()) {
                        return true;
                    }
                }
                boolean success = true;
                for (File file: recordingsDirFile.listFiles()) {
                    try {
                        if (!file.delete()) {
                            success = false;
                        }
                    } catch (Exception e) {
                        success = false;
                    }
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                RecordingsListAdapter recordingsListAdapter = recordingsListAdapterWeakReference.get();
                if (recordingsListAdapter != null) {
                    CustomMeetingActivity customMeetingActivity = recordingsListAdapter.customMeetingActivityWeakReference.get();
                    if (customMeetingActivity != null && !customMeetingActivity.isFinishing()) {
                        recordingsListAdapter.recordingsItemList.clear();
                        recordingsListAdapter.notifyDataSetChanged();
                    }
                }
            }

        }

        /**
         * Reads the recordings folder in the background, creating it if needed. It deletes files
         * older than the retention period and returns the rest, newest first. onPostExecute
         * replaces the adapter's list while the activity is still usable. A null result, because
         * the adapter or activity is gone, changes nothing.
         */
        private static class RefreshFileList extends AsyncTask<Boolean, Boolean, List<RecordingItem>> {

            WeakReference<RecordingsListAdapter> recordingsListAdapterWeakReference;

            public RefreshFileList(RecordingsListAdapter recordingsListAdapter) {
                this.recordingsListAdapterWeakReference = new WeakReference<>(recordingsListAdapter);
            }

            @Override
            protected List<RecordingItem> doInBackground(Boolean... params) {
                RecordingsListAdapter recordingsListAdapter = recordingsListAdapterWeakReference.get();
                if (recordingsListAdapter == null) {
                    return null;
                }
                CustomMeetingActivity customMeetingActivity = recordingsListAdapter.customMeetingActivityWeakReference.get();
                if (customMeetingActivity == null || customMeetingActivity.isFinishing()) {
                    return null;
                }
                List<RecordingItem> files = new ArrayList<>();
                File recordingsDirFile = new File(customMeetingActivity.getFilesDir(), recordingsListAdapter.getRecordingsDirName());
                if (!recordingsDirFile.exists()) {
                    if (!recordingsDirFile.mkdir()) {
                        Log.e("RecordingsListAdapter", String.format("%s: RecordingsListAdapter:refreshFileList() - %s", "RecordingsListAdapter", "Cannot create recordings directory"));
                    }
                }
                // Row titles use dd/MM/yyyy with a 12-hour hh:mm:ss clock and an AM/PM marker, in
                // English.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
                File[] recordingsDirFileList = recordingsDirFile.listFiles();
                int recordingsDirFileListLength = recordingsDirFileList.length;
                long now = new Date().getTime();
                long retentionDays = CustomAppState.getInstance().getMeeting().getLocalRecordingDays();
                for (int i = 0; i < recordingsDirFileListLength; i++) {
                    File file = recordingsDirFileList[i];
                    // Retention is checked in milliseconds. 1000 * 60 * 60 * 24 is 86,400,000 as
                    // an int and is then multiplied by the long day count in long arithmetic; 7
                    // days gives 604,800,000 ms. Expired files are deleted and left out of the
                    // list.
                    if ((now - file.lastModified()) > (1000 * 60 * 60 * 24 * retentionDays)) {
                        try {
                            file.delete();
                        } catch (Exception err) {
                            Log.e(err.getClass().getName(), String.format("%s: RefreshFileList:doInBackground():file.delete() - %s", err.getClass().getName(), err.getMessage()), err);
                        }
                        continue;
                    }
                    RecordingItem recordingItem = new RecordingItem();
                    recordingItem.file_path = file.getAbsolutePath();
                    recordingItem.title = file.getName();
                    recordingItem.simple_last_modified = formatter.format(file.lastModified());
                    recordingItem.last_modified = file.lastModified();
                    // Size in kilobytes of 1024 bytes with two decimals; 2048 bytes gives '2.00
                    // kb'.
                    recordingItem.size = String.format(Locale.ENGLISH, "%.2f kb", (double) file.length() / 1024);
                    recordingItem.duration = getDuration(file);
                    files.add(recordingItem);
                }
                // Newest first: comparing o2 with o1 reverses the natural order of last_modified.
                Collections.sort(files, new Comparator<RecordingItem>(){
                    public int compare(RecordingItem o1, RecordingItem o2) {
                        return o2.last_modified.compareTo(o1.last_modified);
                    }
                });
                return files;
            }

            @Override
            protected void onPostExecute(List<RecordingItem> result) {
                if (result != null) {
                    RecordingsListAdapter recordingsListAdapter = recordingsListAdapterWeakReference.get();
                    if (recordingsListAdapter != null) {
                        CustomMeetingActivity customMeetingActivity = recordingsListAdapter.customMeetingActivityWeakReference.get();
                        if (customMeetingActivity != null && !customMeetingActivity.isFinishing()) {
                            recordingsListAdapter.recordingsItemList.clear();
                            if (!result.isEmpty()) {
                                recordingsListAdapter.recordingsItemList.addAll(result);
                            }
                            recordingsListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        }

        /**
         * Both starters do nothing when the activity is gone or finishing.
         */
        private void deleteAllFiles() {
            if (!this.isActivityAvailable()) {
                return;
            }
            (new DeleteAllFiles(this)).execute(true);
        }

        private void refreshFileList() {
            if (!this.isActivityAvailable()) {
                return;
            }
            (new RefreshFileList(this)).execute(true);
        }

        private boolean isActivityAvailable() {
            return !(this.customMeetingActivityWeakReference.get() == null || this.customMeetingActivityWeakReference.get().isFinishing());
        }

        /**
         * Stops playback if it is playing and keeps the player for reuse. It then hides the player
         * view and restores the overlay title.
         */
        private void stopPlayingRecording() {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                if (isActivityAvailable()) {
                    customMeetingActivityWeakReference.get().recordingsListPlayerView.setVisibility(View.INVISIBLE);
                    customMeetingActivityWeakReference.get().recordingsListTitleView.setText("Recordings");
                }
            } catch (Exception e) {
                Log.e(e.getClass().getName(), String.format("%s: RecordingsListAdapter:stopPlayingRecording() - %s", e.getClass().getName(), e.getMessage()), e);
                if (isActivityAvailable()) {
                    Toast.makeText(customMeetingActivityWeakReference.get(), "Error, cannot stop playing recording...", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Plays one recording in the overlay; while recording it only shows a toast. The first
         * play builds the player, attaches it to the player view and adds a listener that hides
         * the view when playback ends. Later plays stop the current item first and reuse the
         * player. The new item's title becomes the overlay title.
         */
        private void playRecording(String filePath, RecordingItem recordingItem) {
            try {
                if (isRecording) {
                    Toast.makeText(recordingItem.lastViewHolder.fullView.getContext(), "To play, please mute first to stop recording...", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mediaPlayer != null) {
                    stopPlayingRecording();
                } else {
                    if (!isActivityAvailable()) {
                        return;
                    }
                    mediaPlayer = new ExoPlayer.Builder(customMeetingActivityWeakReference.get()).build();
                    customMeetingActivityWeakReference.get().recordingsListPlayerView.setPlayer(mediaPlayer);
                    mediaPlayer.addListener(new Player.Listener() {
                        @Override
                        public void onPlaybackStateChanged(int playbackState) {
                            Player.Listener.super.onPlaybackStateChanged(playbackState);
                            if (playbackState == ExoPlayer.STATE_ENDED) {
                                if (!isActivityAvailable()) {
                                    return;
                                }
                                customMeetingActivityWeakReference.get().recordingsListPlayerView.setVisibility(View.INVISIBLE);
                                customMeetingActivityWeakReference.get().recordingsListTitleView.setText("Recordings");
                            }
                        }
                    });
                }
                MediaItem mediaItem = new MediaItem.Builder().setUri(filePath)
                        .setMediaId(recordingItem.title)
                        .setMediaMetadata(new MediaMetadata.Builder().setDisplayTitle(recordingItem.title)
                                .setTitle(recordingItem.title).build()).build();
                mediaPlayer.setMediaItem(mediaItem);
                mediaPlayer.prepare();
                mediaPlayer.play();
                if (isActivityAvailable()) {
                    customMeetingActivityWeakReference.get().recordingsListPlayerView.setVisibility(View.VISIBLE);
                    customMeetingActivityWeakReference.get().recordingsListTitleView.setText(recordingItem.title);
                }
            } catch (Exception e) {
                Log.e(e.getClass().getName(), String.format("%s: RecordingsListAdapter:audioPlayer():playRecording - %s", e.getClass().getName(), e.getMessage()), e);
                if (isActivityAvailable()) {
                    Toast.makeText(customMeetingActivityWeakReference.get(), "Error, cannot play that recording...", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Full player teardown: it stops and releases the player, and always nulls mediaPlayer in
         * finally. The next playRecording then builds a new player.
         */
        private void stopPlayer() {
            try {
                stopPlayingRecording();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                Log.e(e.getClass().getName(), String.format("%s: RecordingsListAdapter:stopPlayer() - %s", e.getClass().getName(), e.getMessage()), e);
                if (isActivityAvailable()) {
                    Toast.makeText(customMeetingActivityWeakReference.get(), "Error, cannot stop player...", Toast.LENGTH_SHORT).show();
                }
            } finally {
                mediaPlayer = null;
            }
        }

        /**
         * Starts recording into a new .m4a file named rec_ plus a yyyy-MM-dd_HH-mm-ss stamp. If
         * that file exists it tries _1 to _99 and takes the first free name, or _99 when all are
         * taken. The player is released first, and an existing recorder is stopped and reset
         * before reuse. The audio source comes from media_recorder_audio_source, with
         * VOICE_COMMUNICATION as the default.
         */
        private void startRecording() {
            if (!isActivityAvailable()) {
                return;
            }
            try {
                stopPlayer(); // if mediaPlayer is initialized and isPlaying
                if (mediaRecorder == null) {
                    mediaRecorder = new MediaRecorder();
                } else {
                    stopRecording();
                }
                // MediaRecorder needs this order: audio source, then output format, then output
                // file and encoder, then prepare and start. Any other order makes the recorder
                // throw.
                mediaRecorder.setAudioSource(CustomAppState.getInstance().getDataKeyValueInteger("media_recorder_audio_source", MediaRecorder.AudioSource.VOICE_COMMUNICATION, true));
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
                String filenameWithoutExt = "rec_" + timeStamp;
                File recordingsDirFile = new File(customMeetingActivityWeakReference.get().getFilesDir(), getRecordingsDirName());
                currentRecordingFile = new File(recordingsDirFile, filenameWithoutExt + "." + "m4a");
                if (currentRecordingFile.exists()) {
                    for (int i = 1; i <= 99; i++) {
                        currentRecordingFile = new File(recordingsDirFile, filenameWithoutExt + "_" + i + "." + "m4a");
                        if (!currentRecordingFile.exists()) {
                            break;
                        }
                    }
                }
                mediaRecorder.setOutputFile(currentRecordingFile.getAbsolutePath());
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.prepare();
                mediaRecorder.start();
                // isRecording is set only after start succeeds, so a failed start leaves it false.
                recStartTime = SystemClock.uptimeMillis();
                isRecording = true;
            } catch (Exception e) {
                Log.e(e.getClass().getName(), String.format("%s: CustomMeetingActivity:startRecording() - %s", e.getClass().getName(), e.getMessage()), e);
                Toast.makeText(customMeetingActivityWeakReference.get(), "Error, cannot start recording...", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Finishes the current recording and refreshes the list so the new file appears.
         * MediaRecorder.stop throws when no valid audio was captured, for example right after
         * start. In that case the recorder is released and replaced and the partial file is
         * deleted. With nothing recording, the recorder is skipped and the list is just refreshed.
         */
        private void stopRecording() {
            try {
                if (mediaRecorder != null && isRecording) {
                    mediaRecorder.stop();
                    mediaRecorder.reset(); // do not nullify
                }
            } catch (Exception e) {
                Log.e(e.getClass().getName(), String.format("%s: CustomMeetingActivity:stopRecording() - %s", e.getClass().getName(), e.getMessage()), e);
                mediaRecorder.release();
                mediaRecorder = new MediaRecorder(); // in case of error, recreate the media recorder
                // the recording could not be finished, so drop its file
                if (currentRecordingFile.exists()) {
                    try {
                        currentRecordingFile.delete();
                    } catch (Exception e1) {
                        Log.e(e1.getClass().getName(), String.format("%s: CustomMeetingActivity:stopRecording():delete - %s", e1.getClass().getName(), e1.getMessage()), e1);
                        if (isActivityAvailable()) {
                            Toast.makeText(customMeetingActivityWeakReference.get(), "Error, cannot delete unwanted recording...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                isRecording = false;
                return;
            }
            refreshFileList();
            isRecording = false;
        }

        /**
         * Final teardown from onDestroy: it finishes any recording and releases the recorder. In
         * finally it nulls the recorder and clears isRecording, so a later startRecording builds a
         * fresh one.
         */
        private void stopRecorder() {
            try {
                if (mediaRecorder != null) {
                    stopRecording();
                    mediaRecorder.release();
                }
            } catch (Exception e) {
                Log.e(e.getClass().getName(), String.format("%s: CustomMeetingActivity:stopRecorder() - %s", e.getClass().getName(), e.getMessage()), e);
                if (isActivityAvailable()) {
                    Toast.makeText(customMeetingActivityWeakReference.get(), "Error, cannot end recorder...", Toast.LENGTH_SHORT).show();
                }
            } finally {
                mediaRecorder = null;
                isRecording = false;
            }
        }

        private static class ViewHolder extends RecyclerView.ViewHolder {
            public View fullView, recordingitem;
            public TextView filename, info;
            public ImageButton playButton;
            public ImageView shareButton, deleteButton;
            public ViewHolder(View itemView) {
                super(itemView);
                fullView = itemView;
                recordingitem = itemView.findViewById(R.id.recordingItem);
                info = itemView.findViewById(R.id.lblInfo);
                filename = itemView.findViewById(R.id.lblFilename);
                playButton = itemView.findViewById(R.id.btnPlay);
                deleteButton = itemView.findViewById(R.id.btnDelete);
                shareButton = itemView.findViewById(R.id.btnShare);
            }
        }

    }

    /**
     * A grant of the microphone permission requested by handleZoomMuteUnmute completes the pending
     * unmute; a denial only shows a status.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_AUDIO_RECORD: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setStatusMessage("Audio Record Permission granted", CustomAppFragment.MessageType.ERROR);
                    ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().muteMyAudio(false);
                } else {
                    setStatusMessage("Audio Record Permission denied", CustomAppFragment.MessageType.ERROR);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("refresh", "yes");
    }

    /**
     * Binds the recordings overlay and its adapter; building the adapter starts the first folder
     * scan. The subtitle shows the same day count that RefreshFileList uses for pruning. Close
     * hides the overlay without stopping playback. The cloud button opens the page from
     * zoom_cloud_recordings_url. Delete all asks for confirmation before running DeleteAllFiles.
     */
    private void setupRecordingsList() {
        recordingsListWrapperView = findViewById(R.id.recordingsListWrapper);
        recordingsListEmptyView = findViewById(R.id.progressOverlay);
        recordingsListTitleView = findViewById(R.id.recordingsListTitle);
        recordingsListPlayerView = findViewById(R.id.player);
        recordingsListView = findViewById(R.id.recordingsList);
        final RecordingsListAdapter recordingsListAdapter = new RecordingsListAdapter(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recordingsListView.setLayoutManager(mLayoutManager);
        recordingsListView.setHasFixedSize(false);
        recordingsListView.setAdapter(recordingsListAdapter);
        long days = CustomAppState.getInstance().getMeeting().getLocalRecordingDays();
        TextView recordingsListSubTitleView = findViewById(R.id.recordingsListSubTitle);
        recordingsListSubTitleView.setText("Last " + days + " days");
        ImageView close = findViewById(R.id.recordingsClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordingsListWrapperView.setVisibility(View.INVISIBLE);
            }
        });
        recordingsCloud = findViewById(R.id.recordingsCloud);
        recordingsDeleteAll = findViewById(R.id.recordingsDeleteAll);
        if (recordingsCloud != null) {
            recordingsCloud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    HolderActivity.startWebViewActivity(v.getContext(), CustomAppState.getInstance().getDataKeyValueString("zoom_cloud_recordings_url", "https://us02web.zoom.us/recording", true), true, false, null);
                }
            });
        }
        recordingsDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.CustomAlertDialogStyle);
                builder.setMessage("Are you sure you want to permanently delete all Recordings ?");
                builder.setPositiveButton("Delete All", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        recordingsListAdapter.deleteAllFiles();
                    }
                });
                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#E84C3D"));
                    }
                });
                alertDialog.show();
            }
        });
    }


    private void testCode() { // TESTCODE
        ZmRenderScrollRecyclerView recyclerView = findViewById(R.id.recyclerView);
        ZmScrollableGalleryRecyclerAdapter adapter = (ZmScrollableGalleryRecyclerAdapter) recyclerView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        ZmScrollableGalleryItemView itemView0 = (ZmScrollableGalleryItemView) recyclerView.findViewHolderForAdapterPosition(0).itemView;

    }

    /**
     * Audio meetings use the all-users layout in show-all mode and the single-user layout
     * otherwise; every other meeting uses the video layout. Many view lookups in
     * setupOtherAppsLogic depend on this choice.
     */
    private int getLayoutResourceId() {
        if (CustomAppState.getInstance().getMeeting().isAudioMeeting()) {
            if (CustomAppState.getInstance().getMeeting().doShowAllUsersAudioBroadcastWithFeedback()) {
                return R.layout.custom_activity_meeting_audio_meeting_all_users;
            } else {
                return R.layout.custom_activity_meeting_audio_meeting;
            }
        } else {
            return R.layout.custom_activity_meeting;
        }
    }


    /**
     * With the recordings overlay open, back stops a playback in progress. If no player view is
     * showing, it instead hides the overlay and releases the player. super.onBackPressed still
     * runs in every case.
     */
    @Override
    public void onBackPressed() {
        if (recordingsListWrapperView != null && recordingsListWrapperView.getVisibility() == View.VISIBLE) {
            if (recordingsListPlayerView.getVisibility() == View.VISIBLE) {
                stopPlaying();
            } else {
                recordingsListWrapperView.setVisibility(View.INVISIBLE);
                ((RecordingsListAdapter)recordingsListView.getAdapter()).stopPlayer();
            }
        }
        super.onBackPressed();
    }

}
