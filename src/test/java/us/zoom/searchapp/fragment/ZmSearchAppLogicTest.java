/*
 * Drives the search app fragment inside its container activity under Robolectric, with native
 * graphics so screenshots can be saved. setUp registers an initialized main service and installs
 * "search-app" at a localhost URL through ZmAppManager. It also sets the open result, the online
 * state and the account zak, which later tests change. open() follows the public show() path,
 * builds the container from the intent show() started, and caches the fragment root and the web
 * view. errorShown() and postFromPage() read those cached views, so they must follow an open()
 * call.
 */
package us.zoom.searchapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.dortaria.universal.starts.Screens;

import us.zoom.apps.framework.internal.ZmAppManager;
import us.zoom.bridge.ServiceBridge;
import us.zoom.business.common.BusinessModule;
import us.zoom.hybrid.safeweb.ZmJsClient;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.module.api.IMainService;
import us.zoom.module.api.MainServiceStandIn;
import us.zoom.module.api.telemetry.ISearchTelemetryService;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZmSearchAppLogicTest {

    private ZmSearchAppContainerActivity activity;
    private View root;
    private ZmSafeWebView webView;

    @Before
    public void setUp() {
        MainServiceStandIn main = new MainServiceStandIn();
        main.mainBoardInitialized = true;
        ServiceBridge.getInstance().register(IMainService.class, main);
        ZmAppManager.getInstance().installApp("search-app", "http://localhost/search");
        // In these tests an open error code of 0 lets the app URL load, while a nonzero code, as
        // in the failure test, shows the error layer instead.
        ZmAppManager.getInstance().setOpenErrorCode(0);
        ZmAppManager.getInstance().setOnline(true);
        BusinessModule.getInstance().getAccountData().setDigitalSignageZak("zak-1");
    }

    /** Opens the search app as its callers do: show() from an activity, then the started container. */
    private void open(Bundle args) {
        ZMActivity host = Robolectric.buildActivity(ZMActivity.class).setup().get();
        // The fixed arguments after args are request code 0, anim type 0, layoutIgnoreKeyboard
        // false and session type -1.
        ZmSearchAppContainerActivity.show(host, ZmSearchAppFragment.class.getName(), args, 0, 0, false, -1);
        // The container is built from the exact intent show() started, so it receives the extras a
        // real caller would produce.
        activity = Robolectric.buildActivity(ZmSearchAppContainerActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        // Idling runs work queued on the main looper during setup before the fragment and its
        // views are looked up.
        ShadowLooper.idleMainLooper();
        root = activity.getSupportFragmentManager().findFragmentByTag(ZmSearchAppFragment.class.getName()).requireView();
        // The web view is taken as the first child of zm_unite_content, so the layout must keep it
        // at index 0.
        webView = (ZmSafeWebView) ((ViewGroup) root.findViewById(R.id.zm_unite_content)).getChildAt(0);
    }

    private boolean errorShown() {
        return root.findViewById(R.id.zm_unite_error_layer).getVisibility() == View.VISIBLE;
    }

    private void postFromPage(String msg) {
        ((ZmJsClient) shadowOf(webView).getJavascriptInterface(ZmJsClient.NAME)).postMessage(msg);
        ShadowLooper.idleMainLooper();
    }

    /** Start: show() from an activity (target/screens/searchapp-open.png); payload from the tab arguments or key_payload; the zak. */
    @Test
    public void start() throws Exception {
        Bundle args = new Bundle();
        args.putString("key_open_from_main_tab", "chat");
        open(args);
        System.out.println("Search app loaded: " + shadowOf(webView).getLastLoadedUrl());
        Screens.save(activity, "searchapp-open");
        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("/search", loaded.getPath());
        // With only key_open_from_main_tab set, the payload query parameter is JSON with
        // currentTab taken from that value and an empty currentSubTab.
        assertEquals("{\"currentTab\":\"chat\",\"currentSubTab\":\"\"}", loaded.getQueryParameter("payload"));
        assertEquals("zak-1", shadowOf(webView).getLastAdditionalHttpHeaders().get("zak"));

        // args is reused, so the second open carries both keys, and key_payload then takes
        // precedence over the tab-derived payload.
        args.putString("key_payload", "{\"query\":\"budget\"}");
        open(args);
        assertEquals("{\"query\":\"budget\"}", Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("payload"));
    }

    @Test
    public void anOpenFailureShowsTheErrorViewAndRetryOpensAgain() throws Exception {
        ZmAppManager.getInstance().setOpenErrorCode(503);
        open(new Bundle());
        assertTrue(errorShown());
        // On a failed open the web view loads about:blank rather than the app URL.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        Screens.save(activity, "searchapp-error");

        ZmAppManager.getInstance().setOpenErrorCode(0);
        // Retry runs the open again with the code now 0, which hides the error layer and loads the
        // app URL with its payload query.
        root.findViewById(R.id.zm_unite_error_retry).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(errorShown());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://localhost/search?payload="));
    }

    @Test
    public void aStalledOpenShowsTheErrorViewAfterTwentySecondsAndAnOpenedAppDoesNot() {
        ZmAppManager.getInstance().setOnline(false);
        open(new Bundle());
        // Offline, the open never completes: 19 s of idling leaves the error hidden and the 20th
        // second shows it, which pins the timeout at 20 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(errorShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(errorShown());

        ZmAppManager.getInstance().setOnline(true);
        open(new Bundle());
        // Online, the app opens, and 25 s of idling, past the 20 s mark, still shows no error, so
        // a successful open keeps the timed error from appearing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(errorShown());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://localhost/search"));
    }

    @Test
    public void pageRequestsAskForPushToTalkPermissionsAndCloseThePage() {
        open(new Bundle());
        // An apiName of zmPttConnectChannel leads to a runtime permission request whose first
        // entry is RECORD_AUDIO.
        postFromPage("{\"apiName\":\"zmPttConnectChannel\"}");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);

        // zmAppBridgePub carries a nested JSON string in data.data; the action DLAct_Other leaves
        // the activity open, while DLAct_CloseSearchApp below finishes it.
        postFromPage("{\"apiName\":\"zmAppBridgePub\",\"data\":{\"data\":\"{\\\"action\\\":\\\"DLAct_Other\\\"}\"}}");
        assertFalse(activity.isFinishing());
        postFromPage("{\"apiName\":\"zmAppBridgePub\",\"data\":{\"data\":\"{\\\"action\\\":\\\"DLAct_CloseSearchApp\\\"}\"}}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLoadStagesAreTrackedAndReported() {
        List<Boolean> interactions = new ArrayList<>();
        // The telemetry service is registered as a lambda that records each Boolean it receives,
        // so the list shows exactly which interaction values were reported.
        ServiceBridge.getInstance().register(ISearchTelemetryService.class, interactions::add);
        open(new Bundle());
        String url = shadowOf(webView).getLastLoadedUrl();
        // The page lifecycle callbacks are called by hand on the client the fragment installed,
        // since Robolectric's web view does not load pages itself.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ZmSearchAppTracker");
        String report = logs.get(logs.size() - 1).msg;
        // The last ZmSearchAppTracker log line lists the stages in order, with view_created as the
        // zero point and the web stages as elapsed times after it.
        assertTrue(report, report.matches("load stages: view_created=0ms, web_start=\\d+ms, web_finish=\\d+ms"));
        // One page load reports exactly one interaction value, false.
        assertEquals(List.of(false), interactions);
    }
}
