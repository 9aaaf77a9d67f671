/*
 * Joins or starts meetings through the Zoom SDK from a JSON payload, and reports progress through
 * CustomZoomMessageReceiver. The entry point is startMeeting. If the SDK is not ready, or the new
 * token's key differs from the stored one, it initialises the SDK and calls itself again from the
 * init callback. Once the SDK is ready, it applies meeting settings, registers a single status
 * listener, and then joins by URL, starts with a ZAK, or joins by meeting number. When the
 * listener sees the meeting running, configureMeetingUI claims host if a key is known and applies
 * in-meeting controls. The shared singleton keeps the last init parameters and the last listener
 * between calls.
 */
package com.dortaria.universal.custom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.dortaria.universal.R;
import com.dortaria.universal.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import us.zoom.sdk.CustomizedNotificationData;
import us.zoom.sdk.InMeetingAANController;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingCloudRecordController;
import us.zoom.sdk.InMeetingNotificationHandle;
import us.zoom.sdk.InMeetingQAController;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingShareController;
import us.zoom.sdk.InMeetingVideoController;
import us.zoom.sdk.InMeetingWebinarController;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.MeetingParameter;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingSettingsHelper;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.VideoAspectRatioType;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;
import us.zoom.sdk.ZoomUIService;

public class CustomZoomSdk {
    /**
     * Gates every settings, options and reflection block in startMeeting, and the in-meeting UI
     * setup in the status listener.
     */
    private boolean modifyZoom = true;
    /**
     * Lazily created shared instance, so initParams and meetingServiceListener carry over from one
     * startMeeting call to the next.
     */
    private static CustomZoomSdk customZoomSdk;
    /**
     * Listener registered by the latest startMeeting call; it is kept so the next call can remove
     * it before adding its own.
     */
    private MeetingServiceListener meetingServiceListener;
    /**
     * Init parameters from the last initialisation attempt; null until startMeeting has
     * initialised once through this instance.
     */
    private ZoomSDKInitParams initParams = null;

    /**
     * Creates the instance on first use and returns the same object on every later call.
     */
    public static CustomZoomSdk getInstance() {
        if (customZoomSdk == null) {
            customZoomSdk = new CustomZoomSdk();
        }
        return customZoomSdk;
    }

    /**
     * Reads the payload of a dot-separated JWT: it takes the second segment, decodes it as
     * URL-safe Base64 and parses it as JSON. Any failure returns an empty JSONObject instead of
     * throwing, so callers' optString defaults apply. Failures include fewer than two segments,
     * bad Base64 and text that is not JSON.
     */
    private static JSONObject jwtToJSONObject(String jwtToken) {
        JSONObject obj = new JSONObject();

        try {
            String[] split = jwtToken.split("\\.");
            byte[] data = Base64.decode(split[1], Base64.URL_SAFE);
            String decoded_string = new String(data, "UTF-8");
            obj = new JSONObject(decoded_string);
        } catch (Exception ignored) {

        }

        return obj;
    }

    /**
     * Returns true when work has been started or handed off, and false only when setup threw.
     * Results of the posted UI-thread runnables arrive later through the receiver and handleError,
     * not through this return value. When the SDK needs initialising, the method returns right
     * after posting initialize and runs again from the success callback.
     */
    public boolean startMeeting(final Activity activity, final CustomZoomMessageReceiver customZoomMessageReceiver, final JSONObject jsonData, boolean pass) {
        try {
            final ZoomSDK zoomSDK = ZoomSDK.getInstance();
            // Null when the key is missing or blank after trimming. A non-null value is the
            // untrimmed original string, and later steps use it for URL joins and the handleError
            // fallback.
            final String meetingUrl = jsonData.optString("meeting_join_url", "").trim().length() > 0 ? jsonData.optString("meeting_join_url") : null;

            boolean isSameSDK = ZoomSDK.getInstance().isInitialized();

            // The key comparison only runs after this instance has initialised once. On a first
            // call, the decision rests on isInitialized alone.
            if (initParams != null) {
                JSONObject tokenJson = jwtToJSONObject(initParams.jwtToken);
                JSONObject newTokenJson = jwtToJSONObject(jsonData.optString("jwt_token", "jwt_token"));

                // Compares sdkKey, falling back to appKey, from the old and new token payloads.
                // Example: old payload {"sdkKey":"A"} and new {"sdkKey":"B"} give false, which
                // forces re-initialisation. If neither payload carries either key, both sides
                // become "appKey" and compare equal.
                isSameSDK = tokenJson.optString("sdkKey", tokenJson.optString("appKey", "appKey")).equals(newTokenJson.optString("sdkKey", newTokenJson.optString("appKey", "appKey")));
            }

            // Initialises when the app key changed or the SDK is not ready. Otherwise execution
            // continues straight to the join logic below.
            if (!isSameSDK || !zoomSDK.isInitialized()) {
                customZoomMessageReceiver.sendMessage("Initializing SDK...", CustomAppFragment.MessageType.NOTICE);

                // initParams is replaced before initialize runs, so the next call compares against
                // this token whatever the init result turns out to be.
                initParams = new ZoomSDKInitParams();
                initParams.jwtToken = jsonData.optString("jwt_token", "jwt_token");
                initParams.autoRetryVerifyApp = true;
                initParams.enableLog = false;
                final ZoomSDKInitializeListener listener = new ZoomSDKInitializeListener() {
                    @Override
                    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                        // A non-zero errorCode means init failed. It is logged with the code
                        // through CustomFirebaseHelper and mapped to a user message.
                        if (errorCode != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("CustomZoomErrorCode", String.valueOf(errorCode));
                            CustomFirebaseHelper.getInstance().logEvent(activity, "CstFailInitZoom", bundle, true);
                            CustomFirebaseHelper.getInstance().setUserProperty(activity, "CstZoomInit", "no");

                            // Known init codes map to fixed texts; any other code becomes, for
                            // example, "Cannot initialize SDK: Error Code 7".
                            Map<Integer, String> errors = new HashMap<>();
                            errors.put(3, "Cannot initialize SDK: Internet Problem");
                            errors.put(99, "Cannot initialize SDK: Device not Supported");

                            String errorMessage;
                            try {
                                // The token-wrong constant is read reflectively, and is skipped
                                // silently if this SDK build lacks the field. Since 4 is put
                                // afterwards, the "Client Incompatible" text wins if both share a
                                // key.
                                errors.put(ZoomError.class.getField("ZOOM_ERROR_AUTHRET_TOKENWRONG").getInt(null), "Cannot initialize SDK: Wrong Token");
                            } catch (Exception ignored) {

                            }

                            errors.put(4, "Cannot initialize SDK: Client Incompatible");

                            if (errors.containsKey(errorCode)) {
                                errorMessage = errors.get(errorCode);
                            } else {
                                errorMessage = "Cannot initialize SDK: Error Code " + errorCode;
                            }

                            // handleError may hand meetingUrl to the standalone app, or else point
                            // the user to its store listing.
                            handleError(activity, customZoomMessageReceiver, errorMessage, meetingUrl);
                        } else {
                            CustomFirebaseHelper.getInstance().logEvent(activity, "CstSucInitZoom", new Bundle(), false);
                            CustomFirebaseHelper.getInstance().setUserProperty(activity, "CstZoomInit", "yes");
                            // On success, startMeeting runs again. Now isInitialized is true and
                            // the stored key matches, so it goes on to the join path.
                            startMeeting(activity, customZoomMessageReceiver, jsonData, true);
                        }
                    }

                    @Override
                    public void onZoomAuthIdentityExpired() {

                    }
                };

                // initialize is posted to the UI thread. The callback above drives the rest of the
                // flow, and this call returns true at once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zoomSDK.initialize(activity.getApplicationContext(), listener, initParams);
                    }
                });

                return true;
            }

            // Join path: everything below runs only with an initialised SDK whose key matches the
            // current token.
            final MeetingService meetingService = zoomSDK.getMeetingService();
            customZoomMessageReceiver.sendMessage("Joining meeting...", CustomAppFragment.MessageType.NOTICE);

            MeetingSettingsHelper meetingSettingsHelper = zoomSDK.getMeetingSettingsHelper();

            // Each setting below reads an optional JSON flag with its own default. For example, an
            // absent "setMuteMyMicrophoneWhenJoinMeeting" mutes the mic on join because the
            // default is true.
            if (modifyZoom) {
                CustomizedNotificationData customizedNotificationData = new CustomizedNotificationData();
                customizedNotificationData.setContentTitleId(R.string.app_name);
                customizedNotificationData.setLargeIconId(R.drawable.ic_launcher);
                customizedNotificationData.setSmallIconId(R.drawable.ic_launcher);
                customizedNotificationData.setSmallIconForLorLaterId(R.drawable.ic_launcher);
                // The handler returns false for the return-to-meeting notification.
                meetingSettingsHelper.setCustomizedNotificationData(customizedNotificationData, new InMeetingNotificationHandle() {
                    @Override
                    public boolean handleReturnToConfNotify(Context context, Intent intent) {
                        return false;
                    }
                });
                meetingSettingsHelper.setAutoConnectVoIPWhenJoinMeeting(jsonData.optBoolean("setAutoConnectVoIPWhenJoinMeeting", true));
                meetingSettingsHelper.setMuteMyMicrophoneWhenJoinMeeting(jsonData.optBoolean("setMuteMyMicrophoneWhenJoinMeeting", true));
                meetingSettingsHelper.setTurnOffMyVideoWhenJoinMeeting(jsonData.optBoolean("setTurnOffMyVideoWhenJoinMeeting", true));
                meetingSettingsHelper.disableShowVideoPreviewWhenJoinMeeting(jsonData.optBoolean("disableShowVideoPreviewWhenJoinMeeting", true));
                meetingSettingsHelper.disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(jsonData.optBoolean("disableAutoShowSelectJoinAudioDlgWhenJoinMeeting", true));
                meetingSettingsHelper.setAlwaysShowMeetingToolbarEnabled(jsonData.optBoolean("setAlwaysShowMeetingToolbarEnabled", false));

                // Called reflectively so that an SDK build without this method is skipped, not
                // failed.
                try {
                    Method method = MeetingSettingsHelper.class.getMethod("disableCopyMeetingUrl", boolean.class);
                    method.invoke(meetingSettingsHelper, jsonData.optBoolean("disableCopyMeetingUrl", true));
                } catch (Exception ignored) {

                }

                meetingSettingsHelper.hideAnnotationInScreenShareToolbar(jsonData.optBoolean("hideAnnotationInScreenShareToolbar", true));
                meetingSettingsHelper.hideStopShareInScreenShareToolbar(jsonData.optBoolean("hideStopShareInScreenShareToolbar", true));
                meetingSettingsHelper.setGalleryVideoViewDisabled(jsonData.optBoolean("setGalleryVideoViewDisabled", false));
                meetingSettingsHelper.setNoUserJoinOrLeaveTipEnabled(jsonData.optBoolean("setNoUserJoinOrLeaveTipEnabled", true));

                meetingSettingsHelper.enableForceAutoStartMyVideoWhenJoinMeeting(jsonData.optBoolean("enableForceAutoStartMyVideoWhenJoinMeeting", false));
                meetingSettingsHelper.enable720p(jsonData.optBoolean("enable720p", true));

                meetingSettingsHelper.disableChatUI(jsonData.optBoolean("disableChatUI", true));
                meetingSettingsHelper.hiddenPoll(jsonData.optBoolean("hiddenPoll", true));
                meetingSettingsHelper.hiddenQA(jsonData.optBoolean("hiddenQA", true));
                meetingSettingsHelper.setHideNoVideoUsersEnabled(jsonData.optBoolean("setHideNoVideoUsersEnabled", true));

                meetingSettingsHelper.setSwitchVideoLayoutAccordingToUserCountEnabled(jsonData.optBoolean("setSwitchVideoLayoutAccordingToUserCountEnabled", false));
                // The user-count threshold defaults to 1 when the JSON has no value.
                meetingSettingsHelper.setSwitchVideoLayoutUserCountThreshold(jsonData.optInt("setSwitchVideoLayoutUserCountThreshold", 1));

                // The gallery capacity is set reflectively, with a default of 4. A missing method
                // is ignored.
                try {
                    Method setGalleryViewCapacityMethod = MeetingSettingsHelper.class.getMethod("setGalleryViewCapacity", int.class);
                    setGalleryViewCapacityMethod.invoke(meetingSettingsHelper, jsonData.optInt("setGalleryViewCapacity", 4));
                } catch (Exception e) {

                }

                meetingSettingsHelper.disableCopyMeetingUrl(jsonData.optBoolean("disableCopyMeetingUrl", true));
                meetingSettingsHelper.enableForceAutoStopMyVideoWhenJoinMeeting(jsonData.optBoolean("enableForceAutoStopMyVideoWhenJoinMeeting", true));
                meetingSettingsHelper.setClaimHostWithHostKeyActionEnabled(jsonData.optBoolean("setClaimHostWithHostKeyActionEnabled", true));
                // Aspect ratio is a two-way choice: ScaleToFit only when "setVideoAspectRatioFit"
                // is true, otherwise Original.
                if (jsonData.optBoolean("setVideoAspectRatioFit", false)) {
                    meetingSettingsHelper.setVideoAspectRatio(VideoAspectRatioType.ScaleToFit);
                } else {
                    meetingSettingsHelper.setVideoAspectRatio(VideoAspectRatioType.Original);
                }

                // These three settings are fixed and cannot be changed by JSON flags; only the
                // "reflection" overrides applied later can reach the settings helper.
                meetingSettingsHelper.enableCloudWhiteboard(false);
                meetingSettingsHelper.setClosedCaptionHidden(true);
                meetingSettingsHelper.disableConfidentialWatermark(true);
                meetingSettingsHelper.setCustomizedMeetingUIEnabled(jsonData.optBoolean("setCustomizedMeetingUIEnabled", false));
            }

            // Routes the SDK's meeting screen to CustomMeetingActivity.
            zoomSDK.getZoomUIService().setNewMeetingUI(CustomMeetingActivity.class);

            // Removing the previous listener keeps one listener per instance. Without this,
            // repeated calls would stack listeners, and each would post status messages and rerun
            // configureMeetingUI.
            if (meetingServiceListener != null) {
                meetingService.removeListener(meetingServiceListener);
            }

            meetingService.addListener(meetingServiceListener = new MeetingServiceListener() {
                @Override
                public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
                    // Interaction is re-enabled on every status change, before any message is
                    // shown.
                    customZoomMessageReceiver.allowInteraction();
                    switch (meetingStatus) {
                        case MEETING_STATUS_IDLE:
                            customZoomMessageReceiver.sendMessage("Meeting ended", CustomAppFragment.MessageType.WARNING);
                            break;

                        case MEETING_STATUS_CONNECTING:
                            customZoomMessageReceiver.sendMessage("Connecting...", CustomAppFragment.MessageType.NOTICE);
                            break;

                        case MEETING_STATUS_INMEETING:
                            customZoomMessageReceiver.sendMessage("Meeting joined successfully", CustomAppFragment.MessageType.SUCCESS);
                            if (modifyZoom) {
                                // In-meeting UI setup, and host claiming, run each time the status
                                // becomes INMEETING. They use the same jsonData this call
                                // received.
                                configureMeetingUI(jsonData.optJSONObject("reflection"), zoomSDK, jsonData, activity);
                            }
                            break;

                        case MEETING_STATUS_DISCONNECTING:
                            customZoomMessageReceiver.sendMessage("Meeting disconnecting...", CustomAppFragment.MessageType.WARNING);
                            break;

                        case MEETING_STATUS_RECONNECTING:
                            customZoomMessageReceiver.sendMessage("Meeting reconnecting...", CustomAppFragment.MessageType.WARNING);
                            break;

                        case MEETING_STATUS_FAILED:
                            customZoomMessageReceiver.sendMessage("Connection failed, please try again & ensure not joined meeting from another device.", CustomAppFragment.MessageType.ERROR);
                            break;

                        case MEETING_STATUS_WAITINGFORHOST:
                            customZoomMessageReceiver.sendMessage("Waiting for host...", CustomAppFragment.MessageType.NOTICE);
                            break;

                        default:
                            // Any other status is shown using its enum name, for example "Meeting
                            // status changed: MEETING_STATUS_UNKNOWN".
                            customZoomMessageReceiver.sendMessage("Meeting status changed: " + meetingStatus.name(), CustomAppFragment.MessageType.NOTICE);
                            break;
                    }
                }

                @Override
                public void onMeetingParameterNotification(MeetingParameter meetingParam) {

                }

            });

            // URL joins take priority when "url_based" is true and a URL exists. The SDK parses
            // the URL itself, so the options, params and reflection overrides built below are
            // never applied on this path.
            if (jsonData.optBoolean("url_based", false) && meetingUrl != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A false result from handZoomWebUrl is treated as a failed join. It is
                        // logged, and handleError falls back to opening the URL outside the SDK.
                        if (!meetingService.handZoomWebUrl(meetingUrl)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("CustomMeetingType", "URL Based");
                            bundle.putString("CustomMeetingUrl", meetingUrl);
                            CustomFirebaseHelper.getInstance().logEvent(activity, "CstFailJoinMeeting", bundle, true);
                            CustomFirebaseHelper.getInstance().setUserProperty(activity, "CstSucJoinMeeting", "no");
                            String errorMessage = "Cannot Join Meeting, please try again later.";
                            handleError(activity, customZoomMessageReceiver, errorMessage, meetingUrl);
                        } else {
                            CustomFirebaseHelper.getInstance().logEvent(activity, "CstSucJoinMeeting", new Bundle(), false);
                            CustomFirebaseHelper.getInstance().setUserProperty(activity, "CstSucJoinMeeting", "yes");
                        }
                    }
                });
                return true;
            }

            // Unless the meeting is an audio broadcast with feedback, the SDK version is appended
            // to the display name. For example, "Ann" becomes "Ann [<sdk version>]".
            String buildContext = "";
            if (!CustomAppState.getInstance().getMeeting().isAudioBroadcastWithFeedback())
                buildContext = " [" + ZoomSDK.getInstance().getVersion(activity) + "]";

            StartMeetingParamsWithoutLogin params = null;

            // A non-empty "user_zak" selects starting the meeting with that token. Otherwise
            // params stays null and the join parameters are used instead.
            if (!jsonData.optString("user_zak", "").equals("")) {
                params = new StartMeetingParamsWithoutLogin();
                params.displayName = jsonData.optString("username", "_unknown") + buildContext;
                params.meetingNo = jsonData.optString("meeting_id", "1234567890");
                params.zoomAccessToken = jsonData.optString("user_zak", "");
            }

            final StartMeetingParamsWithoutLogin finalStartMeetingParamsWithoutLogin = params;

            final JoinMeetingOptions options = new JoinMeetingOptions();

            JoinMeetingParams joinMeetingParams = new JoinMeetingParams();
            joinMeetingParams.displayName = jsonData.optString("username", "_unknown") + buildContext;
            joinMeetingParams.meetingNo = jsonData.optString("meeting_id", "1234567890");
            // Both the display name and the meeting number fall back to fixed defaults when their
            // JSON keys are absent.
            joinMeetingParams.password = jsonData.optString("meeting_password", "unknown");

            // A non-blank token goes both into the join params and into options.webinar_token.
            if (jsonData.optString("meeting_token", "").trim().length() > 0) {
                try {
                    // Set via reflection, the field may be absent from the SDK
                    JoinMeetingParams.class.getField("webinarToken").set(joinMeetingParams, jsonData.optString("meeting_token"));
                } catch (Exception ignored) {

                }

                options.webinar_token = jsonData.optString("meeting_token");
            }

            final JoinMeetingParams finalJoinMeetingParams = joinMeetingParams;

            // These join options also follow the pattern of a JSON flag with its own default. They
            // are built for both the start path and the join path.
            if (modifyZoom) {
                options.no_audio = jsonData.optBoolean("no_audio", false);
                options.no_video = jsonData.optBoolean("no_video", true);
                options.no_driving_mode = jsonData.optBoolean("no_driving_mode", true);
                options.no_titlebar = jsonData.optBoolean("no_titlebar", false);
                options.no_bottom_toolbar = jsonData.optBoolean("no_bottom_toolbar", true);
                options.no_invite = jsonData.optBoolean("no_invite", true);
                options.no_share = jsonData.optBoolean("no_share", true);
                options.no_disconnect_audio = jsonData.optBoolean("no_disconnect_audio", true);
                options.no_dial_in_via_phone = jsonData.optBoolean("no_dial_in_via_phone", true);
                options.no_dial_out_to_phone = jsonData.optBoolean("no_dial_out_to_phone", true);
                options.no_unmute_confirm_dialog = jsonData.optBoolean("no_unmute_confirm_dialog", false);
                options.no_webinar_register_dialog = jsonData.optBoolean("no_webinar_register_dialog", true);
                options.no_meeting_end_message = jsonData.optBoolean("no_meeting_end_message", false);
                options.no_meeting_error_message = jsonData.optBoolean("no_meeting_error_message", false);

                // These two fields are set reflectively first, so an SDK build without them is
                // skipped; any exception is swallowed.
                try {
                    JoinMeetingOptions.class.getField("no_record").set(options, jsonData.optBoolean("no_record", true));
                } catch (Exception ignored) {

                }

                try {
                    JoinMeetingOptions.class.getField("no_chat_msg_toast").set(options, jsonData.optBoolean("no_chat_msg_toast", true));
                } catch (Exception ignored) {

                }

                // A blank or missing custom ID is stored as null, not as an empty string.
                if (jsonData.optString("custom_meeting_id", "").trim().length() > 0) {
                    options.custom_meeting_id = jsonData.optString("custom_meeting_id", "");
                } else {
                    options.custom_meeting_id = null;
                }

                // Absent keys fall back to the defaults given here, 383 for view options and 0 for
                // invite options. "customer_key" is set only when a registrant ID is present.
                options.meeting_views_options = jsonData.optInt("meeting_views_options", 383);
                if (jsonData.optString("meeting_registrant_id", "").trim().length() > 0) {
                    options.customer_key = jsonData.optString("meeting_registrant_id");
                }
                options.no_record = jsonData.optBoolean("no_record", true);
                options.invite_options = jsonData.optInt("invite_options", 0);
                options.no_chat_msg_toast = jsonData.optBoolean("no_chat_msg_toast", true);

                // Overrides run after the defaults above, so matching "reflection" keys win. The
                // same object is tried against each class, and keys with no matching public field
                // or method are skipped. When no ZAK was given, params is null and its call does
                // nothing.
                updateWithReflection(true, options, JoinMeetingOptions.class, jsonData.optJSONObject("reflection"));
                updateWithReflection(true, options, MeetingOptions.class, jsonData.optJSONObject("reflection"));
                updateWithReflection(true, joinMeetingParams, JoinMeetingParams.class, jsonData.optJSONObject("reflection"));
                updateWithReflection(true, params, StartMeetingParamsWithoutLogin.class, jsonData.optJSONObject("reflection"));
                // For the settings helper, keys name methods to call, not fields to set.
                updateWithReflection(false, meetingSettingsHelper, MeetingSettingsHelper.class, jsonData.optJSONObject("reflection"));
            }

            // The start or join call runs on the UI thread. A non-zero return code counts as
            // failure.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int ret;
                    if (finalStartMeetingParamsWithoutLogin != null) {
                        ret = meetingService.startMeetingWithParams(activity, finalStartMeetingParamsWithoutLogin, options);
                    } else {
                        ret = meetingService.joinMeetingWithParams(activity, finalJoinMeetingParams, options);
                    }

                    if (ret != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("CustomMeetingErrorCode", String.valueOf(ret));
                        CustomFirebaseHelper.getInstance().logEvent(activity, "CstFailJoinMeeting", bundle, true);
                        CustomFirebaseHelper.getInstance().setUserProperty(activity, "CstSucJoinMeeting", "no");

                        // Known codes map to fixed texts. For example, 8 gives "Cannot Join
                        // Meeting: Meeting Over" and 13 gives "Cannot Join Meeting: Error Code
                        // 13".
                        Map<Integer, String> errors = new HashMap<>();
                        errors.put(8, "Cannot Join Meeting: Meeting Over");
                        errors.put(5, "Cannot Join Meeting: Internet Problem");
                        errors.put(3, "Cannot Join Meeting: Internet not Available");
                        errors.put(22, "Cannot Join Meeting: Removed by HOST");
                        errors.put(2, "Cannot Join Meeting: Timeout");

                        String errorMessage;
                        if (errors.containsKey(ret)) {
                            errorMessage = errors.get(ret);
                        } else {
                            errorMessage = "Cannot Join Meeting: Error Code " + ret;
                        }

                        handleError(activity, customZoomMessageReceiver, errorMessage, meetingUrl);
                    } else {
                        CustomFirebaseHelper.getInstance().logEvent(activity, "CstSucJoinMeeting", new Bundle(), false);
                        CustomFirebaseHelper.getInstance().setUserProperty(activity, "CstSucJoinMeeting", "yes");
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building the request land here. Code inside the posted
            // runnables runs later and is outside this try block.
            customZoomMessageReceiver.sendMessage("Cannot parse meeting details, please try again later or report.", CustomAppFragment.MessageType.ERROR);
            Bundle bundle = new Bundle();
            bundle.putString("CustomExceptionMessage", e.getMessage());
            CustomFirebaseHelper.getInstance().logEvent(activity, "CstFailJoinMeeting", bundle, true);
            CustomFirebaseHelper.getInstance().setUserProperty(activity, "CstSucJoinMeeting", "no");
            Log.e(e.getClass().getName(), String.format("%s: CustomZoomSdk:startMeeting() - %s", e.getClass().getName(), e.getMessage()), e);

            return false;
        }

        return true;
    }

    /**
     * Claims host only when the user is not already host and the device is not Android TV. Returns
     * the claim result, or false when the call was skipped or no host key exists.
     */
    public boolean claimHostIfRequired(final JSONObject jsonData, final Activity activity, ZoomSDK zoomSDK, InMeetingService inMeetingService) {
        if (inMeetingService == null)
            inMeetingService = zoomSDK.getInMeetingService();

        if (!ZoomSDK.getInstance().getMeetingService().isCurrentMeetingHost() && !CustomAppFragment.isAndroidTV(activity)) {
            String hostKey = null;
            // A host key from the app state takes precedence over "host_key" in the JSON. Empty
            // strings count as absent.
            if (!CustomAppState.getInstance().getMeeting().getHostKey().equals("")) {
                hostKey = CustomAppState.getInstance().getMeeting().getHostKey();
            } else if (!jsonData.optString("host_key", "").equals("")) {
                hostKey = jsonData.optString("host_key", "");
            }

            if (hostKey != null) {
                boolean result = inMeetingService.claimHostWithHostKey(hostKey);
                if (!result) {
                    Toast.makeText(activity, "Cannot join as host", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Joined as Host", Toast.LENGTH_SHORT).show();

                    // After a successful claim, renaming defaults to not allowed unless the JSON
                    // enables it.
                    boolean allowParticipantsToRename = jsonData.optBoolean("allowParticipantsToRename", false);
                    inMeetingService.allowParticipantsToRename(allowParticipantsToRename);
                }

                return result;
            }
        }

        return false;
    }

    /**
     * Runs from the status listener once the meeting is live. It tries to claim host and ignores
     * the result, applies UI and audio/video defaults, then runs method-style overrides from the
     * reflection object on every controller. It always returns true.
     */
    public boolean configureMeetingUI(JSONObject reflection, final ZoomSDK zoomSDK, final JSONObject jsonData, Activity activity) {
        InMeetingService inMeetingService = zoomSDK.getInMeetingService();
        claimHostIfRequired(jsonData, activity, zoomSDK, inMeetingService);

        ZoomUIService meetingUIService = zoomSDK.getZoomUIService();
        // The video wall is shown unless "switchToVideoWall" is false.
        if (jsonData.optBoolean("switchToVideoWall", true))
            meetingUIService.switchToVideoWall();
        meetingUIService.disableFreeMeetingNeedAdminUpgradeTips(jsonData.optBoolean("disableFreeMeetingNeedAdminUpgradeTips", true));
        meetingUIService.enableMinimizeMeeting(jsonData.optBoolean("enableMinimizeMeeting", true));
        meetingUIService.hideMeetingInviteUrl(jsonData.optBoolean("hideMeetingInviteUrl", true));
        meetingUIService.hideReactionsOnMeetingUI(jsonData.optBoolean("hideReactionsOnMeetingUI", true));
        // Webinar registration is pre-filled only when both the email and the username are
        // non-empty.
        if (!jsonData.optString("user_email", "").equals("") && !jsonData.optString("username", "").equals(""))
            meetingUIService.prePopulateWebinarRegistrationInfo(jsonData.optString("user_email", ""), jsonData.optString("username", ""));
        meetingUIService.enableHideSelfView(true);

        InMeetingVideoController videoController = inMeetingService.getInMeetingVideoController();
        videoController.muteMyVideo(jsonData.optBoolean("muteMyVideo", true));

        InMeetingAudioController audioController = inMeetingService.getInMeetingAudioController();
        // Audio joins over VoIP by default; this is skipped when "connectAudioWithVoIP" is false.
        if (jsonData.optBoolean("connectAudioWithVoIP", true))
            audioController.connectAudioWithVoIP();
        audioController.setMuteOnEntry(jsonData.optBoolean("setMuteOnEntry", true));
        audioController.muteMyAudio(jsonData.optBoolean("muteMyAudio", true));

        InMeetingAANController aanController = inMeetingService.getInMeetingAANController();
        aanController.hideAANPanel();

        // Every controller gets the same reflection object. A key takes effect only on the objects
        // that have a public method with that name and a matching parameter type.
        updateWithReflection(false, inMeetingService, InMeetingService.class, reflection);
        updateWithReflection(false, meetingUIService, ZoomUIService.class, reflection);
        updateWithReflection(false, videoController, InMeetingVideoController.class, reflection);
        updateWithReflection(false, audioController, InMeetingAudioController.class, reflection);
        updateWithReflection(false, aanController, InMeetingAANController.class, reflection);
        updateWithReflection(false, inMeetingService.getInMeetingQAController(), InMeetingQAController.class, reflection);
        updateWithReflection(false, inMeetingService.getInMeetingChatController(), InMeetingChatController.class, reflection);
        updateWithReflection(false, inMeetingService.getInMeetingWebinarController(), InMeetingWebinarController.class, reflection);
        updateWithReflection(false, inMeetingService.getInMeetingCloudRecordController(), InMeetingCloudRecordController.class, reflection);
        updateWithReflection(false, inMeetingService.getInMeetingShareController(), InMeetingShareController.class, reflection);

        return true;
    }

    /**
     * Checks for the standalone app by its package name; NameNotFoundException is the "not
     * installed" signal. If the app is installed and a URL exists, the URL is opened with
     * ACTION_VIEW. If installed with no URL, the user is asked to retry. If not installed, the
     * store listing opens.
     */
    public void handleError(Activity activity, CustomZoomMessageReceiver customZoomMessageReceiver, String errorMessage, String meetingUrl) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            packageManager.getPackageInfo("us.zoom.videomeetings", 0);
            if (meetingUrl != null) {
                customZoomMessageReceiver.sendMessage(errorMessage + ", launching with Zoom App instead.", CustomAppFragment.MessageType.ERROR);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(meetingUrl));
                activity.startActivity(intent);
            } else {
                customZoomMessageReceiver.sendMessage(errorMessage + ", please try again later.", CustomAppFragment.MessageType.ERROR);
            }
        } catch (PackageManager.NameNotFoundException error) {
            customZoomMessageReceiver.sendMessage(errorMessage + ", please install Zoom App instead.", CustomAppFragment.MessageType.ERROR);
            try {
                // If no app handles the store scheme, the listing is opened as a web page.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=us.zoom.videomeetings")));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=us.zoom.videomeetings")));
            }
        }
    }

    /**
     * Applies each key of the reflection object to the target by name. With isField, a public
     * field is set; otherwise a public method is invoked. The JSON value's type picks the method
     * signature: JSONObject.NULL gives a no-argument call, and String, Integer and Boolean pick
     * String, int and boolean parameters. For example, {"muteMyVideo": true} becomes
     * muteMyVideo(true). Values that org.json parses as Long, Double, arrays or objects match no
     * branch and are skipped.
     */
    public void updateWithReflection(boolean isField, Object object, Class objectClass, JSONObject reflection) {
        // A null target, a null reflection object or an empty one leaves everything unchanged.
        if (object != null && reflection != null && reflection.length() > 0) {
            Iterator<String> jsonKeys = reflection.keys();
            while (jsonKeys.hasNext()) {
                String key = jsonKeys.next();

                // Each key is tried on its own, and its exceptions are swallowed, so an unknown or
                // mismatched key does not stop the keys after it.
                try {
                    if (isField) {
                        Field field = objectClass.getField(key);
                        Object value = reflection.get(key);

                        if (value instanceof String) {
                            field.set(object, (String) value);
                        } else if (value instanceof Integer) {
                            field.set(object, (Integer) value);
                        } else if (value instanceof Boolean) {
                            field.set(object, (Boolean) value);
                        }
                    } else {
                        Object value = reflection.get(key);

                        // A JSON null value selects the method overload that takes no arguments.
                        if (value == JSONObject.NULL) {
                            objectClass.getMethod(key).invoke(object);
                        } else if (value instanceof String) {
                            objectClass.getMethod(key, String.class).invoke(object, (String) value);
                        } else if (value instanceof Integer) {
                            objectClass.getMethod(key, int.class).invoke(object, (Integer) value);
                        } else if (value instanceof Boolean) {
                            objectClass.getMethod(key, boolean.class).invoke(object, (Boolean) value);
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }
}
