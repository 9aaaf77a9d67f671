// Stands in for the meeting SDK's gallery tile: a plain text view with the user's name, audio and video state.
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import us.zoom.sdk.InMeetingUserInfo;

public class ZmScrollableGalleryItemView extends TextView {
    public ZmScrollableGalleryItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    void show(InMeetingUserInfo user) {
        boolean video = user.getVideoStatus().isSending();
        setText(user.getUserName() + "\n" + (video ? "video" : "no video") + (user.getAudioStatus().isMuted() ? ", muted" : ", talking"));
        setBackgroundColor(video ? Color.parseColor("#1F5FAF") : Color.parseColor("#3C3C3C"));
    }
}
