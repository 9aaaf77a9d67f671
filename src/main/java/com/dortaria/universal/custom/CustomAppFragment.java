/*
 * Runs a three-page account screen (login, change password, home) inside one fragment that
 * rebuilds its own view to switch pages. onCreateView reads a page name and an optional message
 * from the fragment arguments, inflates the matching layout and wires it up. openPage rewrites
 * those arguments and detaches then reattaches the fragment so that onCreateView runs again. User
 * actions go through handleUserClickAction and makeHttpRequest, which retries once on a domain
 * fetched from a remote config; handleHttpRequestResponse stores the decrypted data and picks the
 * next page or starts a meeting. Credentials, domain, server data and flags live in the
 * CustomAppState singleton so they survive each rebuild, and a Handler drives timed refreshes and
 * auto-logout checks on the home page.
 */
package com.dortaria.universal.custom;

import android.app.Activity;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.dortaria.universal.App;
import com.dortaria.universal.Config;
import com.dortaria.universal.HolderActivity;
import com.dortaria.universal.MainActivity;
import com.dortaria.universal.R;
import com.dortaria.universal.util.Log;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.ZoomSDK;

/**
 * Implements Runnable so the fragment itself can be posted to the handler as the auto-logout
 * status check; autoRefresh is a separate Runnable on the same handler.
 */
public class CustomAppFragment extends Fragment implements Runnable {

    /**
     * Root view of the current page, replaced on every rebuild; setMessage and the setup methods
     * find their child views inside it.
     */
    private View containerLayout;
    private PageIdentifier pageIdentifier;
    /**
     * Last applied view state; setPageState compares against it and toggles views only when the
     * state actually changes.
     */
    private PageViewsState pageViewsState;
    /**
     * Posts both the auto-logout check (this) and autoRefresh; onDestroy removes both.
     */
    final Handler handler = new Handler();
    /**
     * Rebuilt by each setupPageHome call after the previous instance has been removed from the
     * handler, so at most one refresh stays pending.
     */
    private Runnable autoRefresh;

    /**
     * Which of these views get assigned depends on the page; onCreateView nulls them all first, so
     * code that touches a field must only run on a page whose setup method sets it.
     */
    private EditText viewUsername, viewPassword, viewNewPassword;
    private Button viewSubmit, viewLogin, viewChangePassword, viewClear, viewLogout;
    private TextView viewNotice, viewNoticeUser;
    private AppCompatImageButton viewRefresh;
    private WebView viewFixtures;
    private FlexboxLayout viewFeeds, viewIptv;
    private ScrollView viewScrollView;
    private RelativeLayout progressOverlay;

    @Override
    public void run() {
        // A check posted while on home may fire after the user has moved to another page; this
        // guard makes it do nothing there. The arguments (false, true) send the auto-logout status
        // action without disabling the page.
        if (pageIdentifier == PageIdentifier.HOME) {
            handleUserClickAction(false, true);
        }
    }

    /**
     * Schedules a single status check, not a repeating one: run leads to a request whose
     * handleHttpRequestResponse calls this again, so checks continue only as long as responses
     * keep coming back without a 401.
     */
    private void registerAutoLogoutCheck() {
        if (pageIdentifier == PageIdentifier.HOME) {
            if (CustomAppState.getInstance().getDataKeyValueBoolean("enable_autologout", false, true)) {
                Random random = new Random();
                int min = CustomAppState.getInstance().getDataKeyValueInteger("autologout_seconds_min", 30, true);
                int max = CustomAppState.getInstance().getDataKeyValueInteger("autologout_seconds_max", 120, true);
                // nextInt(max - min) yields 0 to max-min-1, so with the defaults 30 and 120 the
                // delay is 30 to 119 seconds; when max is not greater than min, exactly min is
                // used and nextInt is never called with a bound of zero or less.
                int interval = max > min ? random.nextInt(max - min) + min : min;
                // Removing this fragment's pending check first keeps at most one check queued,
                // even when home is rebuilt or a response reschedules early.
                handler.removeCallbacks(this);
                handler.postDelayed(this, interval * 1000);
            }
        }
    }

    /**
     * Runs on first display and again after every openPage detach/attach, so it fully resets state
     * and rebuilds the page chosen by the arguments.
     */
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        // Clears references to the previous page's views so that a field from the old layout is
        // never used by the new page.
        containerLayout = null;
        pageIdentifier = null;
        pageViewsState = null;

        viewUsername = null;
        viewPassword = null;
        viewNewPassword = null;
        viewSubmit = null;
        viewLogin = null;
        viewChangePassword = null;
        viewClear = null;
        viewNotice = null;
        viewLogout = null;
        viewRefresh = null;
        viewNoticeUser = null;
        viewFeeds = null;
        viewIptv = null;
        viewFixtures = null;
        viewScrollView = null;
        progressOverlay = null;

        // The FRAGMENT_DATA array holds, in order, the page name, an optional message, an optional
        // MessageType name and "yes"/"no" for refresh; the fourth entry is not read here.
        Bundle bundle = getArguments();

        // With no arguments or an empty array the fragment opens on the login page.
        String identifier = PageIdentifier.LOGIN.name();
        final String[] fragmentData;

        // checkIsTruthy is true for any non-null Bundle, because a Bundle is not a String, Integer
        // or Iterable.
        if (checkIsTruthy(bundle)) {
            fragmentData = bundle.getStringArray(MainActivity.FRAGMENT_DATA);

            if (fragmentData != null && fragmentData.length > 0) {
                identifier = fragmentData[0];
            }
        } else {
            fragmentData = null;
        }

        // valueOf requires the first array entry to be exactly one of the PageIdentifier constant
        // names, such as "HOME".
        pageIdentifier = PageIdentifier.valueOf(identifier);
        // Each new view starts enabled, so the first setPageState(DISABLED) on it actually toggles
        // the views.
        pageViewsState = PageViewsState.ENABLED;
        // Runs before the setup methods, which read credentials and data from the same singleton.
        CustomAppState.getInstance().loadState(this, pageIdentifier);

        // The layout has to be inflated before setup, because each setup method looks up its views
        // in containerLayout.
        switch (pageIdentifier) {
            case LOGIN:
                containerLayout = inflater.inflate(R.layout.custom_fragment_app_login, container, false);
                break;
            case CHANGE_PASSWORD:
                containerLayout = inflater.inflate(R.layout.custom_fragment_app_forgot_password, container, false);
                break;
            case HOME:
                containerLayout = inflater.inflate(R.layout.custom_fragment_app_home, container, false);
                break;
        }

        switch (pageIdentifier) {
            case LOGIN:
                setupPageLogin(inflater, container, bundle);
                break;
            case CHANGE_PASSWORD:
                setupPageForgotPassword(inflater, container, bundle);
                break;
            case HOME:
                setupPageHome(inflater, container, bundle);
                break;
        }

        // Applied after setup so that it replaces the welcome text the setup method set. For
        // example, after a logout the array ["LOGIN", "Logged-out successfully", "WARNING", "no"]
        // shows that warning; a null or empty message keeps the welcome text.
        if (checkIsTruthy(fragmentData) && fragmentData.length > 1) {
            String message = fragmentData[1];

            if (checkIsTruthy(message)) {
                // A third entry, when present, must name a MessageType; a message without one is
                // shown as a NOTICE.
                if (fragmentData.length > 2) {
                    setMessage(message, MessageType.valueOf(fragmentData[2]));
                } else {
                    setMessage(message, MessageType.NOTICE);
                }
            }
        }

        return containerLayout;
    }

    /**
     * Changes page without a new fragment: it writes the target page and message into the
     * arguments and re-runs onCreateView through a detach and an attach.
     */
    private void openPage(
            PageIdentifier pageIdentifier,
            String message,
            MessageType messageType,
            boolean doRefresh
    ) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Opening the same login or change-password page again does nothing, but home can be
        // reopened; a successful refresh relies on that to rebuild the feeds with new data.
        boolean ignore = (this.pageIdentifier.equals(pageIdentifier) && !this.pageIdentifier.equals(PageIdentifier.HOME));
        if (ignore) {
            return;
        }

        Bundle pageOpenBundle = new Bundle();
        pageOpenBundle.putString("Page", pageIdentifier.name());
        pageOpenBundle.putBoolean("Refresh", doRefresh);
        if (checkIsTruthy(messageType)) {
            pageOpenBundle.putString("MessageType", messageType.name());
        }
        if (checkIsTruthy(message)) {
            pageOpenBundle.putString("Message", message);
        }
        // Records the page switch, the refresh flag and any message in analytics before the view
        // is rebuilt.
        CustomFirebaseHelper.getInstance().logEvent(getActivity(), "CstPageOpen", pageOpenBundle, false);
        CustomFirebaseHelper.getInstance().setUserProperty(getActivity(), "CstAccPage_" + pageIdentifier.name(), "yes");

        // An existing arguments Bundle is edited in place, so setArguments is only called when the
        // fragment had none.
        Bundle fragmentBundle = getArguments();
        if (fragmentBundle == null) {
            fragmentBundle = new Bundle();
            fragmentBundle.putStringArray(
                    MainActivity.FRAGMENT_DATA,
                    new String[]{ pageIdentifier.toString(), message, checkIsTruthy(messageType) ? messageType.name() : null, doRefresh ? "yes" : "no" }
            );
            setArguments(fragmentBundle);
        } else {
            fragmentBundle.remove(MainActivity.FRAGMENT_DATA);
            fragmentBundle.putStringArray(
                    MainActivity.FRAGMENT_DATA,
                    new String[]{ pageIdentifier.toString(), message, checkIsTruthy(messageType) ? messageType.name() : null, doRefresh ? "yes" : "no" }
            );
        }

        // Detaching destroys the current view and attaching creates it again through onCreateView;
        // commitAllowingStateLoss lets this run even after the activity has saved its state, as
        // can happen when a network reply arrives late.
        getActivity().getSupportFragmentManager().beginTransaction().detach(this).commitAllowingStateLoss();
        getActivity().getSupportFragmentManager().beginTransaction().attach(this).commitAllowingStateLoss();
    }

    /**
     * Writes a colored banner into the page's "message" view. That view's background must be a
     * LayerDrawable containing a GradientDrawable layer with id border, otherwise the casts below
     * fail.
     */
    private void setMessage(String message, MessageType messageType) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Error messages go to analytics even when the page has no message view or the text is
        // empty.
        if (checkIsTruthy(messageType) && messageType.equals(MessageType.ERROR)) {
            Bundle errorMessageBundle = new Bundle();
            errorMessageBundle.putString("MessageType", messageType.name());
            if (checkIsTruthy(message)) {
                errorMessageBundle.putString("Message", message);
            }
            CustomFirebaseHelper.getInstance().logEvent(getActivity(), "CstMessageError", errorMessageBundle, true);
        }

        View text = containerLayout.findViewById(R.id.message);

        // A null or empty message leaves the current text and color unchanged; past this check
        // messageType must be non-null, since equals and switch are called on it.
        if (text != null && message != null && message.length() > 0) {
            String content;

            // Adds the prefix only once: "Bad login" becomes "ERROR: Bad login", while "ERROR: Bad
            // login" stays as it is.
            if (messageType.equals(MessageType.ERROR) && !message.contains("ERROR:")) {
                content = "ERROR: " + message;
            } else {
                content = message;
            }
            ((TextView) text).setText(content);

            LayerDrawable shape = (LayerDrawable) text.getBackground();

            final GradientDrawable gradientDrawable = (GradientDrawable) shape.findDrawableByLayerId(R.id.border);
            String color;
            switch (messageType) {
                case SUCCESS:
                    color = "#08C359";
                    break;
                case WARNING:
                    color = "#ECA729";
                    break;
                case ERROR:
                    color = "#E84C3D";
                    break;
                case NOTICE:
                default:
                    color = "#1877F2";
            }
            // Only the border layer is recolored; the text itself keeps its style.
            gradientDrawable.setColor(Color.parseColor(color));
        }
    }

    /**
     * Enables or disables the current page's inputs while a request runs. Any exception, for
     * example from a view this page does not have, is logged and swallowed, so the stored state is
     * then left unchanged.
     */
    private void setPageState(PageViewsState pageViewsState, boolean doRefresh) {
        try {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // The page is chosen from CustomAppState.getPage() rather than from this fragment's
            // pageIdentifier field.
            boolean shouldEnable = pageViewsState.equals(PageViewsState.ENABLED);

            switch (CustomAppState.getInstance().getPage()) {

                case LOGIN: {
                    if (!shouldEnable) {
                        // The progress message is shown on every disable call, even when the views
                        // are already disabled.
                        setMessage("Trying to login, please wait...", MessageType.NOTICE);
                    }

                    if (!this.pageViewsState.equals(pageViewsState)) {
                        viewUsername.setEnabled(shouldEnable);
                        viewPassword.setEnabled(shouldEnable);
                        viewChangePassword.setEnabled(shouldEnable);
                        viewClear.setEnabled(shouldEnable);
                        viewSubmit.setEnabled(shouldEnable);
                    }
                }
                break;

                case CHANGE_PASSWORD: {
                    if (!shouldEnable) {
                        setMessage("Changing password, please wait...", MessageType.NOTICE);
                    }

                    if (!this.pageViewsState.equals(pageViewsState)) {
                        viewUsername.setEnabled(shouldEnable);
                        viewPassword.setEnabled(shouldEnable);
                        viewNewPassword.setEnabled(shouldEnable);
                        viewLogin.setEnabled(shouldEnable);
                        viewClear.setEnabled(shouldEnable);
                        viewSubmit.setEnabled(shouldEnable);
                    }
                }
                break;

                case HOME: {
                    if (!shouldEnable) {
                        if (doRefresh) {
                            setMessage("Refreshing, please wait...", MessageType.NOTICE);
                        } else {
                            setMessage("Loading meeting details, please wait...", MessageType.NOTICE);
                        }
                    }

                    // Views are toggled only on an actual state change, so repeated ENABLED calls
                    // after an error do not reset the items again.
                    if (!this.pageViewsState.equals(pageViewsState)) {
                        viewChangePassword.setEnabled(shouldEnable);
                        viewRefresh.setEnabled(shouldEnable);
                        viewLogout.setEnabled(shouldEnable);

                        viewFeeds.setEnabled(shouldEnable);
                        // Each item's optional "status" image switches between green and red along
                        // with the item's enabled state.
                        for (int i = 0; i < viewFeeds.getChildCount(); i++) {      //-- Enable/Disable each feed.
                            viewFeeds.getChildAt(i).setEnabled(shouldEnable);

                            View status = viewFeeds.getChildAt(i).findViewWithTag("status");
                            if (status != null) {
                                ((ImageView) status).setImageResource(shouldEnable ? R.drawable.greenlight : R.drawable.redlight);
                            }
                        }

                        viewIptv.setEnabled(shouldEnable);
                        for (int i = 0; i < viewIptv.getChildCount(); i++) {      //-- Enable/Disable each iptv.
                            viewIptv.getChildAt(i).setEnabled(shouldEnable);

                            View status = viewIptv.getChildAt(i).findViewWithTag("status");
                            if (status != null) {
                                ((ImageView) status).setImageResource(shouldEnable ? R.drawable.greenlight : R.drawable.redlight);
                            }
                        }
                    }

                    // Hides the overlay that a direct meeting join shows, but only when the page
                    // is enabled again.
                    if (shouldEnable && progressOverlay.getVisibility() == View.VISIBLE) {
                        progressOverlay.setVisibility(View.GONE);
                    }
                }
                break;
            }

            // Stored after the switch, so the comparisons above always use the previous state.
            this.pageViewsState = pageViewsState;
        } catch (Exception e) {
            Log.e(e.getClass().getName(), String.format("%s: CustomAppFragment:setPageState() - %s", e.getClass().getName(), e.getMessage()), e);
        }
    }

    /**
     * Handles three call patterns: (false, false) for submit or join, (true, false) for a refresh
     * of home, and (false, true) for the background auto-logout status check.
     */
    private void handleUserClickAction(
            boolean doRefresh,
            boolean justCheckStatus
    ) {
        // Counts required fields that are empty; each counted field has already shown its own
        // error text.
        int errors = 0;

        switch (pageIdentifier) {
            case LOGIN: {
                CustomFirebaseHelper.getInstance().setUserProperty(getActivity(), "CstTrLogin", "yes");

                errors += maySetRequiredEditTextEmptyError(viewUsername);
                errors += maySetRequiredEditTextEmptyError(viewPassword);
            }
            break;

            case CHANGE_PASSWORD: {
                CustomFirebaseHelper.getInstance().setUserProperty(getActivity(), "CstTrChangingPassword", "yes");

                errors += maySetRequiredEditTextEmptyError(viewUsername);
                errors += maySetRequiredEditTextEmptyError(viewPassword);
                errors += maySetRequiredEditTextEmptyError(viewNewPassword);
            }
            break;

            case HOME: {
                if (!doRefresh && !justCheckStatus) {
                    CustomFirebaseHelper.getInstance().setUserProperty(getActivity(), "CstTrLoadingMeeting", "yes");
                } else {
                    CustomFirebaseHelper.getInstance().setUserProperty(getActivity(), "CstTrLogin", "yes");
                }
            }
            break;
        }

        // Any empty required field stops here without sending a request.
        if (errors == 0) {
            if (doRefresh) {
                setMessage("Refreshing...", MessageType.NOTICE);
            }

            // Status checks run in the background and must not lock the page, so only user-started
            // actions disable it.
            if (!justCheckStatus) {
                setPageState(PageViewsState.DISABLED, doRefresh);
            }

            String username, password;

            // Home has no input fields, so it sends the credentials saved at login.
            if (pageIdentifier.equals(PageIdentifier.HOME)) {
                CustomAppState appState = CustomAppState.getInstance();

                username = appState.getUsername();
                password = appState.getPassword();
            } else {
                username = getEditTextString(viewUsername);
                password = getEditTextString(viewPassword);
            }

            Map<String, String> params = new HashMap<>();
            params.put(CommonString.REQUEST_PARAM_USERNAME, username);

            String action, message = null;

            switch (pageIdentifier) {
                case LOGIN:
                    action = CommonString.REQUEST_ACTION_LOGIN;
                    params.put(CommonString.REQUEST_PARAM_PASSWORD, password);
                    // Saves the typed credentials before the request is sent; usePassword is
                    // false, so a non-empty username is always stored.
                    saveUsernamePassword(username, password, false, false);
                    message = "Logged-in successfully";
                    break;

                case CHANGE_PASSWORD:
                    action = CommonString.REQUEST_ACTION_CHANGE_PASSWORD;
                    String new_password = getEditTextString(viewNewPassword);
                    // Stores the new password when one was typed, otherwise the old one, but only
                    // through the usePassword rule, which writes only when no username is stored
                    // yet; a successful change later saves it by force.
                    saveUsernamePassword(username, checkIsTruthy(new_password) ? new_password : password, true, false);
                    params.put(CommonString.REQUEST_PARAM_OLD_PASSWORD, password);
                    params.put(CommonString.REQUEST_PARAM_NEW_PASSWORD, new_password);
                    message = "Password changed, now login...";
                    break;

                case HOME:
                default:
                    params.put(CommonString.REQUEST_PARAM_PASSWORD, password);
                    if (justCheckStatus) {
                        action = CommonString.REQUEST_ACTION_CHECK_AUTO_LOGOUT;
                    } else {
                        if (doRefresh) {
                            action = CommonString.REQUEST_ACTION_LOGIN;
                            message = "Refreshed successfully";
                        } else {
                            action = CommonString.REQUEST_ACTION_JOIN_MEETING;
                            // The meeting must already be set in the state, as startMeeting does
                            // just before calling this.
                            params.put(CommonString.REQUEST_PARAM_MEETING, CustomAppState.getInstance().getMeeting().getId());
                            message = "Meeting details loaded, joining...";
                        }
                    }
            }

            Bundle bundle = new Bundle();
            bundle.putString("CustomUser", username);
            // Event names drop the action prefix, so "custom_app_login" is logged as
            // "CstTr_login".
            CustomFirebaseHelper.getInstance().logEvent(
                    getActivity(),
                    "CstTr_" + action.replace("custom_app_", ""),
                    bundle,
                    false
            );

            // The first attempt is made with the retry flag off, which allows one retry on an
            // alternative domain.
            makeHttpRequest(action, params, message, false, doRefresh);
        }
    }

    /**
     * True only in television UI mode; each true result also sets a user property in analytics.
     */
    public static boolean isAndroidTV(Activity activity) {
        if ((activity != null)
                && ((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            CustomFirebaseHelper.getInstance().setUserProperty(activity, "CstUsesTV", "yes");

            return true;
        }

        return false;
    }

    /**
     * Clears every key in the default shared preferences, not only this screen's, then resets the
     * state store and empties the visible fields; the page itself is not switched. Home has no
     * fields to clear.
     */
    private void clearDataAndRestart() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();

        CustomAppState.getInstance().resetStore(getActivity());

        switch (pageIdentifier) {
            case LOGIN:
                viewUsername.setText("");
                viewPassword.setText("");
                break;

            case CHANGE_PASSWORD:
                viewUsername.setText("");
                viewPassword.setText("");
                viewNewPassword.setText("");
                break;
        }
    }

    /**
     * Builds year, month, day and hour in UTC as one digit string (four-digit year, then two
     * digits each), so the value changes at most once an hour.
     */
    private String getUniqueTimeStamp() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String timeStamp = (calendar.get(Calendar.YEAR) + "") +
                String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1) +
                String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH)) +
                String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY));

        return timeStamp;
    }

    /**
     * Fetches JSON from the remote config URL, stores its "domain" value and repeats the original
     * request once against it. The repeat passes true for doAlternativeDomainRetry, so a second
     * failure is reported instead of fetching again.
     */
    private void requestAlternativeDomainFromRemote(
            OkHttpClient client,
            String action,
            Map<String, String> params,
            String message,
            String failureMessage,
            boolean doRefresh
    ) {
        // The hourly timestamp parameter changes the URL each hour, which keeps a cached config
        // from being reused past that hour.
        String url = Config.REMOTE_URL + "?version=" + getUniqueTimeStamp();

        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(
                    @NonNull Call call,
                    @NonNull IOException e
            ) {
                // A failed config fetch reports the original request's failure text, not this
                // fetch's own error.
                handleHttpRequestResponse(action, MessageType.ERROR, failureMessage, null, doRefresh);
                Log.e(e.getClass().getName(), String.format("%s: CustomAppFragment:requestAlternativeDomainFromRemote():OnFailure() - %s", e.getClass().getName(), e.getMessage()), e);
            }

            @Override
            public void onResponse(
                    @NonNull Call call,
                    @NonNull Response response
            ) {
                try {
                    String remoteJson = response.body().string();

                    // getString throws JSONException when "domain" is missing; the catch below
                    // turns that into the same error report.
                    String domain = new JSONObject(remoteJson).getString(CommonString.JSON_KEY_DOMAIN);
                    // An empty domain is treated as a failure rather than being stored.
                    if (checkIsTruthy(domain)) {
                        CustomAppState.getInstance().setDomain(domain, getActivity());
                        makeHttpRequest(action, params, message, true, doRefresh);
                    } else {
                        handleHttpRequestResponse(action, MessageType.ERROR, failureMessage, null, doRefresh);
                    }

                } catch (IOException | JSONException e) {
                    handleHttpRequestResponse(action, MessageType.ERROR, failureMessage, null, doRefresh);
                    Log.e(e.getClass().getName(), String.format("%s: CustomAppFragment:requestAlternativeDomainFromRemote():onResponse() - %s", e.getClass().getName(), e.getMessage()), e);
                }
            }
        });
    }

    /**
     * Posts one form request for an action and routes the reply. The URL and form fields come from
     * the stored domain, the config data and params; network failures, invalid JSON and a missing
     * status each trigger one alternative-domain retry, and only a second failure is reported as
     * an error.
     */
    private void makeHttpRequest(
            String action,
            Map<String, String> params,
            final String message,
            boolean doAlternativeDomainRetry,
            boolean doRefresh
    ) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The status check is recognized by its action, and a different URL and different response
        // handling follow from it.
        boolean justCheckStatus = action.equals(CommonString.REQUEST_ACTION_CHECK_AUTO_LOGOUT);

        String domain = CustomAppState.getInstance().getDomain();
        String subdomainPrefix = CustomAppState.getInstance().getDataKeyValueString("subdomain_prefix", "", true);
        String url = (domain + "/wp-admin/admin-ajax.php?action=" + action).replace("https://", "https://" + subdomainPrefix);

        if (justCheckStatus) {
            // A configured autologout_url replaces the whole URL for status checks; otherwise the
            // URL built above is used.
            url = CustomAppState.getInstance().getDataKeyValueString("autologout_url", url, true);
        }

        String username = params.get(CommonString.REQUEST_PARAM_USERNAME);
        String password = params.get(CommonString.REQUEST_PARAM_PASSWORD);
        // The hash parameter is added only when both the username and the password are non-empty;
        // String.hashCode can be negative, so the value may carry a minus sign.
        if (checkIsTruthy(username) && checkIsTruthy(password)) {
            url += "&hash=" + (username + ":" + password).hashCode();
        }

        // Fixed form fields go first: platform (TV or phone), a fixed version 102, the SDK level,
        // the refresh flag, whether the app declares the foreground microphone service permission,
        // and the encrypted request data.
        FormBody.Builder requestBuilder = new FormBody.Builder()
                .add("action", action)
                .add("platform", isAndroidTV(getActivity()) ? "android_tv" : "android")
                .add("version", String.valueOf(102))
                .add("version_android", String.valueOf(Build.VERSION.SDK_INT))
                .add("refresh", doRefresh ? "yes" : "no")
                .add("android_microphone", !App.checkHaveDeclaredPermission(android.Manifest.permission.FOREGROUND_SERVICE_MICROPHONE) ? "no" : "yes")
                .add("data", CustomCryptographyHelper.getInstance().encrypt(CustomAppState.getInstance().getRequestData().toString()));

        // Each entry in params becomes one form field after the fixed fields.
        if ((params != null) && (params.size() > 0)) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        Request request = new Request.Builder().url(url).post(requestBuilder.build()).build();

        // A new client is built for each request, with 25-second connect and write timeouts and a
        // 30-second read timeout; the same client is handed on to the domain retry.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // OkHttp runs these callbacks on a background thread, so UI work is passed on to methods
        // that switch to the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(
                    @NonNull Call call,
                    @NonNull IOException e
            ) {
                String failureMessage = "HTTP request failed, please check internet & try again or report: " + e.getMessage();

                // The first network failure fetches an alternative domain; a failure on the retry
                // is reported to the user.
                if (doAlternativeDomainRetry) {
                    handleHttpRequestResponse(action, MessageType.ERROR, failureMessage, null, doRefresh);
                } else {
                    requestAlternativeDomainFromRemote(client, action, params, message, failureMessage, doRefresh);
                }

                Log.e(e.getClass().getName(), String.format("%s: CustomAppFragment:makeHttpRequest():onFailure() - %s", e.getClass().getName(), e.getMessage()), e);
            }

            @Override
            public void onResponse(
                    @NonNull Call call,
                    @NonNull Response response
            ) {
                try {
                    // Status checks look only at the HTTP code. The body is parsed just to find an
                    // optional server message, and any parse error is ignored.
                    if (justCheckStatus) {
                        String errorMessage = null;

                        try {
                            String json = response.body().string();
                            JSONObject object = new JSONObject(json);

                            if (object.has(CommonString.JSON_KEY_MESSAGE)) {
                                errorMessage = object.getString(CommonString.JSON_KEY_MESSAGE);
                            }
                        } catch (Exception e) {
                            //-- Sliently Ignore.
                        }

                        // 2xx counts as success and reschedules the next check, 401 logs the user
                        // out, and any other code goes to the retry or, on the retry, to an error
                        // that also reschedules.
                        if (response.isSuccessful()) {
                            handleHttpRequestResponse(action, MessageType.SUCCESS, "Ok", null, doRefresh);
                        } else if (response.code() == 401) {
                            doAutoLogout(!checkIsTruthy(errorMessage) ? "Your account logged-in from another device" : errorMessage);
                        } else if (doAlternativeDomainRetry) {
                            handleHttpRequestResponse(action, MessageType.ERROR, !checkIsTruthy(errorMessage) ? "HTTP request error, please check internet & try again or report (R)" : errorMessage, null, doRefresh);
                        } else {
                            requestAlternativeDomainFromRemote(client, action, params, message, !checkIsTruthy(errorMessage) ? "HTTP request error, trying again (O)" : errorMessage, doRefresh);
                        }

                        // Returns so that the general JSON handling below never reads the body a
                        // second time; an OkHttp body can be consumed only once.
                        return;
                    }

                    String responseJson = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseJson);

                    // A boolean "status" decides success or failure; a reply without it is treated
                    // as invalid and retried once on an alternative domain.
                    if (jsonObject.has(CommonString.JSON_KEY_STATUS)) {
                        if (jsonObject.getBoolean(CommonString.JSON_KEY_STATUS)) {
                            handleHttpRequestResponse(action, MessageType.SUCCESS, message, jsonObject, doRefresh);
                        } else {
                            // getString throws when "message" is missing, which sends a
                            // false-status reply to the parse-error path below instead.
                            String errorMessage = jsonObject.getString(CommonString.JSON_KEY_MESSAGE);
                            errorMessage = !checkIsTruthy(errorMessage) ? "Something wrong with your account, please try again later or report" : errorMessage;
                            handleHttpRequestResponse(action, MessageType.ERROR, errorMessage, jsonObject, doRefresh);
                        }
                    } else {
                        if (doAlternativeDomainRetry) {
                            handleHttpRequestResponse(action, MessageType.ERROR, "HTTP response json not valid, please try again later or report (R)", null, doRefresh);
                        } else {
                            requestAlternativeDomainFromRemote(client, action, params, message, "HTTP response json not valid, trying again (O)", doRefresh);
                        }
                    }
                } catch (IOException | JSONException e) {
                    // IO errors while reading the body and JSON errors share one path: retry
                    // first, then report.
                    String failureMessage = "Response parsing error, please try again later or report: " + e.getMessage();

                    if (doAlternativeDomainRetry) {
                        handleHttpRequestResponse(action, MessageType.ERROR, failureMessage, null, doRefresh);
                    } else {
                        requestAlternativeDomainFromRemote(client, action, params, message, failureMessage, doRefresh);
                    }

                    Log.e(e.getClass().getName(), String.format("%s: CustomAppFragment:makeHttpRequest():onResponse() - %s", e.getClass().getName(), e.getMessage()), e);
                }
            }
        });
    }

    /**
     * Forces a logout after a 401 from the status check. The logout is skipped when the user hosts
     * the current meeting; if that check throws, the error is ignored and the logout goes ahead.
     */
    private void doAutoLogout(String message) {
        try {
            boolean isMeetingHost = ZoomSDK.getInstance().getMeetingService().isCurrentMeetingHost();
            if (isMeetingHost) {
                return;
            }
        } catch (Exception e) {
            //-- Sliently Ignore.
        }

        // Set before the activity check, so the flag holds even when no UI is left; meeting
        // messages are muted while it is set, and setupPageHome clears it.
        CustomAppState.getInstance().setIsAutoLoggedOut(true);

        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null || fragmentActivity.isFinishing()) {
            return;
        }

        // Called from an OkHttp callback, so the toast, the meeting leave and the page switch are
        // moved to the UI thread.
        fragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(fragmentActivity, "You have been logged out...", Toast.LENGTH_SHORT).show();

                try {
                    if (ZoomSDK.getInstance().isInitialized()) {
                        // The meeting is left only when the SDK is initialized; any exception from
                        // it is ignored so the logout continues.
                        ZoomSDK.getInstance().getInMeetingService().leaveCurrentMeeting(true);
                    }

                } catch (Exception e) {
                    //-- Sliently Ignore.
                }

                try {
                    Intent broadcastIntent = new Intent("custom_finish_webview_activity");      //-- For finishing the WebView activity.
                    fragmentActivity.sendBroadcast(broadcastIntent);
                } catch (Exception e) {
                    //-- Sliently Ignore.
                }

                // Falls back to the default logged-in-elsewhere text when the server sent no
                // message.
                openPage(
                        PageIdentifier.LOGIN,
                        checkIsTruthy(message) ? message : "Your account logged-in from another device",
                        MessageType.ERROR,
                        false
                );
            }
        });
    }

    /**
     * Completes every non-status request, whether it succeeded or failed. The decrypted data is
     * stored first, then the message and the next step run on the UI thread.
     */
    private void handleHttpRequestResponse(
            String action,
            MessageType messageType,
            final String message,
            @Nullable JSONObject output,
            final boolean doRefresh
    ) {
        if (action.equals(CommonString.REQUEST_ACTION_CHECK_AUTO_LOGOUT)) {
            registerAutoLogoutCheck();      //-- Only a 401 logs out (see makeHttpRequest); a failed check is made again later.

            return;
        }

        // Stores new data before the UI step, so the home page rebuilt by openPage reads the fresh
        // values. A missing "data" key or undecryptable JSON is logged and the old data is kept.
        if (output != null) {
            try {
                String data = output.getString(CommonString.JSON_KEY_DATA);

                if (data != null) {
                    String json = CustomCryptographyHelper.getInstance().decrypt(data);
                    JSONObject object = new JSONObject(json);

                    CustomAppState.getInstance().setData(object);
                }
            } catch (JSONException e) {
                Log.e(e.getClass().getName(), String.format("%s: CustomAppFragment:handleHttpRequestResponse() - %s", e.getClass().getName(), e.getMessage()), e);
            }
        }

        // Checked after the data is stored, so the state is updated even when no activity is left
        // to show it.
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                setMessage(message, messageType);

                Bundle bundle = new Bundle();
                String username = CustomAppState.getInstance().getUsername();
                bundle.putString("CustomUser", username);

                if (messageType.equals(MessageType.SUCCESS)) {
                    CustomFirebaseHelper.getInstance().logEvent(getActivity(), "CstSuc_" + action.replace("custom_app_", ""), bundle, false);

                    // Only these three actions have a success step; the check action has already
                    // returned at the top.
                    switch (action) {
                        case CommonString.REQUEST_ACTION_LOGIN: {
                            CustomFirebaseHelper.getInstance().setUserProperty(getContext(), "CstUsername", username);
                            CustomFirebaseHelper.getInstance().setUserProperty(getActivity(), "CstLogined", "yes");

                            // A refresh also uses the login action, so each successful refresh
                            // reopens home with the new data; the update check runs only on a real
                            // login.
                            openPage(PageIdentifier.HOME, message, messageType, doRefresh);

                            if (!doRefresh) {
                                CustomUpdateManager.getInstance(CustomAppFragment.this).checkForUpdate();
                            }
                        }
                        break;

                        case CommonString.REQUEST_ACTION_CHANGE_PASSWORD: {
                            // Saves from the change-password fields with force, overwriting the
                            // stored username and password with the new one.
                            saveUsernamePassword(viewUsername, viewNewPassword, false, true);
                            CustomFirebaseHelper.getInstance().setUserProperty(getActivity(), "CstChPassword", "yes");

                            openPage(PageIdentifier.LOGIN, message, messageType, doRefresh);
                        }
                        break;

                        case CommonString.REQUEST_ACTION_JOIN_MEETING: {
                            CustomFirebaseHelper.getInstance().setUserProperty(getActivity(), "CstTrJoinMeeting", "yes");

                            joinMeeting();
                        }
                        break;
                    }
                } else {
                    // Any failure re-enables the page so the user can retry; the message set above
                    // explains the failure.
                    CustomFirebaseHelper.getInstance().logEvent(getActivity(), "CstFail_" + action.replace("custom_app_", ""), bundle, true);
                    setPageState(PageViewsState.ENABLED, false);
                }
            }
        });
    }

    /**
     * Stores credentials in the state under two rules. With usePassword, both are written only
     * when forced or when no username is stored yet and one is given. Without it, a non-empty
     * username is always written, and the password only when forced, non-empty, or when the
     * username differs from the stored one. Example: stored "bob", then "bob" with an empty
     * password keeps the old password, while "amy" with an empty password stores the empty one.
     */
    private void saveUsernamePassword(
            String username,
            String password,
            boolean usePassword,
            boolean forceSave
    ) {
        CustomAppState appState = CustomAppState.getInstance();

        if (usePassword) {
            if (forceSave || (!checkIsTruthy(appState.getUsername()) && checkIsTruthy(username))) {
                appState.setPassword(password, getActivity());
                appState.setUsername(username, getActivity());
            }
        } else {
            if (forceSave || checkIsTruthy(username)) {
                if (forceSave || checkIsTruthy(password) || !appState.getUsername().equals(username)) {
                    appState.setPassword(password, getActivity());
                }
                appState.setUsername(username, getActivity());
            }
        }
    }

    /**
     * Reads both fields and applies the rules above; a null view counts as an empty string.
     */
    private void saveUsernamePassword(
            EditText viewUsername,
            EditText viewPassword,
            boolean usePassword,
            boolean forceSave
    ) {
        String username = getEditTextString(viewUsername);
        String password = getEditTextString(viewPassword);

        saveUsernamePassword(username, password, usePassword, forceSave);
    }

    /**
     * Returns 1 and shows the field's stored error text when the trimmed text is empty and an
     * error tag is set; otherwise it clears any error and returns 0, so untagged fields never
     * count as missing.
     */
    private static int maySetRequiredEditTextEmptyError(EditText view) {
        if (view.getText().toString().trim().equalsIgnoreCase("")
                && view.getTag(R.string.custom_tag_error_empty) != null) {
            view.setError((String) view.getTag(R.string.custom_tag_error_empty));

            return 1;
        } else {
            view.setError(null);
        }

        return 0;
    }

    /**
     * The message is kept in a view tag so later checks can find it. The field is checked at once,
     * so an empty field shows its error as soon as the page opens, and again after every edit.
     */
    private static void prepareRequiredEditText(
            EditText editText,
            String message
    ) {
        editText.setTag(R.string.custom_tag_error_empty, message);
        maySetRequiredEditTextEmptyError(editText);

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                maySetRequiredEditTextEmptyError(editText);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }
        });
    }

    /**
     * Loose truth test: null, "", Integer 0 and an empty Iterable (read through a List cast) are
     * false. Whitespace strings and any other object, such as a Bundle, JSONObject or array, are
     * true even when empty, which is why callers check lengths themselves.
     */
    @SuppressWarnings({"SimplifiableIfStatement", "rawtypes"})
    public static boolean checkIsTruthy(Object obj) {
        if (obj == null)
            return false;

        if (obj instanceof String)
            if (((String) obj).equals(""))
                return false;
            else
                return true;

        if (obj instanceof Integer)
            if (((Integer) obj).equals(0))
                return false;
            else
                return true;

        if (obj instanceof Iterable)
            if (((List) obj).size() == 0)
                return false;
            else
                return true;

        return true;
    }

    /**
     * String.valueOf turns the Editable into a String; a null view gives "".
     */
    private static String getEditTextString(EditText editText) {
        if (editText != null) {
            return String.valueOf(editText.getText());
        } else {
            return "";
        }
    }

    /**
     * Makes a view focusable, marks it as the default focus and requests focus, so keyboard and
     * remote navigation start there.
     */
    public static void makeViewFocused(View view) {
        view.setFocusable(true);
        view.setFocusedByDefault(true);
        view.requestFocus();
    }

    /**
     * Logs an object serialized as JSON by Gson at error level under a fixed tag.
     */
    private static void printObject(Object object) {
        Gson gson = new Gson();
        Log.e("CustomLogObject", gson.toJson(object));
    }

    /**
     * Wires the login page: prefills the saved credentials, marks both fields as required and
     * connects the buttons to submit, switch to change-password or clear data.
     */
    private void setupPageLogin(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle arguments
    ) {
        viewUsername = containerLayout.findViewById(R.id.username);
        viewPassword = containerLayout.findViewById(R.id.password);
        viewSubmit = containerLayout.findViewById(R.id.submit);
        viewChangePassword = containerLayout.findViewById(R.id.change_password);
        viewClear = containerLayout.findViewById(R.id.clear);

        // Done before anything else, since it may hide part of the layout.
        hideLogoIfRequired();

        //-- Retrieve username/password & prefill them.
        CustomAppState appState = CustomAppState.getInstance();
        String username = appState.getUsername();
        if (checkIsTruthy(username)) {
            viewUsername.setText(username);
            CustomFirebaseHelper.getInstance().setUserProperty(getContext(), "CstUsername", username);
        }
        String password = appState.getPassword();
        if (checkIsTruthy(password)) {
            viewPassword.setText(password);
        }

        // Placeholder text; a message passed in the arguments replaces it once setup returns.
        setMessage("Welcome to " + getString(R.string.app_name), MessageType.NOTICE);
        // Runs after prefilling, so only fields that are still empty show an error.
        prepareRequiredEditText(viewUsername, CommonString.EMPTY_USERNAME);
        prepareRequiredEditText(viewPassword, CommonString.EMPTY_PASSWORD);

        // Returning users with a saved username start on the submit button; others start on the
        // username field.
        if (checkIsTruthy(username)) {
            makeViewFocused(viewSubmit);
        } else {
            makeViewFocused(viewUsername);
        }

        viewSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissKeyboard();

                // Only this button allows the next home build to join a meeting directly; the
                // keyboard Done action below submits without setting this flag.
                CustomAppState.getInstance().setCanJoinDirectMeeting(true);
                handleUserClickAction(false, false);
            }
        });

        viewPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(
                    TextView textView,
                    int actionId,
                    KeyEvent keyEvent
            ) {
                // IME_NULL covers the hardware Enter key as well as the keyboard's Done action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    handleUserClickAction(false, false);

                    return true;
                }

                return false;
            }
        });

        viewChangePassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissKeyboard();

                // usePassword is true, so the typed values are saved only when no username is
                // stored yet.
                saveUsernamePassword(viewUsername, viewPassword, true, false);

                openPage(PageIdentifier.CHANGE_PASSWORD, null, null, false);
            }
        });

        viewClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissKeyboard();
                clearDataAndRestart();
            }
        });
    }

    /**
     * A configuration-dependent boolean resource that tells whether the wide tablet layout is in
     * use.
     */
    private boolean isTabletLayout() {
        return getResources().getBoolean(R.bool.isWideTablet);
    }

    /**
     * Hides the logo on the wide tablet layout or on devices without a touchscreen; any exception,
     * such as a missing logo view, is printed and ignored.
     */
    private void hideLogoIfRequired() {
        try {
            if (isTabletLayout()
                    || !getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
                containerLayout.findViewById(R.id.logo).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the change-password page. The old-password field is stored in viewPassword, so
     * handleUserClickAction and setPageState treat it as the current password.
     */
    private void setupPageForgotPassword(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle arguments
    ) {
        viewUsername = containerLayout.findViewById(R.id.username);
        viewPassword = containerLayout.findViewById(R.id.old_password);
        viewNewPassword = containerLayout.findViewById(R.id.new_password);
        viewSubmit = containerLayout.findViewById(R.id.submit);
        viewLogin = containerLayout.findViewById(R.id.login);
        viewClear = containerLayout.findViewById(R.id.clear);

        hideLogoIfRequired();

        //-- Retrieve username & prefill it.
        String username = CustomAppState.getInstance().getUsername();
        if (checkIsTruthy(username)) {
            viewUsername.setText(username);
        }

        setMessage("Change your Password", MessageType.NOTICE);
        prepareRequiredEditText(viewUsername, CommonString.EMPTY_USERNAME);
        prepareRequiredEditText(viewPassword, CommonString.EMPTY_OLD_PASSWORD);
        prepareRequiredEditText(viewNewPassword, CommonString.EMPTY_NEW_PASSWORD);

        // Focus starts on the old password, since the username is usually prefilled.
        makeViewFocused(viewPassword);

        viewSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissKeyboard();
                handleUserClickAction(false, false);
            }
        });

        // One listener serves both password fields, so Done in either of them submits.
        TextView.OnEditorActionListener keyListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(
                    TextView textView,
                    int actionId,
                    KeyEvent keyEvent
            ) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    handleUserClickAction(false, false);

                    return true;
                }

                return false;
            }
        };

        viewPassword.setOnEditorActionListener(keyListener);
        viewNewPassword.setOnEditorActionListener(keyListener);

        viewLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissKeyboard();

                // Saves the old password when typed, otherwise the new one, and only if no
                // username is stored yet, before going back to login.
                saveUsernamePassword(
                        getEditTextString(viewUsername),
                        getEditTextString(checkIsTruthy(getEditTextString(viewPassword)) ? viewPassword : viewNewPassword),
                        true,
                        false
                );

                openPage(PageIdentifier.LOGIN, null, null, false);
            }
        });

        viewClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissKeyboard();
                clearDataAndRestart();
            }
        });
    }

    /**
     * Builds the home page from the last stored server data: notices, a button per meeting and
     * feed streaming, IPTV buttons, fixtures HTML, timers and an optional direct join. With no
     * data it goes back to login with an error.
     */
    private void setupPageHome(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle arguments
    ) {
        // Clearing the auto-logout flag lets meeting messages appear again after a new login.
        CustomAppState.getInstance().setIsAutoLoggedOut(false);
        viewNotice = containerLayout.findViewById(R.id.notice);
        viewChangePassword = containerLayout.findViewById(R.id.change_password);
        viewRefresh = containerLayout.findViewById(R.id.refresh);
        viewLogout = containerLayout.findViewById(R.id.logout);
        viewNoticeUser = containerLayout.findViewById(R.id.notice_user);
        viewFeeds = containerLayout.findViewById(R.id.feeds);
        viewIptv = containerLayout.findViewById(R.id.iptv);
        viewFixtures = containerLayout.findViewById(R.id.fixtures);
        viewScrollView = containerLayout.findViewById(R.id.scrollView);
        progressOverlay = containerLayout.findViewById(R.id.progressOverlay);

        JSONObject data = CustomAppState.getInstance().getData();
        if (checkIsTruthy(data)) {
            JSONObject app = data.optJSONObject("app");

            if (checkIsTruthy(app)) {
                viewNotice.setText(app.optString(CommonString.JSON_KEY_NOTICE, "Welcome to " + getString(R.string.app_name)));
            }

            JSONObject user = data.optJSONObject("user");

            if (checkIsTruthy(user)) {
                // The fallback is null, so the expiry line is hidden when the key is missing or
                // empty.
                String noticeUser = user.optString("expiry_notice", null);

                if (checkIsTruthy(noticeUser)) {
                    viewNoticeUser.setText(noticeUser);
                } else {
                    viewNoticeUser.setVisibility(View.GONE);
                }
            } else {
                viewNoticeUser.setVisibility(View.GONE);
            }

            JSONArray meetings = data.optJSONArray("meetings");
            JSONArray streamings = data.optJSONArray("streamings");

            // True when the first meeting should be joined without a tap; the meeting and
            // streaming branches below decide it.
            boolean isDirectJoinMeeting = false;

            if ((checkIsTruthy(meetings) && (meetings.length() > 0))
                    || (checkIsTruthy(streamings) && (streamings.length() > 0))) {
                View viewFirst = null;

                if (checkIsTruthy(meetings) && (meetings.length() > 0)) {
                    // Inside this branch length() >= 1 always holds, so direct join is chosen when
                    // the force flag is on or there is exactly one meeting: three meetings with
                    // the flag off give false, one meeting gives true.
                    isDirectJoinMeeting = ((meetings.length() >= 1 && CustomAppState.getInstance().getDataKeyValueBoolean("enable_force_direct_join_first_meeting", false, true))
                            || (meetings.length() == 1));

                    for (int i = 0; i < meetings.length(); i++) {
                        try {
                            final Meeting meeting = new Meeting(meetings.getJSONObject(i));

                            View viewFeed = inflater.inflate(R.layout.custom_feed_item_with_status, viewFeeds, false);

                            // The first item gets the id first, which the bottom buttons and
                            // makeApplicableViewFocused use as a focus target.
                            if (i == 0) {
                                makeViewFocused(viewFeed);
                                viewFeed.setId(R.id.first);
                                viewFirst = viewFeed;
                            }
                            viewFeed.setNextFocusDownId(R.id.refresh);

                            ((TextView) viewFeed.findViewWithTag("feed")).setText(meeting.getName());
                            // The item background must be a StateListDrawable whose fifth state
                            // (index 4) is a GradientDrawable; only that state is recolored. A
                            // non-empty color must be a string Color.parseColor accepts, otherwise
                            // it throws.
                            StateListDrawable stateListDrawable = (StateListDrawable) viewFeed.getBackground();
                            DrawableContainer.DrawableContainerState dcState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
                            Drawable[] children = dcState.getChildren();
                            final GradientDrawable gradientDrawable = (GradientDrawable) children[4];

                            if ((meeting.getColor() != null) && (!meeting.getColor().isEmpty())) {
                                gradientDrawable.setColor(Color.parseColor(meeting.getColor()));
                            } else {
                                gradientDrawable.setColor(getResources().getColor(R.color.myPrimaryColor));
                            }

                            // Clicking goes through startMeeting, which ignores the tap while the
                            // page is disabled.
                            viewFeed.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    startMeeting(meeting, false);
                                }
                            });

                            viewFeeds.addView(viewFeed);
                        } catch (JSONException e) {
                            Log.e(e.getClass().getName(), String.format("%s: CustomAppFragment:setupPageHome():meetings - %s", e.getClass().getName(), e.getMessage()), e);
                        }
                    }
                }
                if (checkIsTruthy(streamings) && (streamings.length() > 0)) {
                    // The right-hand clause is always false here, so once streamings exist direct
                    // join survives only if it was already true and the force flag is on: one
                    // meeting plus two streamings gives false with the flag off and true with it
                    // on.
                    isDirectJoinMeeting = ((isDirectJoinMeeting
                            && CustomAppState.getInstance().getDataKeyValueBoolean("enable_force_direct_join_first_meeting", false, true))
                            || !(streamings.length() > 0));

                    for (int i = 0; i < streamings.length(); i++) {
                        try {
                            final Streaming streaming = new Streaming(streamings.getJSONObject(i));

                            // First pass: streamings of type "feed" with a non-empty link go into
                            // the same container as the meetings; the rest are skipped here.
                            if (streaming.getType().equals("feed") && checkIsTruthy(streaming.getLink())) {
                                View viewFeed = inflater.inflate(R.layout.custom_feed_item_with_status, viewFeeds, false);

                                // The index is the streaming's own index, so focus goes to it only
                                // when the first streaming is a feed, and it takes the id first
                                // only when no meeting has it.
                                if (i == 0) {
                                    makeViewFocused(viewFeed);
                                    if (viewFirst == null) {
                                        viewFeed.setId(R.id.first);
                                        viewFirst = viewFeed;
                                    }
                                }
                                viewFeed.setNextFocusDownId(R.id.refresh);

                                ((TextView) viewFeed.findViewWithTag("feed")).setText(streaming.getName());
                                StateListDrawable stateListDrawable = (StateListDrawable) viewFeed.getBackground();
                                DrawableContainer.DrawableContainerState dcState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
                                Drawable[] children = dcState.getChildren();
                                final GradientDrawable gradientDrawable = (GradientDrawable) children[4];

                                if ((streaming.getColor() != null) && (!streaming.getColor().isEmpty())) {
                                    gradientDrawable.setColor(Color.parseColor(streaming.getColor()));
                                } else {
                                    gradientDrawable.setColor(getResources().getColor(R.color.myPrimaryColor));
                                }

                                viewFeed.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        // Opening is ignored while a request holds the page
                                        // disabled; the second argument depends on whether the
                                        // link starts with "http".
                                        if (pageViewsState.equals(PageViewsState.ENABLED)) {
                                            setMessage("Launched: " + streaming.getName(), MessageType.SUCCESS);
                                            HolderActivity.startWebViewActivity(getContext(), streaming.getLink(), !streaming.getLink().startsWith("http"), false, null);
                                        }
                                    }
                                });

                                viewFeeds.addView(viewFeed);
                            }
                        } catch (JSONException e) {
                            Log.e(e.getClass().getName(), String.format("%s: CustomAppFragment:setupPageHome():streamings:feed - %s", e.getClass().getName(), e.getMessage()), e);
                        }
                    }

                    // Second pass over the same array: the non-feed streamings with links go into
                    // the IPTV container, without a downward focus link.
                    for (int i = 0; i < streamings.length(); i++) {
                        try {
                            final Streaming streaming = new Streaming(streamings.getJSONObject(i));

                            if (!streaming.getType().equals("feed") && checkIsTruthy(streaming.getLink())) {
                                View viewFeed = inflater.inflate(R.layout.custom_feed_item_with_status, viewIptv, false);

                                if (i == 0) {
                                    makeViewFocused(viewFeed);
                                    if (viewFirst == null) {
                                        viewFeed.setId(R.id.first);
                                        viewFirst = viewFeed;
                                    }
                                }

                                ((TextView) viewFeed.findViewWithTag("feed")).setText(streaming.getName());
                                StateListDrawable stateListDrawable = (StateListDrawable) viewFeed.getBackground();
                                DrawableContainer.DrawableContainerState dcState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
                                Drawable[] children = dcState.getChildren();
                                final GradientDrawable gradientDrawable = (GradientDrawable) children[4];

                                if ((streaming.getColor() != null) && (!streaming.getColor().isEmpty())) {
                                    gradientDrawable.setColor(Color.parseColor(streaming.getColor()));
                                } else {
                                    gradientDrawable.setColor(getResources().getColor(R.color.myPrimaryColor));
                                }

                                viewFeed.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        if (pageViewsState.equals(PageViewsState.ENABLED)) {
                                            setMessage("Launched: " + streaming.getName(), MessageType.SUCCESS);
                                            HolderActivity.startWebViewActivity(getContext(), streaming.getLink(), !streaming.getLink().startsWith("http"), false, null);
                                        }
                                    }
                                });

                                viewIptv.addView(viewFeed);
                            }
                        } catch (JSONException e) {
                            Log.e(e.getClass().getName(), String.format("%s: CustomAppFragment:setupPageHome():streamings:non-feed - %s", e.getClass().getName(), e.getMessage()), e);
                        }
                    }
                }

                // When any item exists, moving up from the bottom buttons goes to the first item.
                if (viewFirst != null) {
                    viewChangePassword.setNextFocusUpId(R.id.first);
                    viewRefresh.setNextFocusUpId(R.id.first);
                    viewLogout.setNextFocusUpId(R.id.first);
                }
            } else {
                // Posted so it runs after onCreateView has finished, which makes this warning
                // replace any message passed in the arguments.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setMessage("No streamings available, please try again later.", MessageType.WARNING);
                    }
                });
            }

            // Wraps the optional fixtures HTML in a minimal page; a missing key gives an empty
            // body.
            String contentFixtures = "<!DOCTYPE html><html lang=\"en\"><body data-platform=\"android\">" + data.optString("fixtures_html", "") + "</body></html>";

            viewFixtures.loadDataWithBaseURL(null, contentFixtures, "text/html", CommonString.CHARSET_DEFAULT, null);
            viewFixtures.setBackgroundColor(Color.TRANSPARENT);
            // Makes the WebView background fully transparent so the page background shows through.
            viewFixtures.getBackground().setAlpha(0);

            if (isAndroidTV(getActivity())) {
                viewScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            // On TV, reaching within 100 px of the bottom moves focus to refresh.
                            // Example: child bottom 2000, height 800, scrollY 1150 leaves 50,
                            // which is under 100, so refresh is focused.
                            if ((viewScrollView != null) && ((viewScrollView.getChildAt(0).getBottom() - (viewScrollView.getHeight() + viewScrollView.getScrollY())) < 100)) {
                                viewRefresh.requestFocus();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Each home build removes the old refresh task before scheduling a new one. A
            // successful refresh reopens home, which schedules the next refresh, so they repeat
            // every N seconds (default 15) and stop after a failed refresh.
            handler.removeCallbacks(autoRefresh);
            if (CustomAppState.getInstance().getDataKeyValueBoolean("enable_autorefresh", false, true)) {
                int seconds = CustomAppState.getInstance().getDataKeyValueInteger("autorefresh_seconds", 15, true);

                autoRefresh = new Runnable() {
                    @Override
                    public void run() {
                        if (pageIdentifier == PageIdentifier.HOME) {
                            handleUserClickAction(true, false);
                        }
                    }
                };
                handler.postDelayed(autoRefresh, seconds * 1000);
            }

            // Every home build restarts the random auto-logout timer.
            registerAutoLogoutCheck();

            viewChangePassword.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      CustomAppState.getInstance().setBlockedDueToAudioSourceType(false);

                      openPage(PageIdentifier.CHANGE_PASSWORD, null, null, false);
                  }
            });

            viewRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomAppState.getInstance().setBlockedDueToAudioSourceType(false);

                    handleUserClickAction(true, false);
                }
            });

            viewLogout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    CustomAppState.getInstance().setBlockedDueToAudioSourceType(false);

                    // Shown briefly before the page switch; the saved credentials are kept and
                    // prefill the login page.
                    setMessage("Logging out...", MessageType.NOTICE);

                    openPage(PageIdentifier.LOGIN, "Logged-out successfully", MessageType.WARNING, false);
                }
            });

            // A direct join needs a single or forced first meeting and a login submit since the
            // last home build, plus the config flag or a TV, and no update being installed.
            if (isDirectJoinMeeting && CustomAppState.getInstance().canJoinDirectMeeting()) {
                if ((CustomAppState.getInstance().getDataKeyValueBoolean("enable_direct_join_meeting", false, true) || isAndroidTV(getActivity()))
                        && !CustomUpdateManager.updateAvailableInstalling.get()) {
                    // Cleared before joining so the home rebuild after a refresh does not join
                    // again.
                    CustomAppState.getInstance().setCanJoinDirectMeeting(false);

                    // The overlay covers the page until setPageState(ENABLED) hides it.
                    progressOverlay.setVisibility(View.VISIBLE);
                    try {
                        // forceEnable bypasses the enabled check; meetings is non-empty here,
                        // since direct join can only be true when meetings exist.
                        startMeeting(new Meeting(meetings.getJSONObject(0)), true);
                    } catch (Exception e) {
                        Log.e(e.getClass().getName(), String.format("%s: CustomAppFragment:setupPageHome():directJoinMeeting - %s", e.getClass().getName(), e.getMessage()), e);
                    }
                }
            }

            // Cleared in every case, so only the first home build after a login submit can join
            // directly.
            CustomAppState.getInstance().setCanJoinDirectMeeting(false);
        } else {
            openPage(PageIdentifier.LOGIN, "Error in loading data.", MessageType.ERROR, false);
        }
    }

    /**
     * Stores the chosen meeting in the state, where handleUserClickAction reads its id for the
     * join request; taps are ignored while the page is disabled unless forced.
     */
    private void startMeeting(
            Meeting meeting,
            boolean forceEnable
    ) {
        if (pageViewsState.equals(PageViewsState.ENABLED) || forceEnable) {
            CustomAppState.getInstance().setMeeting(meeting);

            handleUserClickAction(false, false);
        }
    }

    /**
     * Starts the meeting from the "meeting" object that a successful join reply stored in the
     * data; if it is missing, shows an error and re-enables the page.
     */
    private void joinMeeting() {
        JSONObject data = CustomAppState.getInstance().getData();

        if (checkIsTruthy(data)) {
            JSONObject meeting = data.optJSONObject("meeting");
            if (checkIsTruthy(meeting)) {
                CustomAppState.getInstance().setBlockedDueToAudioSourceType(false);

                CustomZoomSdk.getInstance().startMeeting(getActivity(), new CustomZoomMessageReceiver() {
                    @Override
                    public void receiveMessage(String message, MessageType messageType) {
                        if (getActivity() == null) {
                            return;
                        }

                        // Meeting messages are muted after an auto-logout or while blocked by the
                        // audio source, so they do not overwrite those messages.
                        if (!CustomAppState.getInstance().isAutoLoggedOut() && !CustomAppState.getInstance().isBlockedDueToAudioSourceType()) {
                              setMessage(message, messageType);
                        }

                        // Any meeting error frees the page so the user can try again.
                        if (messageType.equals(MessageType.ERROR)) {
                            setPageState(PageViewsState.ENABLED, false);
                        }
                    }

                    @Override
                    public void allowInteraction() {
                        if (getActivity() == null) {
                            return;
                        }

                        // Re-enables the page only when it is still disabled, which also hides the
                        // direct-join overlay.
                        if (pageViewsState.equals(PageViewsState.DISABLED)) {
                            setPageState(PageViewsState.ENABLED, false);
                        }
                    }
                }, meeting, false);

                return;
            }
        }

        setMessage("Cannot parse meeting details, please try again later or report.", MessageType.ERROR);
        setPageState(PageViewsState.ENABLED, false);
    }

    /**
     * Hides the soft keyboard for whichever view has focus; any exception, for example with no
     * activity attached, is logged and ignored.
     */
    public void dismissKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);

            if (getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e(e.getClass().getName(), String.format("%s: CustomAppFragment:dismissKeyboard() - %s", e.getClass().getName(), e.getMessage()), e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores a sensible focus whenever the fragment returns to the foreground, which matters
        // for remote navigation.
        makeApplicableViewFocused();

        // On return to home, shows the audio-device restriction while the state still marks the
        // join as blocked.
        if (pageIdentifier == PageIdentifier.HOME && CustomAppState.getInstance().isBlockedDueToAudioSourceType()) {
            setMessage("RESTRICTED: Please remove attached audio device & try joining again", MessageType.WARNING);
        }
    }

    /**
     * Focuses submit on the login and change-password pages and the first item on home, falling
     * back to refresh when the preferred view is missing.
     */
    private void makeApplicableViewFocused() {
        View view = getView();

        if ((view == null) || getActivity().isFinishing()) {
            return;
        }

        View viewFocus = null;

        switch (pageIdentifier) {
            case LOGIN:
            case CHANGE_PASSWORD:
                viewFocus = view.findViewById(R.id.submit);
                break;

            case HOME:
                viewFocus = view.findViewById(R.id.first);
                break;
        }

        if (viewFocus == null) {
            viewFocus = view.findViewById(R.id.refresh);
        }

        if (viewFocus != null) {
            makeViewFocused(viewFocus);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // openPage only detaches the fragment, which does not reach onDestroy, so queued tasks
        // outlive page switches and rely on their own HOME checks; here they are removed for good.
        handler.removeCallbacks(this);
        handler.removeCallbacks(autoRefresh);
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            @Nullable Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the install-permission request is forwarded, to the update manager that started it.
        if (requestCode == CustomUpdateManager.REQUEST_INSTALL_PERMISSION) {
            CustomUpdateManager.getInstance(this).onActivityResult(requestCode);
        }
    }

    /**
     * The pages this fragment can show; the names are stored as strings in the fragment arguments.
     */
    enum PageIdentifier {
        LOGIN,
        CHANGE_PASSWORD,
        HOME
    }

    /**
     * Whether the page's inputs accept interaction or are locked during a request.
     */
    public enum PageViewsState {
        ENABLED,
        DISABLED
    }

    /**
     * Message severity; setMessage picks the banner color from it, and ERROR also adds the text
     * prefix and an analytics event.
     */
    public enum MessageType {
        SUCCESS,
        NOTICE,
        WARNING,
        ERROR
    }

    /**
     * Shared strings: the request actions and form parameters sent by makeHttpRequest, the JSON
     * keys read from replies and the texts for empty required fields.
     */
    final static class CommonString {

        public static final String PAGE = "PAGE";

        public static final String KV_CAN_SHOW_ANIMATION = "custom_can_show_animation";

        public static final String KV_DOMAIN = "custom_domain";

        public static final String CHARSET_DEFAULT = "UTF-8";

        public static final String KV_USERNAME = "custom_username";

        public static final String KV_PASSWORD = "custom_password";

        public static final String REQUEST_PARAM_USERNAME = "username";

        /**
         * Every action value starts with "custom_app_", which the analytics event names strip off.
         */
        public static final String REQUEST_ACTION_LOGIN = "custom_app_login";

        public static final String REQUEST_PARAM_PASSWORD = "password";

        public static final String JSON_KEY_DATA = "data";

        public static final String JSON_KEY_MESSAGE = "message";

        public static final String JSON_KEY_STATUS = "status";

        public static final String REQUEST_ACTION_CHANGE_PASSWORD = "custom_app_change_password";

        public static final String REQUEST_PARAM_OLD_PASSWORD = "old_password";

        public static final String REQUEST_PARAM_NEW_PASSWORD = "new_password";

        /**
         * Selects the status-check path in makeHttpRequest and handleHttpRequestResponse, with its
         * own URL and reply handling.
         */
        public static final String REQUEST_ACTION_CHECK_AUTO_LOGOUT = "custom_app_check_auto_logout";

        public static final String REQUEST_ACTION_JOIN_MEETING = "custom_app_meeting";

        public static final String REQUEST_PARAM_MEETING = "meeting";

        public static final String JSON_KEY_NAME = "name";

        public static final String JSON_KEY_LOGO = "logo";

        public static final String JSON_KEY_LINK = "link";

        public static final String JSON_KEY_ID = "id";

        public static final String JSON_KEY_MUTE_DELAY = "mute_delay";

        public static final String JSON_KEY_HOST_KEY = "host_key";

        public static final String JSON_KEY_IS_HOST = "is_host";

        public static final String JSON_KEY_COMMENT = "comment";

        public static final String JSON_KEY_SOURCE = "source";

        public static final String JSON_KEY_TYPE = "type";

        public static final String JSON_KEY_DOMAIN = "domain";

        public static final String JSON_KEY_LOCAL_RECORDING_DAYS = "local_recording_days";

        public static final String JSON_KEY_DO_LOCAL_RECORDING = "do_local_recording";

        public static final String JSON_KEY_SHOW_ALL_USERS = "show_all_users";

        public static final String JSON_KEY_VISIBILITY = "visibility";

        public static final String JSON_KEY_PURPOSE = "purpose";

        public static final String JSON_KEY_NOTICE = "notice";

        public static final String JSON_KEY_COLOR = "color";

        public static final String JSON_KEY_COLOR_DARK = "color_dark";

        public static final String JSON_KEY_COLOR_LIGHT = "color_light";

        public static final String JSON_KEY_COLOR_HOST_USERS_BACKGROUND = "color_host_users_background";

        public static final String JSON_KEY_BACKGROUND = "background";

        /**
         * Stored as view tags by prepareRequiredEditText and shown as field errors while the field
         * is empty.
         */
        public static final String EMPTY_USERNAME = "Username cannot be empty";

        public static final String EMPTY_PASSWORD = "Password cannot be empty";

        public static final String EMPTY_OLD_PASSWORD = "Old Password cannot be empty";

        public static final String EMPTY_NEW_PASSWORD = "New Password cannot be empty";
    }
}
