/*
 * Hosts a web page inside a fragment: it picks the URL from launch arguments or the main service,
 * sets cookies, and then navigates through the shared unite view model. onCreate must run first,
 * because it fills sourceType and sourceUrl. executeBusinessForNavigate then builds the web view,
 * calls loadIqPage and attaches a keyboard-insets observer. A custom web client registers the web
 * view id with the main service after page loads, and sends main-frame failures and error-page
 * URLs to showErrorPage, whose retry refreshes the token and reloads. sourceType also decides the
 * system bar handling, error mode and keyboard height adjustment.
 */
package us.zoom.revenueaccelerator.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.android.navigation.ZmNavigationViewModel;
import us.zoom.bridge.ServiceBridge;
import us.zoom.business.common.BusinessModule;
import us.zoom.business.utils.JsClientBuilder;
import us.zoom.hybrid.cookie.store.HybridCookieStore;
import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.hybrid.safeweb.ZmJsClient;
import us.zoom.hybrid.safeweb.core.SafeWebViewConfigurator;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.hybrid.safeweb.data.JsCallbackInfo;
import us.zoom.hybrid.safeweb.jsbridge.script.JsCallbackScript;
import us.zoom.libtools.utils.ErrorReporter;
import us.zoom.libtools.utils.LanguageUtils;
import us.zoom.libtools.utils.SafeStringUtils;
import us.zoom.libtools.utils.ScreenUtils;
import us.zoom.libtools.utils.StatusBarUtils;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.libtools.utils.keyboard.KeyboardInsetsObserver;
import us.zoom.libtools.utils.keyboard.KeyboardInsetsUtils;
import us.zoom.module.api.IMainService;
import us.zoom.module.api.zra.IZRAService;
import us.zoom.unite.logic.UniteFragmentLogic;
import us.zoom.unite.logic.UniteLogic;
import us.zoom.unite.logic.UniteUi;
import us.zoom.unite.logic.UniteWebFragmentLogic;
import us.zoom.unite.logic.uiconfig.UniteUiConfig;
import us.zoom.unite.wrapper.UniteWebClient;
import us.zoom.videomeetings.R;

/**
 * Also listens for keyboard inset changes and forwards them to the page as a JavaScript
 * notification.
 */
public class ZraLogic extends UniteWebFragmentLogic<ZoomRevenueAcceleratorFragment> implements KeyboardInsetsObserver.Listener {

    /**
     * Fallback domain, used when the domain settings return an empty string; it also becomes the
     * base of the default page URL.
     */
    private static final String ZOOM_URL = "https://zoom.us";

    // 区分是主界面 Tab 的 ZRA
    private int sourceType = IZRAService.SourceType.Settings.ordinal();

    // 启动参数中的 url
    private String sourceUrl;

    // insets 监听
    @Nullable
    private KeyboardInsetsObserver insetsHelper;

    public ZraLogic(@NonNull ZoomRevenueAcceleratorFragment fragment) {
        // The starting rule hides the title bar and turns on immersive mode; onCreate swaps this
        // rule for a non-immersive one when sourceType is MainTab.
        super(fragment, new ZraUiController(fragment, new UniteUiConfig(fragment)
                .withUiRule(new UniteUiConfig.UiRule()
                        .setShowTitleBar(false)
                        .setImmersive(true)
                )));
    }

    @NonNull
    @Override
    public ZmJsClient createJsClient() {
        // The JS client is tied to this logic's web view wrapper and to the attached fragment.
        return JsClientBuilder.newBuilder().setWebViewWrapper(this.safeWebViewWrapper).setFragment(mAttachedFragment).build();
    }

    /**
     * Hides the navigation bar. It does nothing if there is no activity or window. On R and above
     * it uses the insets controller and lets a swipe show the bars for a while. Below R it sets
     * legacy flags.
     */
    private void hideSystemBars(){
        Activity activity=mAttachedFragment.getActivity();
        if(activity==null){
            return;
        }

        Window window=activity.getWindow();
        if(window==null){
            return;
        }

        if(ZmOsUtils.isAtLeastR()){
            WindowInsetsControllerCompat windowInsetsController =
                    new WindowInsetsControllerCompat(window,window.getDecorView());
            windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.
                    BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }else {
            View decorView=window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // Below R, the legacy flags are put back each time the navigation-hide bit is cleared;
            // onDestroyView removes this listener again.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if((visibility&View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)==0){
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            });
        }
    }

    @Override
    public void executeBusinessForNavigate() {
        // The web view layout must exist before loadIqPage, which returns early when the wrapper
        // holds no web view.
        createAndInitWebViewLayout();
        loadIqPage();
        insetsHelper = new KeyboardInsetsObserver(this);
        // The observer is attached to the decor view only when both an activity and a window
        // exist; otherwise it stays unattached, and onDestroyView still calls detach on it.
        Activity activity = mAttachedFragment.getActivity();
        if (activity != null) {
            Window w = activity.getWindow();
            if (w != null) {
                View decorView = w.getDecorView();
                insetsHelper.attach(decorView);
            }
        }

    }

    /**
     * Gives the main service the id of this web view, or closes the UI when the service is
     * missing. It is called from loadIqPage before navigation and again from
     * ZraWebClient.onPageFinished.
     */
    private void bindZoomIqWebview() {
        IMainService mainService = ServiceBridge.getInstance().getService(IMainService.class);
        if (mainService == null) {
            mUi.dismiss();
        } else {
            mainService.setZoomIQWebviewID(safeWebViewWrapper.getSafeWebViewId());
        }
    }

    @NonNull
    @Override
    public String getUniteName() {
        return "ZRA";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 参数
        Bundle arguments = mAttachedFragment.getArguments();
        if (arguments != null) {
            sourceType = arguments.getInt("ZRA_SourceType", IZRAService.SourceType.Settings.ordinal());
            sourceUrl = arguments.getString("ZRA_SourceUrl");
            // Rewrites chat links to the mobile path: "/host/iq/abc" becomes
            // "/host/iq/mobile/abc". Only the first "/iq/" is replaced, and a URL that already
            // contains "/iq/mobile" is left as it is.
            if (sourceUrl != null && sourceUrl.contains("/iq/")) {
                if (!sourceUrl.contains("/iq/mobile")) {
                    sourceUrl = sourceUrl.replaceFirst("/iq/", "/iq/mobile/");
                }
            }
        } else {
            // Without arguments, the type becomes MainTab only when the main service reports a
            // launch from tabs under the "ZRA" key; otherwise it stays Settings.
            IMainService mainModule = ServiceBridge.getInstance().getService(IMainService.class);
            if (mainModule != null && mainModule.queryIsLaunchFromTabsByKey("ZRA")) {
                sourceType = IZRAService.SourceType.MainTab.ordinal();
            }
        }
        // For types other than MainTab, the immersive rule from the constructor stays, the bars
        // are hidden and the status bar is drawn by this screen; onDestroyView undoes the last
        // two.
        if (sourceType == IZRAService.SourceType.MainTab.ordinal()) {
            //主界面 Tab 的，不调整 UI
            ((ZraUiController) mUi).updateUiRule(new UniteUiConfig.UiRule().setShowTitleBar(false).setImmersive(false));
        } else {
            hideSystemBars();
            updateStatusBar(false);
        }
    }

    /**
     * Passing false applies the given colour resource to the status bar, with light content chosen
     * when the device is not in dark mode. Passing true asks the main service to draw the status
     * bar itself, which onDestroyView uses when it hands the bar back.
     */
    private void updateStatusBar(boolean isOpaqueStatusBar) {
        if (isOpaqueStatusBar) {//渲染StatusBar
            IMainService mainService = ServiceBridge.getInstance().getService(IMainService.class);
            if (mainService != null) {
                mainService.sinkRenderStatusBar(true);
            }
        } else {//不透明StatusBar
            StatusBarUtils.applyStatusBar(mAttachedFragment.getActivity(), !ScreenUtils.isDarkMode(), R.color.zm_schedule_meeting_active_more_account_background, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //退出时不透明StatusBar
        if (sourceType != IZRAService.SourceType.MainTab.ordinal()) {
            updateStatusBar(true);
            Activity activity = mAttachedFragment.getActivity();
            // The visibility listener was only set below R, so it is only cleared there.
            if (activity != null && !ZmOsUtils.isAtLeastR()) {
                activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            }
        }
        if (insetsHelper != null) {
            insetsHelper.detach();
        }
    }

    //处理用户点击返回按钮
    public boolean onbackpressed() {
        // Returns true when the web view's history takes the back press. It returns false when
        // there is no web view or no history, so the caller handles the back press.
        WebView webView = getSafeWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Web client that turns page events into the logic's own behaviour. It works only when the
     * logic is a ZraLogic; otherwise it falls back to the base handling.
     */
    private static class ZraWebClient extends UniteLogic.LogicWebClient {
        protected ZraWebClient(@NonNull UniteFragmentLogic<?> logic, @NonNull UniteUi ui) {
            super(logic, ui);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The web view id is registered again after every finished page, before the base
            // client's handling runs.
            if (this.mLogic instanceof ZraLogic) {
                ((ZraLogic) mLogic).bindZoomIqWebview();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStart(WebView view, String url, Bitmap favicon) {
            // The start of a page goes straight to the UI, and the base client's onPageStart is
            // not called.
            mUi.onPageStart(view, url, favicon);
        }


        @Override
        public void onReceivedError(WebView view, final WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (!(mLogic instanceof ZraLogic)) {
                return;
            }
            // Only failures of the main frame show the error layer; failures of sub-resources are
            // ignored. A null error counts as ERROR_CONNECT, and ERROR_UNKNOWN is skipped.
            if (request != null && request.isForMainFrame()) {
                int errorCode = error == null ? WebViewClient.ERROR_CONNECT : error.getErrorCode();
                if (errorCode == WebViewClient.ERROR_UNKNOWN) {
                    return;
                }
                ((ZraLogic) mLogic).showErrorPage(errorCode);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Any HTTP error status on the main frame is shown as a connection error, whatever the
            // status code.
            if (request != null && request.isForMainFrame()) {
                if (this.mLogic instanceof ZraLogic) {
                    ((ZraLogic) mLogic).showErrorPage(WebViewClient.ERROR_CONNECT);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true stops the web view from loading the URL. Empty URLs are blocked, and
            // "about:srcdoc" frames load normally. Server error pages stop the current load and
            // show the native error layer with ERROR_BAD_URL. Every other URL loads in the web
            // view.
            String url = request.getUrl().toString();
            //url为空不处理
            if (SafeStringUtils.isEmpty(url)) {
                return true;
            }
            //srcDoc 加载方式过滤，不处理
            if (url.startsWith("about:srcdoc")) {
                return false;
            }
            // 错误页地址不加载，改为显示原生错误层
            if (url.contains("/iq/mobile/error") || url.contains("/iq/client/error")) {
                view.stopLoading();
                if (this.mLogic instanceof ZraLogic) {
                    ((ZraLogic) mLogic).showErrorPage(WebViewClient.ERROR_BAD_URL);
                }
                return true;
            }
            return false;
        }
    }

    @NonNull
    @Override
    public UniteWebClient getNewWebClient() {
        // Gives the base logic this client, so the overrides above handle every page this logic
        // loads.
        return new ZraWebClient(this, mUi);
    }

    @Override
    public void onKeyboardChanged(@NonNull WindowInsetsCompat keyboardInsets) {
        // Builds a result like
        // {"jsCallId":"","result":{"notification":...,"type":"show","position":{...}},"returnCode":0}.
        // If a JSON put fails, setScript is never reached, and the emptiness check below decides
        // whether anything is evaluated.
        JsCallbackInfo.Builder jsInfoData = new JsCallbackInfo.Builder();
        JSONObject tempJson = new JSONObject();
        try {
            tempJson.put("jsCallId", "");
            JSONObject tempResult = new JSONObject();
            tempResult.put("notification", "HybridUiNotify_OnKeyboardChange");
            JSONObject position = new JSONObject();
            int height = KeyboardInsetsUtils.getKeyboardHeight(keyboardInsets);
            IMainService service = ServiceBridge.getInstance().getService(IMainService.class);
            if (service != null
                    && sourceType == IZRAService.SourceType.MainTab.ordinal()) {// 宿主主页的 Tab
                // Example for MainTab: a keyboard 900 high with a tab layout 150 high gives 750
                // ("show"). A keyboard 100 high gives -50, which is clamped to 0 ("hide").
                height = height - service.sinkGetTabLayoutHeightInIMView();
                if (height < 0) {
                    height = 0;
                }
            }
            position.put("height", height);
            position.put("left", keyboardInsets.getInsets(WindowInsetsCompat.Type.ime()).left);
            position.put("top", keyboardInsets.getInsets(WindowInsetsCompat.Type.ime()).top);
            // The width is the full display width in pixels, while left and top come from the IME
            // insets.
            position.put("width", mAttachedFragment.getResources().getDisplayMetrics().widthPixels);
            tempResult.put("type", height == 0 ? "hide" : "show");
            tempResult.put("position", position);
            tempJson.put("result", tempResult);
            tempJson.put("returnCode", 0);
            jsInfoData.setScript(JsCallbackScript.wrap(tempJson.toString()));
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        String jsInfo = jsInfoData.build().getScript();
        if (!SafeStringUtils.isEmpty(jsInfo)) {
            getUniteViewModel().evaluateJs(jsInfo);
        }
    }

    //渲染WebView错误层，重试时刷新token并重新加载
    private void showErrorPage(int errorCode) {
        // Only types other than MainTab switch the controller into error mode.
        if (sourceType != IZRAService.SourceType.MainTab.ordinal()) {
            ((ZraUiController) mUi).setErrorMode(true);
        }
        ZmSafeWebView webview = getSafeWebView();
        if (webview != null) {
            // Loading a blank page and then clearing cache and history means canGoBack stays
            // false, so back presses cannot return to the failed page.
            webview.loadUrl("about:blank");
            webview.clearCache(true);
            webview.clearHistory();
        }
        // The retry refreshes the token before loadIqPage runs, and loadIqPage sets the cookies
        // again and navigates anew.
        mUi.showErrorLayer(ZmHybridProtos.ShowErrorPageParam.newBuilder().setTitle(mAttachedFragment.getString(R.string.zm_zra_tab_title_846362)).setErrorCode(errorCode).build(), () -> {
            // 刷新  IQ token
            refreshIqToken();
            // 重新加载网页
            loadIqPage();
        });
    }

    /**
     * Asks the main service for a new token, or closes the UI when the service is missing.
     */
    private void refreshIqToken() {
        IMainService mainService = ServiceBridge.getInstance().getService(IMainService.class);
        if (mainService == null) {
            mUi.dismiss();
        } else {
            mainService.refreshZoomIQToken();
        }
    }

    @Override
    protected int getModuleType() {
        return 17;
    }

    /**
     * Chooses the URL: the Chat type uses sourceUrl, and every other type asks the main service,
     * which gives "" when the service is missing. An empty result falls back to the domain
     * followed by "/iq/mobile". For example, an empty domain and an empty URL give ZOOM_URL +
     * "/iq/mobile".
     */
    private void loadIqPage() {
        ZmSafeWebView webview = safeWebViewWrapper.getWebView();
        if (webview == null) {
            return;
        }
        FragmentActivity activity = mAttachedFragment.getActivity();
        if (activity != null) {
            ZmNavigationViewModel viewModel = new ViewModelProvider(activity).get(ZmNavigationViewModel.class);
            // Nested scrolling is turned on only when the navigation view model reports this
            // fragment as embedded.
            if (viewModel.isEmbedded(mAttachedFragment)) {
                webview.setNestedScrollingEnabled(true);
            }
        }
        SafeWebViewConfigurator.configure(webview);
        String url;
        if (sourceType == IZRAService.SourceType.Chat.ordinal()) {
            url = sourceUrl;
        } else {
            IMainService service = ServiceBridge.getInstance().getService(IMainService.class);
            if (service == null) {
                url = "";
            } else {
                url = service.getKiwiIndexUrl();
            }
        }
        String zoomDomain = BusinessModule.getInstance().getDomainSettings().getZoomDomain();
        if (SafeStringUtils.isEmpty(zoomDomain)) {
            zoomDomain = ZOOM_URL;
        }
        if (SafeStringUtils.isEmpty(url)) {
            // 没有地址时使用当前域名下的默认页面
            url = String.format("%s/iq/mobile", zoomDomain);
        }
        String zak = BusinessModule.getInstance().getAccountData().getDigitalSignageZak();
        // A chat link may point at any host, so its zak goes only to the current domain's host.
        HybridCookieStore.getInstance().setCookie(sourceType == IZRAService.SourceType.Chat.ordinal() ? zoomDomain : url,
                "zak=" + SafeStringUtils.safeString(zak));
        // The language cookie always goes to the page URL, for every source type.
        HybridCookieStore.getInstance().setCookie(url, "_zm_lang=" + LanguageUtils.getCurrentLanguage());
        //绑定iq服务的handler
        bindZoomIqWebview();
        webview.setSupportRunningInBackground(true);
        navigateTo(webview, url);
    }

    /**
     * Sends the URL with an empty header set through the unite view model instead of calling
     * loadUrl on the web view directly. It is protected and not final, so a subclass can change
     * how navigation happens.
     */
    protected void navigateTo(ZmSafeWebView webview, String url) {
        ZmHybridProtos.NavigateParam.Builder params = ZmHybridProtos.NavigateParam.newBuilder();
        params.setUrl(url);
        params.setHeaders(ZmHybridProtos.HttpsHeaders.newBuilder()
                .build());
        getUniteViewModel().navigate(params.build());
    }
}
