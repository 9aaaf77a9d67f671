package us.zoom.hybrid.safeweb.core;

import android.webkit.WebSettings;

import androidx.annotation.NonNull;

/** Settings of a hybrid web view: scripts and storage on, no file or content access, no mixed content. */
public class SafeWebViewConfigurator {

    public static void configure(@NonNull ZmSafeWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
}
