package us.zoom.revenueaccelerator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.belrozo.videobox.SimpleActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;
import java.util.Map;

import com.dortaria.universal.starts.Screens;

import us.zoom.bridge.ServiceBridge;
import us.zoom.business.common.BusinessModule;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.module.api.IMainService;
import us.zoom.module.api.MainServiceStandIn;
import us.zoom.module.api.zra.IZRAService;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZraLogicTest {

    /**
     * Records what the page reports (web view id, token refreshes, status bar render) and supplies
     * launch tab keys, the kiwi URL and tab height.
     */
    private MainServiceStandIn main;
    private ActivityController<SimpleActivity> controller;
    private View root;
    private ZmSafeWebView webView;

    @Before
    public void setUp() {
        main = new MainServiceStandIn();
        ServiceBridge.getInstance().register(IMainService.class, main);
        BusinessModule.getInstance().getAccountData().setDigitalSignageZak("zak-9");
        // Tests that need a local domain set it before open.
        BusinessModule.getInstance().getDomainSettings().setZoomDomain(null);
    }

    /** The host adds the page with its arguments. */
    private void open(Bundle args) {
        // SimpleActivity gets the fragment class name and its arguments as extras; null args
        // passes no arguments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class)
                .putExtra("fragmentClass", ZoomRevenueAcceleratorFragment.class.getName()).putExtra("fragmentArguments", args);
        controller = Robolectric.buildActivity(SimpleActivity.class, intent).setup();
        // The page is the first fragment, and its web view is the first child of zm_unite_content.
        root = controller.get().getSupportFragmentManager().getFragments().get(0).requireView();
        webView = (ZmSafeWebView) ((ViewGroup) root.findViewById(R.id.zm_unite_content)).getChildAt(0);
    }

    private static Bundle args(IZRAService.SourceType type, String url) {
        Bundle args = new Bundle();
        // The source type goes by ordinal, so its position in SourceType is what the page reads.
        args.putInt("ZRA_SourceType", type.ordinal());
        args.putString("ZRA_SourceUrl", url);
        return args;
    }

    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private boolean shown(int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Dispatches IME insets with the given bottom to the decor view, then cuts the quoted argument
     * between (' and ') from the last evaluated JavaScript, unescapes \' and returns its result
     * object.
     */
    private JSONObject keyboard(int imeBottom) throws Exception {
        ViewCompat.dispatchApplyWindowInsets(controller.get().getWindow().getDecorView(), new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, imeBottom)).build());
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf("('") + 2, js.lastIndexOf("')")).replace("\\'", "'")).getJSONObject("result");
    }

    /**
     * Only the URL and the main-frame flag vary; the rest is a plain GET with no headers.
     */
    private static WebResourceRequest mainFrame(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * A host-lookup load error used to trigger error handling.
     */
    private static final WebResourceError HOST_LOOKUP = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "lookup"; }
    };

    /** Start: the page in its host, opened from chat (target/screens/zra-page.png): mobile URL, cookies, immersive, web view id. */
    @Test
    public void start() throws Exception {
        BusinessModule.getInstance().getDomainSettings().setZoomDomain("http://localhost");
        // Opened from chat with an /iq/ path, the URL is rewritten to /iq/mobile/ and, as the host
        // matches the domain, loaded with zak and language cookies.
        open(args(IZRAService.SourceType.Chat, "http://localhost/iq/deal/7"));
        System.out.println("ZRA page loaded: " + loaded());
        Screens.save(controller.get(), "zra-page");
        assertEquals("http://localhost/iq/mobile/deal/7", loaded());
        String cookies = CookieManager.getInstance().getCookie(loaded());
        assertTrue(cookies, cookies.contains("zak=zak-9") && cookies.contains("_zm_lang=" + Locale.getDefault().toLanguageTag()));
        // The web view id reported to the main service has a fixed prefix.
        assertTrue(main.zoomIQWebviewId.startsWith("ZRA_17_"));
        // Chat opening is immersive: no fitsSystemWindows, hidden title bar, status bar colored
        // from the resource; destroying then reports the status bar rendered.
        assertFalse(root.getFitsSystemWindows());
        assertFalse(shown(R.id.zm_unite_title_bar));
        assertEquals(controller.get().getColor(R.color.zm_schedule_meeting_active_more_account_background),
                controller.get().getWindow().getStatusBarColor());
        controller.destroy();
        assertEquals(Boolean.TRUE, main.statusBarRendered);
    }

    @Test
    public void aChatLinkToAnotherHostGetsNoZak() {
        BusinessModule.getInstance().getDomainSettings().setZoomDomain("http://localhost");
        open(args(IZRAService.SourceType.Chat, "http://elsewhere.test/iq/deal/7"));
        // The host differs from the domain, so the path is still rewritten but no zak cookie is
        // set.
        assertEquals("http://elsewhere.test/iq/mobile/deal/7", loaded());
        assertFalse(CookieManager.getInstance().getCookie(loaded()).contains("zak="));
    }

    @Test
    public void mainTabLoadsTheKiwiUrlNotImmersiveAndOtherPagesFallBackToTheDomain() throws Exception {
        // As a launch tab with null args, the kiwi URL loads and the page fits system windows;
        // keyboard height subtracts the 100-pixel tab height, so a 300 inset becomes 200.
        main.launchTabKeys.add("ZRA");
        main.kiwiIndexUrl = "http://localhost/kiwi";
        main.tabLayoutHeight = 100;
        open(null);
        assertEquals("http://localhost/kiwi", loaded());
        assertTrue(root.getFitsSystemWindows());
        assertEquals(200, keyboard(300).getJSONObject("position").getInt("height"));
        controller.destroy();
        // The launch tab case leaves the status bar unreported on destroy.
        assertEquals(null, main.statusBarRendered);

        // With an empty kiwi URL the Settings source falls back to the domain: a built-in default
        // host when none is set, otherwise the set domain with its port kept.
        main.kiwiIndexUrl = "";
        open(args(IZRAService.SourceType.Settings, null));
        assertEquals("https://zoom.us/iq/mobile", loaded());
        BusinessModule.getInstance().getDomainSettings().setZoomDomain("http://localhost:8080");
        open(args(IZRAService.SourceType.Settings, null));
        assertEquals("http://localhost:8080/iq/mobile", loaded());
    }

    @Test
    public void keyboardShowAndHideAreSentToThePage() throws Exception {
        open(args(IZRAService.SourceType.Settings, null));
        // A non-zero IME bottom is sent as show with that height and the display width; 0 is sent
        // as hide.
        JSONObject shown = keyboard(300);
        assertEquals("show", shown.getString("type"));
        assertEquals(300, shown.getJSONObject("position").getInt("height"));
        // the keyboard spans the window
        assertEquals(root.getResources().getDisplayMetrics().widthPixels, shown.getJSONObject("position").getInt("width"));
        assertEquals("hide", keyboard(0).getString("type"));
    }

    @Test
    public void pageErrorsShowTheErrorLayerAndRetryRefreshesTheTokenAndReloads() throws Exception {
        main.kiwiIndexUrl = "http://localhost/kiwi";
        open(args(IZRAService.SourceType.Settings, null));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An error for a non-main-frame request leaves the page alone; only a main-frame error
        // shows the error layer and title bar, blanks the web view and titles the layer.
        client.onReceivedError(webView, mainFrame(loaded(), false), HOST_LOOKUP);
        assertFalse(shown(R.id.zm_unite_error_layer));

        client.onReceivedError(webView, mainFrame(loaded(), true), HOST_LOOKUP);
        assertTrue(shown(R.id.zm_unite_error_layer));
        assertTrue(shown(R.id.zm_unite_title_bar));
        Screens.save(controller.get(), "zra-error");
        assertEquals("about:blank", loaded());
        assertEquals("Revenue Accelerator", ((TextView) root.findViewById(R.id.zm_unite_error_title)).getText().toString());

        // Retry hides the layer, refreshes the token once and reloads the kiwi URL rather than
        // about:blank.
        root.findViewById(R.id.zm_unite_error_retry).performClick();
        assertFalse(shown(R.id.zm_unite_error_layer));
        assertEquals(1, main.zoomIQTokenRefreshes);
        assertEquals("http://localhost/kiwi", loaded());

        // Navigation to /iq/mobile/error is intercepted and shows the error layer as well.
        assertTrue(client.shouldOverrideUrlLoading(webView, mainFrame("http://localhost/iq/mobile/error?c=1", true)));
        assertTrue(shown(R.id.zm_unite_error_layer));
    }

    @Test
    public void backGoesBackInThePageBeforeLeavingIt() {
        open(args(IZRAService.SourceType.Settings, null));
        shadowOf(webView).pushEntryToHistory("http://localhost/a");
        shadowOf(webView).pushEntryToHistory("http://localhost/b");
        // With history, the first back goes back in the web view and the activity stays; the next
        // back finishes it.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(controller.get().isFinishing());
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
