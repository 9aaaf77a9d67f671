/*
 * Checks the JSON that page script gets from window.android_config.getSystemParam() for a web view
 * under UnifyWebViewController. systemParam() wires a fresh WebView into the controller, takes the
 * interface the controller registered under ANDROID_CONFIG_NAME and parses its reply. The test
 * reads it once under the default configuration and once after changing Robolectric qualifiers and
 * font scale, so each call reflects the resources in force at that moment.
 */
package us.zoom.unifywebview.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import us.zoom.unifywebview.UnifyWebViewController;

@RunWith(RobolectricTestRunner.class)
public class UnifyWebViewSystemConfigInterfaceImplTest {

    /** As page script does: window.android_config.getSystemParam() on a web view under the controller. */
    private static JSONObject systemParam() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The controller is not kept, because constructing it is enough to register the config
        // interface on the web view.
        new UnifyWebViewController(webView, true);
        Object config = shadowOf(webView).getJavascriptInterface(UnifyWebViewSystemConfigInterfaceImpl.ANDROID_CONFIG_NAME);
        return new JSONObject(((UnifyWebViewSystemConfigInterfaceImpl) config).getSystemParam());
    }

    @Test
    public void getSystemParamReturnsTheDeviceAndAppSettings() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default time zone is process-wide, so it is set only around the call and restored in
        // finally; the reply is built under Asia/Kolkata, which gives the +05:30 offset.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        JSONObject param;
        try {
            param = systemParam();
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("light", param.getString("clientTheme"));
        assertEquals("phone", param.getString("deviceType"));
        assertEquals(Build.SUPPORTED_ABIS[0], param.getString("architecture"));
        assertEquals("Asia/Kolkata", param.getString("timeZone"));
        assertEquals("+05:30", param.getString("timeZoneOffset"));
        assertEquals("en-US", param.getString("globalLang"));
        // At font scale 1.0 the size is 16, and at scale 1.5 below it becomes 24, so the value
        // follows the font scale linearly.
        assertEquals(16.0, param.getDouble("systemFontSize"), 0.01);
        assertEquals("chrome", param.getString("webviewName"));
        assertTrue(param.getBoolean("isFromFirstPage"));
        assertTrue(param.has("is24TimeFormat") && param.has("clientVersion") && param.has("buildNumber") && param.has("webviewVersion"));
        // No skin key is present in this configuration.
        assertFalse(param.has("skin"));

        // +sw600dp-night adds a 600 dp smallest width and night mode to the current qualifiers,
        // which turns deviceType into tablet and clientTheme into dark.
        RuntimeEnvironment.setQualifiers("+sw600dp-night");
        RuntimeEnvironment.setFontScale(1.5f);
        param = systemParam();
        assertEquals("dark", param.getString("clientTheme"));
        assertEquals("tablet", param.getString("deviceType"));
        assertEquals(24.0, param.getDouble("systemFontSize"), 0.01);
    }
}
