package us.zoom.uicommon.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import us.zoom.uicommon.fragment.ZMFragment;

/** The runtime permissions a feature needs, and which of them are not granted yet. */
public final class ZmPermissionUIUtils {
    private static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};

    private ZmPermissionUIUtils() {
    }

    /** What a push-to-talk channel needs: the microphone. */
    public static String[] getRecordAudioPermissions(FragmentActivity activity) {
        return RECORD_AUDIO.clone();
    }

    public static String[] getMissingPttPermissions(FragmentActivity activity) {
        return missing(activity, RECORD_AUDIO);
    }

    /** The push-to-talk permissions a web page asks for through the fragment. */
    public static String[] getMissingPermissions(ZMFragment fragment) {
        return missing(fragment.getContext(), RECORD_AUDIO);
    }

    /** A call needs the microphone. */
    public static String[] checkPermissionsForMakeCall(Fragment fragment) {
        return missing(fragment.getContext(), RECORD_AUDIO);
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String p : permissions) {
            if (context == null || ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                result.add(p);
            }
        }
        return result.toArray(new String[0]);
    }
}
