/*
 * Bridges page JavaScript to the host fragment. Each @JavascriptInterface method looks up the
 * fragment's current activity and, when attached, quits the task, checks or requests runtime
 * permissions, shows a close confirmation, or starts a meeting. A meeting request arrives as
 * Base64-encoded JSON; it is stored in CustomAppState, turned into a Meeting and handed to
 * CustomZoomSdk with this object as the message receiver. Errors come back through receiveMessage,
 * which logs them to Firebase and shows a toast.
 */
package com.dortaria.universal.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortaria.universal.R;
import com.dortaria.universal.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomWebAppInterface implements CustomZoomMessageReceiver {
    Fragment currentFragment;

    public CustomWebAppInterface(Fragment fragment) {
        currentFragment = fragment;
    }

    @JavascriptInterface
    public void customQuitApp() {
        Activity currentActivity = currentFragment.getActivity();
        if (currentActivity != null) {
            currentActivity.finishAndRemoveTask();
        }
    }

    /**
     * Splits on commas without trimming, so "a, b" asks for "a" and " b". Only names not yet
     * granted are requested, in a single call with code 88, and if all are granted nothing is
     * shown. Results go to the activity's permission callback, not back to JavaScript.
     */
    @JavascriptInterface
    public void customRequestPermission(String permissions_comma_separated) {
        FragmentActivity currentFragmentActivity = currentFragment.getActivity();

        if (currentFragmentActivity != null) {
            String[] permissions = permissions_comma_separated.split(",");
            List<String> permissions_to_request = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int current_permission_status = ContextCompat.checkSelfPermission(currentFragmentActivity, permission);

                if (current_permission_status != PackageManager.PERMISSION_GRANTED) {
                    permissions_to_request.add(permission);
                }
            }
            if (permissions_to_request.size() > 0) {
                ActivityCompat.requestPermissions(currentFragmentActivity, permissions_to_request.toArray(new String[0]), 88);
            }
        }
    }

    /**
     * Returns false when the fragment is detached as well as when the permission is not granted.
     */
    @JavascriptInterface
    public boolean customCheckHasPermission(String permission) {
        FragmentActivity currentFragmentActivity = currentFragment.getActivity();
        return (currentFragmentActivity != null && ContextCompat.checkSelfPermission(currentFragmentActivity, permission) == PackageManager.PERMISSION_GRANTED);
    }

    @JavascriptInterface
    public void customQuitAppAfterConfirm(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(currentFragment.getContext(), R.style.CustomAlertDialogStyle);
        // A null or empty message falls back to a default question. Close finishes and removes the
        // task, while Cancel only lets the dialog dismiss itself.
        message = message == null || message.equals("") ? "Are you sure you want to close ?" : message;
        builder.setMessage(message);

        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity currentActivity = currentFragment.getActivity();
                if (currentActivity != null) {
                    currentActivity.finishAndRemoveTask();
                }
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#E84C3D"));
            }
        });
        alertDialog.show();
    }

    /**
     * Alias of startMeeting; both names are callable from JavaScript and give the same result.
     */
    @JavascriptInterface
    public boolean customStartMeeting(String web_meeting_json) {
        return startMeeting(web_meeting_json);
    }

    /**
     * Expects Base64 of UTF-8 JSON. For example, the Base64 form of {"id":"7"} decodes to an
     * object whose id becomes the Meeting id. Returns true once CustomZoomSdk.startMeeting
     * returns, and false when detached or when any step throws. The raw JSON is stored before the
     * Meeting is built, so a later failure leaves that data already set.
     */
    @JavascriptInterface
    public boolean startMeeting(String web_meeting_json) {
        FragmentActivity currentFragmentActivity = currentFragment.getActivity();

        if (currentFragmentActivity != null) {
            try {
                byte[] data = Base64.decode(web_meeting_json.getBytes("UTF-8"), Base64.DEFAULT);
                JSONObject json_object = new JSONObject(new String(data));
                CustomAppState.getInstance().setData(json_object);
                Meeting meeting = new Meeting(json_object);
                CustomAppState.getInstance().setMeeting(meeting);
                CustomFirebaseHelper.getInstance().setUserProperty(currentFragmentActivity, "CstTrJoinMeeting", "yes");
                CustomZoomSdk.getInstance().startMeeting(currentFragmentActivity, this, json_object, false);
                return true;
            } catch (Exception e) {
                // Routed through sendMessage, so the failure is both logged to Firebase and
                // toasted by receiveMessage.
                sendMessage("Cannot parse meeting details, please try again later or report.", CustomAppFragment.MessageType.ERROR);
                Log.e(e.getClass().getName(), String.format("%s: CustomWebAppInterface:startMeeting() - %s", e.getClass().getName(), e.getMessage()), e);
                return false;
            }
        }
        return false;
    }

    @Override
    public void receiveMessage(String message, CustomAppFragment.MessageType type) {
        FragmentActivity currentFragmentActivity = currentFragment.getActivity();
        if (currentFragmentActivity != null) {
            if (CustomAppFragment.checkIsTruthy(type) && type.equals(CustomAppFragment.MessageType.ERROR)) {
                Bundle data = new Bundle();
                data.putString("MessageType", type.name());
                if (CustomAppFragment.checkIsTruthy(message)) {
                    data.putString("Message", message);
                }
                CustomFirebaseHelper.getInstance().logEvent(currentFragmentActivity, "CstMessageError", data, true);
            }

            if (message != null && message.length() > 0) {
                Toast.makeText(currentFragmentActivity, type.equals(CustomAppFragment.MessageType.ERROR) && !message.contains("ERROR:") ? "ERROR: " + message : message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void allowInteraction() {
        //not implemented
    }

}
