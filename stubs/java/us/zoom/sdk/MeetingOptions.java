// Stands in for the meeting SDK (us.zoom.sdk): options of the meeting screen for a join or a start. The stand-in
// acts on no_audio, no_video, no_titlebar and custom_meeting_id; the others are kept.
package us.zoom.sdk;

public class MeetingOptions {
    public boolean no_audio, no_video, no_driving_mode, no_titlebar, no_bottom_toolbar, no_invite, no_share,
            no_disconnect_audio, no_dial_in_via_phone, no_dial_out_to_phone, no_unmute_confirm_dialog,
            no_webinar_register_dialog, no_meeting_end_message, no_meeting_error_message, no_record, no_chat_msg_toast;
    public String custom_meeting_id, customer_key;
    public int meeting_views_options, invite_options;
}
