// Stands in for the meeting SDK's gallery list view: a plain RecyclerView.
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ZmRenderScrollRecyclerView extends RecyclerView {
    public ZmRenderScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
