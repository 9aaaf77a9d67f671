/*
 * Gathers the web view wrapper and the owning fragment, then build() makes a new ZmJsClient over
 * them. Set both first, because the client reads them on each posted message. The client holds the
 * wrapper object itself, so a later bind or unbind on the wrapper reaches it.
 */
package us.zoom.business.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import us.zoom.hybrid.safeweb.ZmJsClient;
import us.zoom.hybrid.safeweb.core.SafeWebViewWrapper;

/** Builds the JS bridge client of a page's web view. */
public class JsClientBuilder {

    private SafeWebViewWrapper wrapper;
    private Fragment fragment;

    @NonNull
    public static JsClientBuilder newBuilder() {
        return new JsClientBuilder();
    }

    @NonNull
    public JsClientBuilder setWebViewWrapper(@NonNull SafeWebViewWrapper wrapper) {
        this.wrapper = wrapper;
        return this;
    }

    @NonNull
    public JsClientBuilder setFragment(@NonNull Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    @NonNull
    public ZmJsClient build() {
        return new ZmJsClient(wrapper, fragment);
    }
}
