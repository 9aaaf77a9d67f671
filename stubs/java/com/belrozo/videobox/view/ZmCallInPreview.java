// Stand-in for the client's call-in camera preview view (the camera runs in the native engine).
// It keeps the audio/video states and the caller it was given and shows them as text.
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ZmCallInPreview extends TextView {
    private boolean mAudioState;
    private boolean mVideoState;
    private boolean mPreviewing;
    private String mCallerName = "";

    public ZmCallInPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setCallInStates(boolean audioState, boolean videoState) {
        mAudioState = audioState;
        mVideoState = videoState;
        show();
    }

    public boolean getAudioState() {
        return mAudioState;
    }

    public boolean getVideoState() {
        return mVideoState;
    }

    public void startPreview() {
        mPreviewing = true;
        show();
    }

    public void stopPreview() {
        mPreviewing = false;
        show();
    }

    public void setCallerInfo(String name, String avatarUrl) {
        mCallerName = name;
        show();
    }

    private void show() {
        setText(mCallerName + "\npreview " + (mPreviewing ? "on" : "off")
                + "\naudio " + (mAudioState ? "on" : "off") + ", video " + (mVideoState ? "on" : "off"));
    }
}
