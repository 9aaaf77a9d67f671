/*
 * Builds a page's content as a ZmSafeWebView once the fragment's view exists, and ties that web
 * view to the fragment's resume, pause and destroy-view callbacks. Subclasses supply the web view
 * client and the JS client. The view is held in safeWebViewWrapper, which UniteViewModel also
 * reads, so both see the same view until onDestroyView unbinds it.
 */
package us.zoom.unite.logic;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.core.helper.ZmLogger;
import us.zoom.hybrid.safeweb.ZmJsClient;
import us.zoom.hybrid.safeweb.core.SafeWebViewConfigurator;
import us.zoom.hybrid.safeweb.core.SafeWebViewWrapper;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.hybrid.safeweb.data.ZmJsRequest;
import us.zoom.unite.wrapper.JsInterceptor;
import us.zoom.unite.wrapper.UniteWebClient;

/** A Unite page whose content is a safe web view with the JS bridge. */
public abstract class UniteWebFragmentLogic<T extends Fragment> extends UniteFragmentLogic<T> implements JsInterceptor {

    /**
     * Shared by all instances and never reset, so each new web view id gets a higher number. For
     * example, a page named home in module 0 that creates the third web view gets home_0_3.
     */
    private static int sWebViewCount;

    @NonNull
    protected final SafeWebViewWrapper safeWebViewWrapper = new SafeWebViewWrapper();
    @Nullable
    private UniteViewModel uniteViewModel;

    protected UniteWebFragmentLogic(@NonNull T fragment, @NonNull UniteUi ui) {
        super(fragment, ui);
    }

    @NonNull
    public abstract ZmJsClient createJsClient();

    @NonNull
    public abstract UniteWebClient getNewWebClient();

    @Override
    public void executeBusinessForNavigate() {
        createAndInitWebViewLayout();
    }

    /** Creates the web view, gives it an id, its client and JS bridge, and puts it in the page. */
    protected void createAndInitWebViewLayout() {
        ZmSafeWebView webView = new ZmSafeWebView(mAttachedFragment.requireContext());
        // Pre-increment means numbering starts at 1. This logic is passed as the JsInterceptor, so
        // interceptSinkJs sees the bridge's requests.
        safeWebViewWrapper.bind(webView, getUniteName() + "_" + getModuleType() + "_" + (++sWebViewCount), this);
        SafeWebViewConfigurator.configure(webView);
        webView.setWebViewClient(getNewWebClient());
        webView.addJavascriptInterface(createJsClient(), ZmJsClient.NAME);
        // The UI adds the view only once its root exists. UniteFragment reaches this through
        // onViewCreated, which runs after onCreateView.
        mUi.setContent(webView);
        ZmLogger.info(getTag(), "web view " + safeWebViewWrapper.getSafeWebViewId() + " created");
    }

    @Nullable
    public ZmSafeWebView getSafeWebView() {
        return safeWebViewWrapper.getWebView();
    }

    @NonNull
    public UniteViewModel getUniteViewModel() {
        // Created lazily and cached. It reads the web view from the wrapper on every call, so one
        // instance serves every later binding.
        if (uniteViewModel == null) {
            uniteViewModel = new UniteViewModel(safeWebViewWrapper);
        }
        return uniteViewModel;
    }

    @NonNull
    @Override
    public Result interceptSinkJs(@NonNull ZmJsRequest request) {
        // By default nothing is intercepted, so every bridge request goes on to the framework.
        return Result.NOT_INTERCEPTED;
    }

    @Override
    public void onResume() {
        // There is no web view before onViewCreated, so the null check skips resume and pause in
        // that window.
        ZmSafeWebView webView = getSafeWebView();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        ZmSafeWebView webView = getSafeWebView();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        ZmSafeWebView webView = getSafeWebView();
        if (webView != null) {
            // The view is detached from its parent before it is destroyed.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        // Runs whether or not a web view was bound.
        safeWebViewWrapper.unbind();
    }
}
