/*
 * Drives the main activity's login, change-password and home pages against the test backend from
 * Pages. reset seeds the backend store and credentials, start and home open the activity, and
 * await and awaitMessage poll until the UI catches up with background requests. BACKEND.actions
 * records every request by action name. The tests cover field validation, the message banner,
 * manual and automatic refresh, and auto-logout. They also cover direct meeting join, failover to
 * a remote domain and the random IV in encrypted request data.
 */
package com.dortaria.universal.custom;

import static com.dortaria.universal.custom.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dortaria.universal.MainActivity;
import com.dortaria.universal.R;
import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;

import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class CustomAppFragmentTest {
    private static EditText field(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock so delayed posts such as the refresh and logout timers run
     * without real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void loginPage() throws Exception {
        // With the default seed, the login fields come prefilled with the seeded credentials
        // checked next.
        reset(store -> { });
        MainActivity activity = start();
        assertEquals("demo", text(activity, R.id.username));
        assertEquals("demo123", text(activity, R.id.password));

        field(activity, R.id.username).setText("");
        field(activity, R.id.password).setText("");
        activity.findViewById(R.id.submit).performClick();
        // Both errors are set in one pass and the check happens before any request, which the
        // empty action log confirms.
        assertEquals("Username cannot be empty", field(activity, R.id.username).getError().toString());
        assertEquals("Password cannot be empty", field(activity, R.id.password).getError().toString());
        assertTrue(BACKEND.actions().isEmpty());

        field(activity, R.id.username).setText("demo");
        field(activity, R.id.password).setText("wrong");
        // The done action on the password field submits the form just as the submit button does.
        field(activity, R.id.password).onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitMessage(activity, "ERROR: Wrong username or password");
        LayerDrawable background = (LayerDrawable) activity.findViewById(R.id.message).getBackground();
        // A failed login draws the banner with a layered background; the colour is read from the
        // layer whose id is border.
        assertEquals(0xFFE84C3D, ((GradientDrawable) background.findDrawableByLayerId(R.id.border)).getColor().getDefaultColor());

        field(activity, R.id.password).setText("demo123");
        activity.findViewById(R.id.submit).performClick();
        await(() -> onPage(activity, R.id.logout));
        awaitMessage(activity, "Logged-in successfully");
    }

    @Test
    public void loginPageClearAndChangePassword() throws Exception {
        reset(store -> { });
        MainActivity activity = start();
        activity.findViewById(R.id.clear).performClick();
        assertEquals("", text(activity, R.id.username) + text(activity, R.id.password));
        // Clear empties the stored username preference as well as the fields.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("custom_username", ""));

        activity.findViewById(R.id.change_password).performClick();
        await(() -> onPage(activity, R.id.new_password));
    }

    @Test
    public void changePasswordPage() throws Exception {
        reset(store -> { });
        MainActivity activity = start();
        activity.findViewById(R.id.change_password).performClick();
        await(() -> onPage(activity, R.id.new_password));
        assertEquals("Change your Password", message(activity));
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Old Password cannot be empty", field(activity, R.id.old_password).getError().toString());
        assertEquals("New Password cannot be empty", field(activity, R.id.new_password).getError().toString());

        field(activity, R.id.old_password).setText("demo123");
        field(activity, R.id.new_password).setText("demo456");
        activity.findViewById(R.id.submit).performClick();
        await(() -> onPage(activity, R.id.password));
        awaitMessage(activity, "Password changed, now login...");
        // After a successful change the new password is written into the login form, so one more
        // submit logs in with it.
        assertEquals("demo456", text(activity, R.id.password));
        activity.findViewById(R.id.submit).performClick();
        await(() -> onPage(activity, R.id.logout));

        activity.findViewById(R.id.change_password).performClick();
        await(() -> onPage(activity, R.id.new_password));
        activity.findViewById(R.id.login).performClick();
        await(() -> onPage(activity, R.id.password));
    }

    @Test
    public void homePage() throws Exception {
        // The first account's fixtures HTML is replaced so that its exact markup can be found in
        // the web view data below.
        reset(store -> store.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("fixtures_html", "<p style=\"color:#C00\">Sat 15:00</p>"));
        MainActivity activity = home();
        assertEquals("Welcome to the demo club", text(activity, R.id.notice));
        assertEquals("Your membership ends on 31/12/2030", text(activity, R.id.notice_user));
        FlexboxLayout feeds = activity.findViewById(R.id.feeds);
        FlexboxLayout iptv = activity.findViewById(R.id.iptv);
        // Three tiles: the first is checked only for its colour, the second and third by their
        // titles.
        assertEquals(3, feeds.getChildCount());
        assertEquals("Weekly Review", ((TextView) feeds.getChildAt(1).findViewWithTag("feed")).getText().toString());
        assertEquals("Club News", ((TextView) feeds.getChildAt(2).findViewWithTag("feed")).getText().toString());
        assertEquals("Channel One", ((TextView) iptv.getChildAt(0).findViewWithTag("feed")).getText().toString());
        StateListDrawable button = (StateListDrawable) feeds.getChildAt(0).getBackground();
        // The fifth child of the tile's state-list background holds the colour being checked.
        GradientDrawable colour = (GradientDrawable) ((StateListDrawable.DrawableContainerState) button.getConstantState()).getChildren()[4];
        assertEquals(0xFF08C359, colour.getColor().getDefaultColor());
        // The stored HTML is embedded into a page loaded with a base URL, placed directly before
        // the closing body tag.
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.fixtures)).getLastLoadDataWithBaseURL().data.contains("#C00\">Sat 15:00</p></body>"));

        // accounts(...) edits the backend store without resetting the app, so only a refresh can
        // bring the new notice onto the screen.
        accounts(store -> app(store).addProperty("notice", "Refreshed notice"));
        activity.findViewById(R.id.refresh).performClick();
        await(() -> text(activity, R.id.notice).equals("Refreshed notice"));
        awaitMessage(activity, "Refreshed successfully");

        activity.findViewById(R.id.change_password).performClick();
        await(() -> onPage(activity, R.id.new_password));
        activity.findViewById(R.id.login).performClick();
        // home() opens a new activity that logs in again; its logout button then returns it to the
        // password page.
        MainActivity again = home();
        again.findViewById(R.id.logout).performClick();
        await(() -> onPage(again, R.id.password));
        awaitMessage(again, "Logged-out successfully");
    }

    @Test
    public void homePageAutoRefresh() throws Exception {
        reset(store -> {
            // Refresh every second with auto-logout off, so idling one second triggers a refresh
            // and nothing else.
            app(store).addProperty("enable_autorefresh", true);
            app(store).addProperty("autorefresh_seconds", 1);
            app(store).addProperty("enable_autologout", false);
        });
        MainActivity activity = home();
        accounts(store -> app(store).addProperty("notice", "Refreshed notice"));
        idleFor(1);
        await(() -> text(activity, R.id.notice).equals("Refreshed notice"));
    }

    /**
     * Refresh is done by logging in again, so this counts the initial login plus every refresh.
     */
    private static long logins() {
        return BACKEND.actions().stream().filter("custom_app_login"::equals).count();
    }

    @Test
    public void homePageRefreshTapKeepsOneAutoRefresh() throws Exception {
        reset(store -> app(store).addProperty("enable_autorefresh", true));
        MainActivity activity = home();
        activity.findViewById(R.id.refresh).performClick();
        // Two logins: one from home() and one from the tap.
        await(() -> logins() == 2 && onPage(activity, R.id.logout));
        // Sixty seconds of clock let the pending auto-refresh run; a second timer left by the tap
        // would push the count past three.
        idleFor(60);
        await(() -> logins() >= 3);
        // A real pause gives any late background request time to land before the count is pinned
        // at three.
        Thread.sleep(500);
        await(() -> onPage(activity, R.id.logout));
        assertEquals(3, logins());
    }

    @Test
    public void homePageAutoLogout() throws Exception {
        reset(store -> {
            // With the minimum and maximum both one second, the check delay is one second, so a
            // single idled second triggers it.
            app(store).addProperty("autologout_seconds_min", 1);
            app(store).addProperty("autologout_seconds_max", 1);
        });
        MainActivity activity = home();
        idleFor(1);
        await(() -> BACKEND.actions().contains("custom_app_check_auto_logout"));
        assertTrue(onPage(activity, R.id.logout));

        // A login from another device makes the next check log this session out; the loop idles at
        // most twenty seconds until the password page returns.
        BACKEND.loginFromDevice("demo", "another-device");
        for (int i = 0; i < 20 && !onPage(activity, R.id.password); i++) {
            idleFor(1);
            Thread.sleep(50);
        }
        awaitMessage(activity, "ERROR: Your account logged-in from another device");
    }

    @Test
    public void homePageStaysWhenTheAutoLogoutCheckFails() throws Exception {
        reset(store -> {
            app(store).addProperty("autologout_seconds_min", 1);
            app(store).addProperty("autologout_seconds_max", 2);
            // Checks go to a path the backend does not serve, so each one fails; ten idled seconds
            // cover several checks and the page must stay on home.
            app(store).addProperty("autologout_url", BACKEND.url() + "/missing");
        });
        MainActivity activity = home();
        for (int i = 0; i < 10; i++) {
            idleFor(1);
            Thread.sleep(100);
        }
        assertTrue(onPage(activity, R.id.logout));
    }

    @Test
    public void requestDataGetsAFreshIvEachTime() {
        CustomCryptographyHelper helper = CustomCryptographyHelper.getInstance();
        // Encrypted output starts with the IV before the first colon, so two encryptions of the
        // same text must differ in that part.
        assertNotEquals(helper.encrypt("{}").split(":")[0], helper.encrypt("{}").split(":")[0]);
    }

    @Test
    public void homePageDirectJoinsTheFirstMeeting() throws Exception {
        reset(store -> {
            // With both flags on, home() joins the first meeting without a click: it requests the
            // meeting and initializes the SDK.
            app(store).addProperty("enable_force_direct_join_first_meeting", true);
            app(store).addProperty("enable_direct_join_meeting", true);
        });
        home();
        await(() -> BACKEND.actions().contains("custom_app_meeting") && ZoomSDK.getInstance().isInitialized());
    }

    @Test
    public void homePageWarnsWithoutMeetingsOrStreamings() throws Exception {
        // This reset form also takes the domain, username and password; this account has neither
        // meetings nor streamings.
        reset(BACKEND.url(), "newmember", "welcome1", store -> { });
        MainActivity activity = home();
        awaitMessage(activity, "No streamings available, please try again later.");
    }

    @Test
    public void meetingClickLoadsDetailsForTheSdk() throws Exception {
        reset(store -> { });
        MainActivity activity = home();
        ((FlexboxLayout) activity.findViewById(R.id.feeds)).getChildAt(0).performClick();
        await(ZoomSDK.getInstance()::isInitialized);
        // A meeting click fetches its details and stores them in the shared app state before the
        // SDK starts.
        assertEquals("85012345678", CustomAppState.getInstance().getData().getJSONObject("meeting").getString("meeting_id"));

        // The meeting is removed on the backend but its tile stays on screen, so the same tile's
        // detail request now fails.
        accounts(store -> store.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("meetings").remove(0));
        ((FlexboxLayout) activity.findViewById(R.id.feeds)).getChildAt(0).performClick();
        awaitMessage(activity, "ERROR: Meeting not found");
        // Refresh stays enabled after the failure, so the user can reload the list.
        assertTrue(activity.findViewById(R.id.refresh).isEnabled());
    }

    @Test
    public void unreachableDomainRetriesOnTheRemoteDomain() throws Exception {
        String dead;
        // Binding port 0 picks a free port that is closed again at once, so the URL points at
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://localhost:" + socket.getLocalPort();
        }
        reset(dead, "demo", "demo123", store -> { });
        MainActivity activity = home();
        // Login against the dead domain fails over to the backend's remote domain, and the domain
        // that worked is stored.
        assertEquals(BACKEND.url(), PreferenceManager.getDefaultSharedPreferences(activity).getString("custom_domain", ""));

        reset(dead, "demo", "demo123", store -> { });
        // With the remote domain dead as well, the failover has nowhere to go and the login stays
        // on the password page.
        BACKEND.setRemoteDomain(dead);
        MainActivity failing = start();
        failing.findViewById(R.id.submit).performClick();
        awaitMessage(failing, "ERROR: HTTP request failed");
        assertTrue(onPage(failing, R.id.password));
    }
}
