package us.zoom.hybrid.safeweb;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import us.zoom.core.helper.ZmLogger;
import us.zoom.hybrid.safeweb.core.SafeWebViewWrapper;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.hybrid.safeweb.data.ZmJsRequest;
import us.zoom.unite.wrapper.JsInterceptor;

/**
 * The JS bridge object of a page's web view: page script calls {@code window.ZmJsBridge.postMessage(msg)};
 * the request is handed, on the main thread, to the page's interceptor while the page is shown.
 */
public class ZmJsClient {

    public static final String NAME = "ZmJsBridge";
    /** Requests sent as text (JSON). */
    public static final int DATA_TYPE_TEXT = 0;
    private static final String TAG = "ZmJsClient";

    @NonNull
    private final SafeWebViewWrapper wrapper;
    @NonNull
    private final Fragment fragment;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ZmJsClient(@NonNull SafeWebViewWrapper wrapper, @NonNull Fragment fragment) {
        this.wrapper = wrapper;
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void postMessage(String msg) {
        mainHandler.post(() -> {
            ZmSafeWebView webView = wrapper.getWebView();
            JsInterceptor interceptor = wrapper.getJsInterceptor();
            if (!fragment.isAdded() || webView == null || interceptor == null) {
                return;
            }
            JsInterceptor.Result result = interceptor.interceptSinkJs(new ZmJsRequest(msg, DATA_TYPE_TEXT,
                    wrapper.getSafeWebViewId(), wrapper.getAppId(), webView.getUrl()));
            ZmLogger.info(TAG, "postMessage handled: " + result);
        });
    }
}
