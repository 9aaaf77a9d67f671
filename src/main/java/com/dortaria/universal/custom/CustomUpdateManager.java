/*
 * Keeps the app current from a remote build. checkForUpdate reads apk_version and apk_url from
 * CustomAppState and, when the version is above 102 and the install permission is declared,
 * downloads the package into the app's external Downloads folder. The download runs through OkHttp
 * off the UI thread. saveAndInstallApk then hands control back to the UI thread for installApk,
 * which asks for unknown-sources permission if needed, checks that the package name and signatures
 * match the installed app, and offers to install, postpone or retry. The static checkingForUpdate
 * flag keeps a second check from starting while one runs, and the fields checkForUpdate sets are
 * read by the later download and install steps.
 */
package com.dortaria.universal.custom;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.dortaria.universal.App;
import com.dortaria.universal.R;
import com.dortaria.universal.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CustomUpdateManager {
    /**
     * Request code passed to startActivityForResult for the unknown-sources settings screen;
     * onActivityResult acts only on this code.
     */
    public static final int REQUEST_INSTALL_PERMISSION = 101;
    private static CustomUpdateManager customUpdateManager;
    /**
     * Replaced on every getInstance call, so all activity lookups go through the most recently
     * supplied fragment. That fragment may be detached, which is why each method checks
     * getActivity for null first.
     */
    private Fragment fragment;
    private final OkHttpClient client;
    /**
     * Guard against overlapping checks: checkForUpdate does its work only while this is false and
     * then sets it true, and the terminal branches of the download and install flow set it back to
     * false.
     */
    public static final AtomicBoolean checkingForUpdate = new AtomicBoolean(false);
    /**
     * Set true only when an already-downloaded package goes straight to installation, and cleared
     * when checkForUpdate finds no usable update.
     */
    public static final AtomicBoolean updateAvailableInstalling = new AtomicBoolean(false);
    /**
     * Holds "<app_name>-<version>.apk", filled in by checkForUpdate. The existence check,
     * download, signature check and delete steps all build the file path from it, so
     * checkForUpdate must run before any of them.
     */
    private String newApkFileName;
    /**
     * Read from CustomAppState by checkForUpdate; the download fetches it, and the Retry dialog's
     * Browser choice opens it externally.
     */
    private String apkUrl;
    private int newAppVersion;

    /**
     * Returns the shared manager and rebinds it to the given fragment, so the constructor's
     * cleanup runs only on the first call while later calls just swap the fragment.
     */
    public static CustomUpdateManager getInstance(Fragment fragment) {
        if (customUpdateManager == null) {
            customUpdateManager = new CustomUpdateManager(fragment);
        }
        customUpdateManager.fragment = fragment;
        return customUpdateManager;
    }

    private CustomUpdateManager(Fragment fragment) {
        this.fragment = fragment;
        client = new OkHttpClient();
        if (fragment.getActivity() != null) {
            // Removes a leftover package whose name carries 102, the same number checkForUpdate
            // compares the remote version against. The toast appears only when such a file existed
            // and was deleted.
            if (deleteAPKFile(true)) {
                Toast.makeText(fragment.getActivity(), "INFO: Old App update apk deleted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes either the 102-named package (true) or the newApkFileName package (false) from the
     * external Downloads folder. Returns true only if the file existed and File.delete succeeded.
     * A missing file, a detached fragment or an exception gives false, and a detached fragment
     * also clears checkingForUpdate.
     */
    private boolean deleteAPKFile(boolean deleteCurrentVersionAPK) {
        if (fragment.getActivity() == null) {
            checkingForUpdate.set(false);
            return false;
        }
        try {
            File apkFile = new File(fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), deleteCurrentVersionAPK ? fragment.getActivity().getString(R.string.app_name) + "-102.apk" : newApkFileName);
            if (apkFile.exists()) {
                return apkFile.delete();
            }
        } catch (Exception e) {
            Log.e(e.getClass().getName(), String.format("%s: CustomUpdateManager:deleteCurrentVersionAPKFile() - %s", e.getClass().getName(), e.getMessage()), e);
        }
        return false;
    }

    public void checkForUpdate() {
        if (fragment.getActivity() == null) {
            checkingForUpdate.set(false);
            return;
        }
        // A missing apk_version yields 0, which fails the > 102 test below whatever checkIsTruthy
        // decides. Example: apk_version 105 gives newApkFileName "<app_name>-105.apk" and passes
        // the version test.
        newAppVersion = CustomAppState.getInstance().getDataKeyValueInteger("apk_version", 0, true);
        String versionString = String.valueOf(newAppVersion);
        newApkFileName = fragment.getActivity().getString(R.string.app_name) + "-" + versionString + ".apk";
        apkUrl = CustomAppState.getInstance().getDataKeyValueString("apk_url", "", true);
        // The three fields above are assigned before this guard, so a call made while a check runs
        // still replaces them; only the work below is skipped.
        if (!checkingForUpdate.get()) {
            Toast.makeText(fragment.getActivity(), "INFO: Checking for update (102:" + versionString + ")", Toast.LENGTH_SHORT).show();
            checkingForUpdate.set(true);
            // All three must hold: a truthy version, a truthy URL, and a version strictly above
            // 102. A version of exactly 102 is not treated as an update.
            if (CustomAppFragment.checkIsTruthy(newAppVersion) && CustomAppFragment.checkIsTruthy(apkUrl) && newAppVersion > 102) {
                // Without the declared install permission, the update is only announced by toast
                // and both flags are cleared, so a later call can check again.
                if (App.checkHaveDeclaredPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                    downloadSaveAndInstallApk();
                } else {
                    Toast.makeText(fragment.getActivity(), "INFO: App update available (" + newAppVersion + ")", Toast.LENGTH_LONG).show();
                    checkingForUpdate.set(false);
                    updateAvailableInstalling.set(false);
                }
            } else {
                checkingForUpdate.set(false);
                updateAvailableInstalling.set(false);
            }
        }
    }

    /**
     * Existence alone counts here; size and content are not checked. A file that does not parse as
     * a matching package is rejected later by the signature check in installApk.
     */
    private boolean isApkAlreadyDownloaded() {
        if (fragment.getActivity() == null) {
            checkingForUpdate.set(false);
            return false;
        }
        File apkFile = new File(fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), newApkFileName);
        return apkFile.exists();
    }

    /**
     * Reuses an existing file without downloading; otherwise it fetches apkUrl asynchronously. A
     * network failure, a status outside 200-299 or a null body clears checkingForUpdate, and on
     * success saveAndInstallApk streams the body to disk.
     */
    private void downloadSaveAndInstallApk() {
        if (fragment.getActivity() == null) {
            checkingForUpdate.set(false);
            return;
        }
        if (isApkAlreadyDownloaded()) {
            updateAvailableInstalling.set(true);
            installApk();
            return;
        }

        Toast.makeText(fragment.getActivity(), "INFO: App update available (" + newAppVersion + "), downloading...", Toast.LENGTH_LONG).show();

        // AsyncTask.execute only moves building and enqueueing off the caller's thread. OkHttp
        // delivers both callbacks on its own worker threads, so nothing in them may touch views
        // directly.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .url(apkUrl)
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(e.getClass().getName(), String.format("%s: CustomUpdateManager:downloadApk() - %s", e.getClass().getName(), e.getMessage()), e);
                        checkingForUpdate.set(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            try {
                                ResponseBody responseBody = response.body();
                                if (responseBody != null) {
                                    InputStream inputStream = responseBody.byteStream();
                                    saveAndInstallApk(inputStream);
                                } else {
                                    checkingForUpdate.set(false);
                                }
                            } catch (Exception e) {
                                Log.e(e.getClass().getName(), String.format("%s: CustomUpdateManager:downloadApk() - %s", e.getClass().getName(), e.getMessage()), e);
                                checkingForUpdate.set(false);
                            }
                        } else {
                            checkingForUpdate.set(false);
                        }
                        // Releases the body stream and connection. It runs after saveAndInstallApk
                        // has finished reading, on every branch that returns normally.
                        response.close();
                    }
                });
            }
        });
    }

    /**
     * Runs on an OkHttp callback thread. It copies the stream to newApkFileName in 1024-byte
     * chunks, overwriting any file of that name, and only after the output stream is closed does
     * it post installApk to the UI thread, where dialogs must be built. The input stream is left
     * for the caller's response.close. A read or write failure is logged and clears
     * checkingForUpdate, and whatever was already written stays on disk.
     */
    private void saveAndInstallApk(InputStream inputStream) {
        if (fragment.getActivity() == null) {
            checkingForUpdate.set(false);
            return;
        }
        try {
            File apkFile = new File(fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), newApkFileName);
            try (FileOutputStream fileOutputStream = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
            }
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    installApk();
                }
            });
        } catch (Exception e) {
            Log.e(e.getClass().getName(), String.format("%s: CustomUpdateManager:saveAndInstallApk() - %s", e.getClass().getName(), e.getMessage()), e);
            checkingForUpdate.set(false);
        }
    }

    /**
     * Passes three gates in order: install-sources permission, then signature match, then file
     * presence. Without the permission it hands off to requestInstallPermission and returns, to be
     * resumed from onActivityResult. A package failing the signature test is deleted, so the next
     * check downloads afresh.
     */
    private void installApk() {
        if (fragment.getActivity() == null) {
            checkingForUpdate.set(false);
            return;
        }
        if (!fragment.getActivity().getPackageManager().canRequestPackageInstalls()) {
            requestInstallPermission();
            return;
        }

        File apkFile = new File(fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), newApkFileName);
        // exists() is tested first so that a missing file reaches the "file missing" branch
        // instead of being reported as a mismatch and deleted.
        if (apkFile.exists() && !isSignedLikeInstalledApp(fragment.getActivity(), apkFile)) {
            deleteAPKFile(false);
            Toast.makeText(fragment.getActivity(), "ERROR: App update package does not match the installed app", Toast.LENGTH_LONG).show();
            checkingForUpdate.set(false);
            return;
        }
        if (apkFile.exists()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.CustomAlertDialogStyle);
            builder.setMessage("App update is available, install now ?");
            builder.setPositiveButton("UPDATE", (dialog, which) -> {
                Context context = fragment.getActivity().getApplicationContext();
                // The authority is the package name plus ".provider". FileProvider.getUriForFile
                // throws IllegalArgumentException unless a provider with that authority covers
                // this folder.
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);

                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the system installer read the content URI, which it could not open
                // otherwise.
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                fragment.getActivity().startActivity(installIntent);
                checkingForUpdate.set(false);
            });
            builder.setNeutralButton("Later", (dialog, which) -> {
                dialog.dismiss();
                checkingForUpdate.set(false);
            });
            // Deletes the downloaded file and clears the guard before offering a second choice.
            // INTERNAL's checkForUpdate therefore passes the guard and downloads anew, since
            // isApkAlreadyDownloaded now finds nothing, while Browser opens apkUrl outside the
            // app.
            builder.setNegativeButton("Retry", (dialog, which) -> {
                dialog.dismiss();
                deleteAPKFile(false);
                checkingForUpdate.set(false);

                AlertDialog.Builder builder2 = new AlertDialog.Builder(fragment.getActivity(), R.style.CustomAlertDialogStyle);
                builder2.setMessage("Retry App Update from ?");
                builder2.setPositiveButton("INTERNAL", (dialog2, which2) -> checkForUpdate());
                builder2.setNeutralButton("Browser", (dialog2, which2) -> {
                    dialog2.dismiss();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                    fragment.getActivity().startActivity(browserIntent);
                });

                AlertDialog alertDialog2 = builder2.create();
                alertDialog2.setOnShowListener(dialogInterface -> {
                    alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4CAF50"));
                    alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#E02828"));
                });
                alertDialog2.setCancelable(false);
                alertDialog2.setCanceledOnTouchOutside(false);
                alertDialog2.show();
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(dialogInterface -> {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4CAF50"));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#E02828"));
            });
            // The dialog is not cancelable, so one of its three buttons must be pressed, and each
            // of them clears checkingForUpdate.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

        } else {
            Toast.makeText(fragment.getActivity(), "ERROR: App update downloaded but file missing", Toast.LENGTH_LONG).show();
            checkingForUpdate.set(false);
        }
    }

    /**
     * True only when the archive parses, carries this app's package name, and its signature set
     * equals the installed app's signature set. Because the comparison uses HashSets, order and
     * duplicates are ignored. An unparsable archive, empty archive signatures or any exception
     * gives false; for example, an archive signed with the same certificate under another package
     * name fails at the name test.
     */
    private boolean isSignedLikeInstalledApp(Context context, File apkFile) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] installedSignatures = installedInfo.signatures;
            if (archiveSignatures == null || installedSignatures == null || archiveSignatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archiveSignatures)).equals(new HashSet<>(Arrays.asList(installedSignatures)));
        } catch (Exception e) {
            Log.e(e.getClass().getName(), String.format("%s: CustomUpdateManager:isSignedLikeInstalledApp() - %s", e.getClass().getName(), e.getMessage()), e);
            return false;
        }
    }

    /**
     * Shows a non-cancelable dialog leading to the system unknown-sources settings for this
     * package. checkingForUpdate stays set while that screen is open, and onActivityResult then
     * resumes installApk or clears the flag. Later, or a failure to launch settings, clears it at
     * once.
     */
    private void requestInstallPermission() {
        if (fragment.getActivity() == null) {
            checkingForUpdate.set(false);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.CustomAlertDialogStyle);
        builder.setMessage("App update is available, grant permission to install ?");
        builder.setPositiveButton("GRANT PERMISSION", (dialog, which) -> {
            try {
                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                permissionIntent.setData(Uri.parse(String.format("package:%s", fragment.getActivity().getPackageName())));
                // Started through the fragment, so the result comes back to the fragment with
                // REQUEST_INSTALL_PERMISSION.
                fragment.startActivityForResult(permissionIntent, REQUEST_INSTALL_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(fragment.getActivity(), "ERROR: Cannot request unknown-sources install permission", Toast.LENGTH_LONG).show();
                checkingForUpdate.set(false);
            }
        });
        builder.setNeutralButton("Later", (dialog, which) -> {
            dialog.dismiss();
            checkingForUpdate.set(false);
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialogInterface -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4CAF50")));
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Takes only the request code and re-queries canRequestPackageInstalls instead of reading a
     * result code. Other request codes are ignored and leave checkingForUpdate untouched.
     */
    public void onActivityResult(int requestCode) {
        if (fragment.getActivity() == null) {
            checkingForUpdate.set(false);
            return;
        }
        switch (requestCode) {
            case REQUEST_INSTALL_PERMISSION:
                if (fragment.getActivity().getPackageManager().canRequestPackageInstalls()) {
                    installApk();
                } else {
                    Toast.makeText(fragment.getActivity(), "ERROR: Permission to install app update denied", Toast.LENGTH_SHORT).show();
                    checkingForUpdate.set(false);
                }
                break;
        }
    }
}
