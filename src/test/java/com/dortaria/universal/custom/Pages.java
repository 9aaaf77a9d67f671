package com.dortaria.universal.custom;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dortaria.universal.MainActivity;
import com.dortaria.universal.R;
import com.dortaria.universal.backend.BackendStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Test support: the backend stand-in on loopback (app pointed at it through the settings Config and CustomAppState read) and MainActivity. */
public final class Pages {
    public static final BackendStandIn BACKEND;

    static {
        try {
            BACKEND = new BackendStandIn(new File("stubs/backend/accounts.json"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("app.remote_url", BACKEND.url() + BackendStandIn.REMOTE_PATH);
    }

    private Pages() { }

    /** Fresh copy of the sample accounts, edited for the test; the app's singletons reset; custom_domain and login stored. */
    public static void reset(String domain, String username, String password, Consumer<JsonObject> edit) throws Exception {
        accounts(edit);
        BACKEND.setRemoteDomain(null);
        for (Class<?> type : new Class<?>[]{CustomAppState.class, CustomUpdateManager.class, CustomZoomSdk.class, us.zoom.sdk.ZoomSDK.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        CustomUpdateManager.checkingForUpdate.set(false);
        CustomUpdateManager.updateAvailableInstalling.set(false);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("custom_domain", domain).putString("custom_username", username)
                .putString("custom_password", password).commit();
    }

    /** The backend's accounts: a fresh copy of the sample (with its update files), edited. */
    public static void accounts(Consumer<JsonObject> edit) throws Exception {
        JsonObject store = JsonParser.parseString(Files.readString(new File("stubs/backend/accounts.json").toPath())).getAsJsonObject();
        edit.accept(store);
        File dir = Files.createTempDirectory("backend").toFile();
        Files.createSymbolicLink(new File(dir, "updates").toPath(), new File("stubs/backend/updates").getAbsoluteFile().toPath());
        File file = new File(dir, "accounts.json");
        Files.writeString(file.toPath(), store.toString());
        BACKEND.useAccounts(file);
    }

    public static void reset(Consumer<JsonObject> edit) throws Exception {
        reset(BACKEND.url(), "demo", "demo123", edit);
    }

    /** The app setting object of the sample's first account. */
    public static JsonObject app(JsonObject store) {
        return store.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("app");
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** MainActivity, logged in with the stored username and password: the home page. */
    public static MainActivity home() throws InterruptedException {
        MainActivity activity = start();
        activity.findViewById(R.id.submit).performClick();
        await(() -> onPage(activity, R.id.logout));
        return activity;
    }

    /** Runs the main looper until the condition holds (the HTTP answers come on OkHttp's threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; backend answered " + BACKEND.actions(), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    public static String message(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    public static void awaitMessage(MainActivity activity, String text) throws InterruptedException {
        await(() -> message(activity).contains(text));
    }

    public static boolean onPage(MainActivity activity, int viewId) {
        View view = activity.findViewById(viewId);
        return view != null && view.isShown();
    }
}
