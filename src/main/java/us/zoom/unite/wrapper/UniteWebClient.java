/*
 * Forwards page start and finish events from the WebView to the page's UniteUi, which shows and
 * hides its progress bar.
 */
package us.zoom.unite.wrapper;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import us.zoom.unite.logic.UniteLogic;
import us.zoom.unite.logic.UniteUi;

/** The web view client of a Unite page: tells its UI when a page starts and finishes loading. */
public class UniteWebClient extends WebViewClient {

    /**
     * Kept for subclasses; this class itself uses only mUi.
     */
    @NonNull
    protected final UniteLogic<?> mLogic;
    @NonNull
    protected final UniteUi mUi;

    protected UniteWebClient(@NonNull UniteLogic<?> logic, @NonNull UniteUi ui) {
        mLogic = logic;
        mUi = ui;
    }

    /**
     * onPageStarted is final, so subclasses hook page starts by overriding onPageStart instead.
     * The default onPageStart forwards to the UI.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        onPageStart(view, url, favicon);
    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
        mUi.onPageStart(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mUi.onPageFinished(view, url);
    }
}
