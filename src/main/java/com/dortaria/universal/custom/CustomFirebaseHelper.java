/*
 * Sends analytics events, the user id and user properties to Firebase Analytics through one lazily
 * created shared instance. Every method does nothing unless Config.FIREBASE_ANALYTICS is set. Each
 * call fetches the FirebaseAnalytics instance for the given context instead of keeping one.
 */
package com.dortaria.universal.custom;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dortaria.universal.Config;

class CustomFirebaseHelper {
    private static CustomFirebaseHelper customFirebaseHelper;

    public static CustomFirebaseHelper getInstance() {
        if(customFirebaseHelper == null)
            customFirebaseHelper = new CustomFirebaseHelper();

        return customFirebaseHelper;
    }

    private CustomFirebaseHelper() { }

    /**
     * With includeDeviceInfo set, seven Custom* keys are written into the caller's bundle,
     * changing it in place, so the bundle must not be null. The SDK level is stored as text, for
     * example "30".
     */
    public void logEvent(Context context, String eventName, Bundle firebaseBundle, boolean includeDeviceInfo) {
        if(Config.FIREBASE_ANALYTICS) {
            if(includeDeviceInfo) {
                firebaseBundle.putString("CustomDeviceManufacturer", Build.MANUFACTURER);
                firebaseBundle.putString("CustomDeviceHardware", Build.HARDWARE);
                firebaseBundle.putString("CustomDeviceBrand", Build.BRAND);
                firebaseBundle.putString("CustomDeviceModel", Build.MODEL);
                firebaseBundle.putString("CustomDeviceDevice", Build.DEVICE);
                firebaseBundle.putString("CustomDeviceProduct", Build.PRODUCT);
                firebaseBundle.putString("CustomDeviceSDKInt", String.valueOf(Build.VERSION.SDK_INT));
            }

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent(eventName, firebaseBundle);
        }
    }

    /**
     * Uses the username directly as the analytics user id.
     */
    public void updateUser(Context context, String username) {
        if(Config.FIREBASE_ANALYTICS) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.setUserId(username);
        }
    }

    public void setUserProperty(Context context, String propertyName, String value) {
        if(Config.FIREBASE_ANALYTICS) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.setUserProperty(propertyName, value);
        }
    }
}
