package us.zoom.revenueaccelerator.ui.starts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.belrozo.videobox.SimpleActivity;
import com.dortaria.universal.starts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import us.zoom.business.common.BusinessModule;
import us.zoom.module.StandInServices;
import us.zoom.module.api.zra.IZRAService;
import us.zoom.revenueaccelerator.ui.ZoomRevenueAcceleratorFragment;
import us.zoom.videomeetings.R;

/**
 * Start: ZoomRevenueAcceleratorFragment added to its host activity with ZRA_SourceType Chat and a
 * ZRA_SourceUrl. Saves target/screens/zra-page.png, then, after a main-frame HTTP error, the error
 * layer as target/screens/zra-error.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZraStart {

    @Test
    public void start() throws Exception {
        StandInServices.install();
        BusinessModule.getInstance().getAccountData().setDigitalSignageZak("zak-start");
        Bundle args = new Bundle();
        args.putInt("ZRA_SourceType", IZRAService.SourceType.Chat.ordinal());
        args.putString("ZRA_SourceUrl", "http://localhost/iq/deal/7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class)
                .putExtra("fragmentClass", ZoomRevenueAcceleratorFragment.class.getName()).putExtra("fragmentArguments", args);
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.zm_unite_content)).getChildAt(0);
        System.out.println("ZRA page loaded: " + shadowOf(webView).getLastLoadedUrl());
        Screens.save(activity, "zra-page");

        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://localhost/iq/mobile/deal/7"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, null);
        Screens.save(activity, "zra-error");
    }
}
