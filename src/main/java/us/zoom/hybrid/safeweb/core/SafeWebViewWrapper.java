/*
 * Holds what ZmJsClient reads each time a page message arrives: the web view, its id, the
 * interceptor and the app id. bind fills the first three together. unbind drops the view and
 * interceptor, so the client ignores later messages, but the id and app id survive unbind.
 */
package us.zoom.hybrid.safeweb.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.unite.wrapper.JsInterceptor;

/** A page's safe web view with its id, the app shown in it, and who sees its JS requests first. */
public class SafeWebViewWrapper {

    @Nullable
    private ZmSafeWebView webView;
    @NonNull
    private String safeWebViewId = "";
    @Nullable
    private JsInterceptor jsInterceptor;
    @Nullable
    private String appId;

    public void bind(@NonNull ZmSafeWebView webView, @NonNull String id, @NonNull JsInterceptor interceptor) {
        this.webView = webView;
        this.safeWebViewId = id;
        this.jsInterceptor = interceptor;
    }

    public void unbind() {
        webView = null;
        jsInterceptor = null;
    }

    @Nullable
    public ZmSafeWebView getWebView() {
        return webView;
    }

    @NonNull
    public String getSafeWebViewId() {
        return safeWebViewId;
    }

    @Nullable
    public JsInterceptor getJsInterceptor() {
        return jsInterceptor;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    /**
     * Set apart from bind, so it stays until changed and may still be null when messages arrive.
     */
    public void setAppId(@Nullable String appId) {
        this.appId = appId;
    }
}
