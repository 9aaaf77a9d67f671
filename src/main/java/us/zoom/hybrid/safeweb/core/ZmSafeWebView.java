package us.zoom.hybrid.safeweb.core;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;

/** The web view of hybrid pages; a page that may run in the background keeps its scripts going when paused. */
public class ZmSafeWebView extends WebView {

    private boolean supportRunningInBackground;

    public ZmSafeWebView(@NonNull Context context) {
        super(context);
    }

    public void setSupportRunningInBackground(boolean support) {
        supportRunningInBackground = support;
    }

    @Override
    public void onPause() {
        if (!supportRunningInBackground) {
            super.onPause();
        }
    }
}
