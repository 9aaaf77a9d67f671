/*
 * Turns navigate and script requests into calls on whatever web view the shared SafeWebViewWrapper
 * currently holds. The view is looked up again on each call, so requests made while no view is
 * held are dropped silently.
 */
package us.zoom.unite.logic;

import androidx.annotation.NonNull;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.hybrid.safeweb.core.SafeWebViewWrapper;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;

/** What a Unite page asks of its web view: go to a page, run a script. */
public class UniteViewModel {

    @NonNull
    private final SafeWebViewWrapper wrapper;

    UniteViewModel(@NonNull SafeWebViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void navigate(@NonNull ZmHybridProtos.NavigateParam param) {
        ZmSafeWebView webView = wrapper.getWebView();
        if (webView != null) {
            // The headers in the navigate parameter's map go along with the load request.
            webView.loadUrl(param.getUrl(), param.getHeaders().getValuesMap());
        }
    }

    public void evaluateJs(@NonNull String script) {
        ZmSafeWebView webView = wrapper.getWebView();
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }
}
