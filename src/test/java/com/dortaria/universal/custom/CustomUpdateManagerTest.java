/*
 * Robolectric tests of the update check that MainActivity runs once it reaches the home page,
 * talking to the backend served through Pages. Raising the first account's apk_version to 103
 * makes the app download Universal-103.apk, then ask for install permission or offer to install
 * it, depending on the permission and on whether the archive's package and signatures match the
 * installed app. An unedited sample only produces the info toast. A recreated activity must still
 * check after logging out and in again.
 */
package com.dortaria.universal.custom;

import static com.dortaria.universal.custom.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.dortaria.universal.MainActivity;
import com.dortaria.universal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CustomUpdateManagerTest {
    /**
     * Key for both the installed package info and the downloaded archive's info.
     */
    private static final String PACKAGE = "com.dortaria.universal";

    private static File apk() {
        // The downloaded APK lands in the app's external Downloads directory, with the version 103
        // in its name.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Universal-103.apk");
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" before any dialog exists, so the equals checks inside await keep polling
        // instead of failing on null.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    @Test
    public void newerVersionDownloadsAsksForInstallPermissionAndRejectsAForeignPackage() throws Exception {
        // Version 103 is above the 102 that the unedited sample reports in the "(102:102)" toast.
        reset(store -> app(store).addProperty("apk_version", 103));
        // Without install permission the dialog asks to grant it rather than to install.
        packages().setCanRequestPackageInstalls(false);
        MainActivity activity = home();
        await(() -> dialogMessage().equals("App update is available, grant permission to install ?"));
        // The file already exists when the question appears, so the download happens before the
        // dialog.
        assertTrue(apk().isFile());

        // Permission is granted before the positive button is pressed; the Settings request is
        // then answered with RESULT_OK.
        packages().setCanRequestPackageInstalls(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        // This test registers no archive info for the APK; the expected outcome is the mismatch
        // toast and a deleted file.
        await(() -> "ERROR: App update package does not match the installed app".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apk().exists());
    }

    @Test
    public void newerVersionOfThisAppShowsTheInstallDialog() throws Exception {
        reset(store -> app(store).addProperty("apk_version", 103));
        packages().setCanRequestPackageInstalls(true);
        // The same array goes on the installed package and on the archive, so both the package
        // name and the signatures match.
        Signature[] signatures = {new Signature("0a0b0c")};
        packages().getInternalMutablePackageInfo(PACKAGE).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = PACKAGE;
        archive.signatures = signatures;
        // Registered at the exact path apk() downloads to, so the downloaded file reads as this
        // package.
        packages().setPackageArchiveInfo(apk().getAbsolutePath(), archive);
        home();
        await(() -> dialogMessage().equals("App update is available, install now ?"));
    }

    @Test
    public void noNewerVersionDoesNothing() throws Exception {
        // An empty edit keeps the sample's version.
        reset(store -> { });
        home();
        assertEquals("INFO: Checking for update (102:102)", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A false checkingForUpdate shows that the check has finished and is not still pending.
        assertFalse(apk().exists() || CustomUpdateManager.checkingForUpdate.get());
    }

    @Test
    public void recreatedPageStillChecksForUpdates() throws Exception {
        reset(store -> { });
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.submit).performClick();
        await(() -> onPage(controller.get(), R.id.logout));
        // recreate gives a new MainActivity instance; resetting the toasts makes the last
        // assertion see only the check made after logging out and back in.
        MainActivity activity = controller.recreate().get();
        ShadowToast.reset();
        activity.findViewById(R.id.logout).performClick();
        await(() -> onPage(activity, R.id.submit));
        activity.findViewById(R.id.submit).performClick();
        await(() -> onPage(activity, R.id.logout));
        assertEquals("INFO: Checking for update (102:102)", ShadowToast.getTextOfLatestToast());
    }
}
