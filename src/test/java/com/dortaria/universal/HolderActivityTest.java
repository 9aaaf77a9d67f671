/*
 * Tests the activity that hosts a web view fragment in its root frame. It is reached from a
 * streaming tile on the home screen, loads the tile's URL and registers a JavaScript bridge under
 * the name "Android". The tests also check that it finishes on a custom broadcast and that the
 * bridge's permission and quit calls work. Pages helpers (reset, home, awaitMessage) drive the
 * home screen against the test backend.
 */
package com.dortaria.universal;

import static com.dortaria.universal.custom.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.dortaria.universal.custom.CustomWebAppInterface;
import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HolderActivityTest {
    /**
     * The web view is taken as the root view of whatever fragment sits in rootFrame, so the cast
     * fails if that fragment's root is not a WebView.
     */
    private static WebView webView(HolderActivity activity) {
        return (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.rootFrame).getView();
    }

    @Test
    public void streamingLinkOpensTheWebViewScreenWhichFinishesOnTheBroadcast() throws Exception {
        // An empty store edit keeps the default seed, whose first streaming tile is expected to be
        // "Channel One" with the URL checked below.
        reset(store -> { });
        MainActivity main = home();
        ((FlexboxLayout) main.findViewById(R.id.iptv)).getChildAt(0).performClick();
        awaitMessage(main, "Launched: Channel One");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HolderActivity.class.getName(), intent.getComponent().getClassName());

        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
        WebView web = webView(holder);
        assertEquals("https://streams.example/channel-one", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof CustomWebAppInterface);

        // The broadcast is sent from another activity's context, so the holder must have its own
        // receiver for this action; idling the main looper delivers it.
        main.sendBroadcast(new Intent("custom_finish_webview_activity"));
        ShadowLooper.idleMainLooper();
        assertTrue(holder.isFinishing());
    }

    @Test
    public void webAppInterfaceQuitsAndHandlesPermissions() {
        Intent intent = new Intent().putExtra("url", "https://streams.example/news");
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
        CustomWebAppInterface page = (CustomWebAppInterface) shadowOf(webView(holder)).getJavascriptInterface("Android");

        // Robolectric grants no runtime permissions until told to, so the check starts out false.
        assertFalse(page.customCheckHasPermission(Manifest.permission.RECORD_AUDIO));
        // A comma-separated string is split into separate permissions, kept in the given order, as
        // the requestedPermissions array shows.
        page.customRequestPermission(Manifest.permission.RECORD_AUDIO + "," + Manifest.permission.CAMERA);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                shadowOf(holder).getLastRequestedPermission().requestedPermissions);
        shadowOf(holder.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(page.customCheckHasPermission(Manifest.permission.RECORD_AUDIO));

        // An empty message falls back to the default confirmation text asserted next; the neutral
        // button only dismisses and does not finish.
        page.customQuitAppAfterConfirm("");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to close ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(holder.isFinishing());
        // A non-empty message is used as given, and only the positive button finishes the
        // activity.
        page.customQuitAppAfterConfirm("Leave the stream?");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(holder.isFinishing());

        // A fresh holder is needed because the first one is already finishing; customQuitApp
        // finishes at once without any dialog.
        HolderActivity other = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
        ((CustomWebAppInterface) shadowOf(webView(other)).getJavascriptInterface("Android")).customQuitApp();
        assertTrue(other.isFinishing());
    }
}
