/*
 * Holds the settings of one meeting, read once from a JSON object with fallbacks for absent keys.
 * The purpose string drives the audio and video predicates, which combine with the host flag to
 * decide, for example, whether this participant may speak. Apart from contactInfo and the
 * ear-speaker flag, which have setters, no value changes after construction.
 */
package com.dortaria.universal.custom;

import org.json.JSONObject;

class Meeting {
    private final String source;
    private final String name;
    private final String id;
    private final String type;
    private final String color;
    private final String visibility;
    private final String comment;
    private final String colorDark;
    private final String colorLight;
    private final String colorHostUsersBackground;
    private final String purpose;
    private final boolean isHost;
    private final String hostKey;
    private final String notice;
    private final String logo;
    private final String background;
    private final int muteDelay;
    private final boolean doLocalRecording;
    private final int localRecordingDays;
    private final boolean showAllUsers;
    private final boolean showGuarantorName;
    private String usersViewSize;
    private String usersFlexboxProps;
    private String contactInfo;
    private boolean enableEarSpeakerListen;

    /**
     * Keys read with optString and no fallback become "" when absent. color_dark, color_light,
     * logo and background use a null fallback, so their getters may return null.
     * color_host_users_background falls back to colorDark, which is why colorDark is read first,
     * and with both keys absent it is null.
     */
    public Meeting(JSONObject jsonObject) {
        type = jsonObject.optString("type");
        source = jsonObject.optString("source");
        name = jsonObject.optString("name");
        id = jsonObject.optString("id");
        color = jsonObject.optString("color");
        // Defaults to "video", which makes isVideoMeeting true and every audio predicate false.
        purpose = jsonObject.optString("purpose", "video");
        colorDark = jsonObject.optString("color_dark", null);
        colorLight = jsonObject.optString("color_light", null);
        colorHostUsersBackground = jsonObject.optString("color_host_users_background", colorDark);
        visibility = jsonObject.optString("visibility");
        comment = jsonObject.optString("comment", "");
        isHost = jsonObject.optBoolean("is_host", false);
        hostKey = jsonObject.optString("host_key", "");
        notice = jsonObject.optString("notice", "");
        doLocalRecording = jsonObject.optBoolean("do_local_recording", false);
        // local_recording_days defaults to 7 when absent, and mute_delay below defaults to 1000.
        localRecordingDays = jsonObject.optInt("local_recording_days", 7);
        logo = jsonObject.optString("logo", null);
        background = jsonObject.optString("background", null);
        muteDelay = jsonObject.optInt("mute_delay", 1000);
        showAllUsers = jsonObject.optBoolean("show_all_users", false);
        showGuarantorName = jsonObject.optBoolean("show_guarantor_name", false);
        usersViewSize = jsonObject.optString("users_view_size", "");
        usersFlexboxProps = jsonObject.optString("users_flexbox_props", "");
        contactInfo = jsonObject.optString("contact_info", "");
        enableEarSpeakerListen = jsonObject.optBoolean("enable_ear_speaker_listen", false);
    }

    public boolean isEnableEarSpeakerListen() {
        return enableEarSpeakerListen;
    }

    public void setEnableEarSpeakerListen(boolean enableEarSpeakerListen) {
        this.enableEarSpeakerListen = enableEarSpeakerListen;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getComment() {
        return comment;
    }

    public String getColorDark() {
        return colorDark;
    }

    public String getColorHostUsersBackground() {
        return colorHostUsersBackground;
    }

    public String getColorLight() {
        return colorLight;
    }

    public String getLogo() {
        return logo;
    }

    public String getBackground() {
        return background;
    }

    public int getMuteDelay() {
        return muteDelay;
    }

    /**
     * Substring test: any purpose containing "audio", such as audio_discussion or
     * audio_broadcast_with_feedback, counts as audio. isVideoMeeting is its exact negation.
     */
    public boolean isAudioMeeting() {
        return purpose.contains("audio");
    }

    public boolean isVideoMeeting() {
        return !purpose.contains("audio");
    }

    /**
     * Exact match, so audio_broadcast_with_feedback does not count as a plain broadcast here.
     */
    public boolean isAudioBroadcast() {
        return purpose.equals("audio_broadcast");
    }

    public boolean isAudioBroadcastWithFeedback() {
        return purpose.equals("audio_broadcast_with_feedback");
    }

    /**
     * Needs all three: purpose audio_broadcast_with_feedback, host, and show_all_users set.
     */
    public boolean doShowAllUsersAudioBroadcastWithFeedback() {
        return isHostOfAudioBroadcastWithFeedback() && showAllUsers;
    }

    public boolean doShowGuarantorName() {
        return showGuarantorName;
    }

    public String getUsersViewSize() {
        return usersViewSize;
    }

    public String getUsersFlexboxProps() {
        return usersFlexboxProps;
    }

    public boolean isHostOfAudioBroadcastWithFeedback() {
        return isAudioBroadcastWithFeedback() && isHost();
    }

    public boolean isAudioDiscussion() {
        return purpose.equals("audio_discussion");
    }

    /**
     * && binds tighter than ||, so only the plain broadcast requires the host. audio_discussion
     * and audio_broadcast_with_feedback give true for anyone, audio_broadcast gives true only for
     * the host, and video gives false.
     */
    public boolean isAudioMeetingCanSpeak() {
        return isAudioMeeting() && (
                isAudioDiscussion() ||
                        isAudioBroadcastWithFeedback() ||
                        isAudioBroadcast() && isHost());
    }

    public boolean isHost() {
        return isHost;
    }

    public String getHostKey() {
        return hostKey;
    }

    public String getNotice() {
        return notice;
    }

    public boolean doLocalRecording() {
        return doLocalRecording;
    }

    public int getLocalRecordingDays() {
        return localRecordingDays;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }
}
