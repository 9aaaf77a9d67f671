/*
 * Holds session state for the custom screens in one lazily created shared instance: login fields,
 * domain, animation choice, current page, server data, a meeting and several flags. The
 * credential, domain and animation setters also write to default shared preferences, and loadState
 * reads those keys back. loadState also builds, once per instance, the device description sent
 * with requests. Server data is merged key by key in setData, and the getDataKeyValue accessors
 * read from it, either at the top level or from its nested "app" object.
 */
package com.dortaria.universal.custom;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.scottyab.rootbeer.RootBeer;
import com.dortaria.universal.Config;
import com.dortaria.universal.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAppState {
    /**
     * Empty strings until loadState or a setter replaces them; loading an absent key sets the
     * field to null.
     */
    private String username = "";
    private String password = "";
    private String domain = "";
    private boolean canShowAnimation = true;
    private CustomAppFragment.PageIdentifier pageIdentifier;
    private JSONObject data;
    /**
     * Stays null until the first populateRequestData call, which builds it once; later calls leave
     * the existing object untouched.
     */
    private JSONObject requestData = null;
    /**
     * The meeting and the three flags below live only in memory, and no method here stores them in
     * preferences.
     */
    private Meeting meeting;
    private boolean canJoinDirectMeeting = false;
    private boolean autoLoggedOut = false;
    private boolean blockedDueToAudioSourceType = false;

    private static CustomAppState customAppState;

    public static CustomAppState getInstance() {
        if(customAppState == null)
            customAppState = new CustomAppState();

        return customAppState;
    }

    /**
     * Order matters: stored values are applied first, then the request data is built, then the
     * page is set. Each setter is passed the activity, so every loaded value is written straight
     * back, with a missing value stored as "". For the animation flag, anything but "no" counts as
     * on: stored "no" gives false, while a missing key (null) gives true.
     */
    public void loadState(CustomAppFragment customAppFragment, CustomAppFragment.PageIdentifier pageIdentifier) {
        if(customAppState == null)
            customAppState = getInstance();

        customAppState.setUsername(loadKeyValue(customAppFragment.getActivity(), "custom_username"), customAppFragment.getActivity());
        customAppState.setPassword(loadKeyValue(customAppFragment.getActivity(), "custom_password"), customAppFragment.getActivity());
        customAppState.setDomain(loadKeyValue(customAppFragment.getActivity(), "custom_domain"), customAppFragment.getActivity());
        final String storedCanShowAnimation = loadKeyValue(customAppFragment.getActivity(), "custom_can_show_animation");
        customAppState.setCanShowAnimation(!"no".equals(storedCanShowAnimation), customAppFragment.getActivity());

        customAppState.populateRequestData(customAppFragment);

        customAppState.setPage(pageIdentifier);
    }

    /**
     * Avoids repeating the maker when the model already names it, compared case-insensitively:
     * manufacturer "acme" with model "X1" gives "Acme X1", while model "acme X1" gives "Acme X1"
     * without the prefix added again.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character changes and the rest is kept as is; null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Each field is added in its own try block, so a failure while reading one value is logged and
     * the remaining fields are still added.
     */
    private void populateRequestData(final CustomAppFragment customAppFragment) {
        if(this.requestData == null) {
            this.requestData = new JSONObject();

            try {
                this.requestData.put("uuid", Settings.Secure.getString(customAppFragment.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            } catch(Exception exception) {
                Log.e(exception.getClass().getName(), String.format("%s: CustomAppState:populateRequestData():uuid - %s", exception.getClass().getName(), exception.getMessage()), exception);
            }

            try {
                JSONObject uuid_info = new JSONObject();
                uuid_info.put("name", getDeviceName());
                uuid_info.put("manufacturer", Build.MANUFACTURER);
                uuid_info.put("brand", Build.BRAND);
                uuid_info.put("model", Build.MODEL);
                uuid_info.put("device", Build.DEVICE);
                uuid_info.put("hardware", Build.HARDWARE);
                uuid_info.put("product", Build.PRODUCT);
                uuid_info.put("sdk", Build.VERSION.SDK_INT);
                uuid_info.put("app_id", "com.m.magictvhd");
                uuid_info.put("app_version", 102);
                uuid_info.put("app_build", "releaseStreamingAPK");
                this.requestData.put("uuid_info", uuid_info);
            } catch(Exception exception) {
                Log.e(exception.getClass().getName(), String.format("%s: CustomAppState:populateRequestData():uuid_info - %s", exception.getClass().getName(), exception.getMessage()), exception);
            }

            try {
                this.requestData.put("programs", "");
            } catch(Exception exception) {
                Log.e(exception.getClass().getName(), String.format("%s: CustomAppState:populateRequestData():programs - %s", exception.getClass().getName(), exception.getMessage()), exception);
            }

            // A Handler built with no arguments binds to the calling thread's Looper, so this
            // method must run on a thread that has one, normally the main thread.
            final Handler handler = new Handler();

            // Root detection runs off the main thread; the result is stored back on the handler's thread
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the root check throws, the error is logged and "rooted" is never
                        // added. Until the posted task runs, readers of getRequestData see the
                        // object without that key.
                        final boolean rooted = new RootBeer(customAppFragment.getContext()).isRooted();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CustomAppState.this.requestData.put("rooted", rooted);
                                } catch(Exception exception) {
                                    Log.e(exception.getClass().getName(), String.format("%s: CustomAppState:populateRequestData():rooted:handler - %s", exception.getClass().getName(), exception.getMessage()), exception);
                                }
                            }
                        });
                    } catch (Exception exception) {
                        Log.e(exception.getClass().getName(), String.format("%s: CustomAppState:populateRequestData():rooted:rootbear - %s", exception.getClass().getName(), exception.getMessage()), exception);
                    }
                }
            });
        }
    }

    /**
     * A null value is ignored, so the previously stored string stays. apply() writes to disk
     * asynchronously, but later reads in this process already see the new value.
     */
    private void storeKeyValue(Activity activity, String key, String value) {
        if(value == null) return;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns null when the key has never been stored.
     */
    private String loadKeyValue(Activity activity, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        return sharedPref.getString(key, null);
    }

    public CustomAppFragment.PageIdentifier getPage() {
        return this.pageIdentifier;
    }

    public void setPage(CustomAppFragment.PageIdentifier pageIdentifier) {
        this.pageIdentifier = pageIdentifier;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * The field keeps null as given, while storage receives "" instead; resetStore relies on this
     * to blank the stored values.
     */
    public void setUsername(String username, Activity activity) {
        this.username = username;

        if(activity != null)
            storeKeyValue(activity, "custom_username", username == null ? "" : username);
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password, Activity activity) {
        this.password = password;

        if(activity != null)
            storeKeyValue(activity, "custom_password", password == null ? "" : password);
    }

    /**
     * Falls back to Config.DOMAIN_URL whenever CustomAppFragment.checkIsTruthy rejects the stored
     * domain.
     */
    public String getDomain() {
        if (CustomAppFragment.checkIsTruthy(this.domain))
            return this.domain;
        else
            return Config.DOMAIN_URL;
    }

    public void setDomain(String domain, Activity activity) {
        this.domain = domain;

        if(activity != null)
            storeKeyValue(activity, "custom_domain", domain == null ? "" : domain);
    }

    public boolean canShowAnimation() {
        return this.canShowAnimation;
    }

    /**
     * Storage records "yes" or "no", and a null argument is stored as "yes".
     */
    public void setCanShowAnimation(Boolean canShowAnimation, Activity activity) {
        this.canShowAnimation = canShowAnimation;

        if(activity != null)
            storeKeyValue(activity, "custom_can_show_animation", (canShowAnimation == null ? true : canShowAnimation) ? "yes" : "no");
    }

    public JSONObject getData() {
        return this.data;
    }

    public JSONObject getRequestData() {
        return this.requestData;
    }

    /**
     * With isApp set, the lookup moves into data.app; if that object is missing, optJSONObject
     * yields null and the default is returned. For data {"app":{"title":"T"}} and key "title",
     * isApp true gives "T", while isApp false gives defaultValue.
     */
    public String getDataKeyValueString(String key, String defaultValue, boolean isApp) {
        JSONObject tvAppData = this.getData();

        if(CustomAppFragment.checkIsTruthy(tvAppData) && isApp)
            tvAppData = tvAppData.optJSONObject("app");

        return CustomAppFragment.checkIsTruthy(tvAppData) ? tvAppData.optString(key, defaultValue) : defaultValue;
    }

    /**
     * Same lookup path as the string variant; org.json optInt also converts numeric strings, so
     * "5" gives 5, and non-numeric values give defaultValue.
     */
    public int getDataKeyValueInteger(String key, int defaultValue, boolean isApp) {
        JSONObject tvAppData = this.getData();

        if(CustomAppFragment.checkIsTruthy(tvAppData) && isApp)
            tvAppData = tvAppData.optJSONObject("app");

        return CustomAppFragment.checkIsTruthy(tvAppData) ? tvAppData.optInt(key, defaultValue) : defaultValue;
    }

    /**
     * Same lookup path; optBoolean also accepts the strings "true" and "false",
     * case-insensitively.
     */
    public boolean getDataKeyValueBoolean(String key, boolean defaultValue, boolean isApp) {
        JSONObject tvAppData = this.getData();

        if(CustomAppFragment.checkIsTruthy(tvAppData) && isApp)
            tvAppData = tvAppData.optJSONObject("app");

        return CustomAppFragment.checkIsTruthy(tvAppData) ? tvAppData.optBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * Returns null instead of a default when the data, the "app" object or the key is missing, or
     * when the value is not an object.
     */
    public JSONObject getDataKeyValueObject(String key, boolean isApp) {
        JSONObject tvAppData = this.getData();

        if(CustomAppFragment.checkIsTruthy(tvAppData) && isApp)
            tvAppData = tvAppData.optJSONObject("app");

        return CustomAppFragment.checkIsTruthy(tvAppData) ? tvAppData.optJSONObject(key) : null;
    }

    /**
     * The first call keeps the given object itself. Later calls do a shallow merge: each top-level
     * key overwrites the old one, and nested objects are replaced whole. For example,
     * {"a":1,"app":{"x":1}} merged with {"app":{"y":2}} becomes {"a":1,"app":{"y":2}}. Input
     * rejected by checkIsTruthy is ignored once data exists.
     */
    public void setData(JSONObject data) {
        if(this.data == null)
            this.data = data;
        else if(CustomAppFragment.checkIsTruthy(data)) {
            // Merge the new keys into the existing data
            Iterator<String> iterator = data.keys();

            while(iterator.hasNext()) {
                String key = iterator.next();

                try {
                    this.data.putOpt(key, data.get(key));
                } catch (JSONException exception) {
                    Log.e(exception.getClass().getName(), String.format("%s: CustomAppState:setData() - %s", exception.getClass().getName(), exception.getMessage()), exception);
                }
            }
        }
    }

    public Meeting getMeeting() {
        return this.meeting;
    }

    public void setMeeting(Meeting meeting) {
        this.meeting = meeting;
    }

    /**
     * Leaves the three fields null in memory and "" in storage; the animation choice, page, data
     * and flags are not touched.
     */
    public void resetStore(Activity activity) {
        this.setUsername(null, activity);
        this.setPassword(null, activity);
        this.setDomain(null, activity);
    }

    public boolean canJoinDirectMeeting() {
        return this.canJoinDirectMeeting;
    }

    public void setCanJoinDirectMeeting(boolean canJoinDirectMeeting) {
        this.canJoinDirectMeeting = canJoinDirectMeeting;
    }

    public boolean isAutoLoggedOut() {
        return this.autoLoggedOut;
    }

    public void setIsAutoLoggedOut(boolean autoLoggedOut) {
        this.autoLoggedOut = autoLoggedOut;
    }

    public boolean isBlockedDueToAudioSourceType() {
        return blockedDueToAudioSourceType;
    }

    public void setBlockedDueToAudioSourceType(boolean blockedDueToAudioSourceType) {
        this.blockedDueToAudioSourceType = blockedDueToAudioSourceType;
    }
}
