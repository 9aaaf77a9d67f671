package com.belrozo.videobox.dialog;

import androidx.annotation.Nullable;

import us.zoom.uicommon.interfaces.ConfirmClickListener;

/**
 * The question asked when a call comes in while a clip is being recorded. The screen of the call
 * in front sets the listener that receives the answer.
 */
public final class ReceivingCallInZClipsDialog {
    @Nullable
    private static ConfirmClickListener sActionListener;

    private ReceivingCallInZClipsDialog() {
    }

    public static void setActionListener(@Nullable ConfirmClickListener listener) {
        sActionListener = listener;
    }
}
