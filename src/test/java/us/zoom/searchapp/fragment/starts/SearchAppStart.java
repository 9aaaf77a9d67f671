package us.zoom.searchapp.fragment.starts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dortaria.universal.starts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.apps.framework.internal.ZmAppManager;
import us.zoom.business.common.BusinessModule;
import us.zoom.module.StandInServices;
import us.zoom.searchapp.fragment.ZmSearchAppContainerActivity;
import us.zoom.searchapp.fragment.ZmSearchAppFragment;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Start: ZmSearchAppContainerActivity.show(...) from an activity, as the search entry does; the apps
 * runtime stand-in opens the search app. Saves target/screens/searchapp-open.png, then, with the
 * runtime refusing opens (error 503), target/screens/searchapp-error.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchAppStart {

    private static ZmSearchAppContainerActivity show() {
        ZMActivity host = Robolectric.buildActivity(ZMActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("key_open_from_main_tab", "chat");
        ZmSearchAppContainerActivity.show(host, ZmSearchAppFragment.class.getName(), args, 0, 1, false, -1);
        ZmSearchAppContainerActivity activity = Robolectric.buildActivity(ZmSearchAppContainerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void start() throws Exception {
        StandInServices.install();
        ZmAppManager.getInstance().installApp("search-app", "http://localhost/search");
        BusinessModule.getInstance().getAccountData().setDigitalSignageZak("zak-start");
        ZmSearchAppContainerActivity activity = show();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.zm_unite_content)).getChildAt(0);
        System.out.println("Search app loaded: " + shadowOf(webView).getLastLoadedUrl()
                + " headers " + shadowOf(webView).getLastAdditionalHttpHeaders());
        Screens.save(activity, "searchapp-open");

        ZmAppManager.getInstance().setOpenErrorCode(503);
        Screens.save(show(), "searchapp-error");
    }
}
