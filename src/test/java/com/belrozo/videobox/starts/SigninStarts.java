/*
 * Saves screenshots of three sign-in related screens, each opened by the static show(...) its
 * callers use. The intent that show(...) produces is captured from the host activity or a
 * notification, built into a real activity and handed to Screens.save under a name. Native
 * graphics mode makes the layouts render real pixels.
 */
package com.belrozo.videobox.starts;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.fragment.reminder.AutoCallMeActivity;
import com.belrozo.videobox.fragment.reminder.ReminderModel;
import com.belrozo.videobox.login.ZmMFAMethodOptionActivity;
import com.belrozo.videobox.login.ZmPhoneEmailLoginActivity;
import com.belrozo.videobox.ptapp.PTAppProtos.MultiFactorAuth;
import com.belrozo.videobox.utils.meeting.MeetingUtils;
import com.dortaria.universal.starts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * Starts of the sign-in method picker, the phone/email sign-in host and the meeting reminder call
 * screen: each is opened by its own show(...) as its callers do; the screen is saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SigninStarts {

    /**
     * A plain activity brought to the resumed state, used only as the caller whose started intents
     * are recorded by its shadow.
     */
    private static ZMActivity host() {
        return Robolectric.buildActivity(ZMActivity.class).setup().get();
    }

    @Test
    public void mfaMethodOption() throws Exception {
        ZMActivity host = host();
        // Every factor is marked set and both a phone number and an email are supplied, so the
        // picker has each option to draw.
        ZmMFAMethodOptionActivity.show(host, 1, MultiFactorAuth.newBuilder().setAuthAppSet(true)
                .setRecoveryCodeSet(true).setSmsSet(true).setMfaPhoneNumber("+1 555 0100")
                .setEmailSet(true).setMfaEmail("ann@example.com").build());
        // The picker is started for a result, so its intent sits in the for-result queue rather
        // than the one getNextStartedActivity reads.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        Screens.save(Robolectric.buildActivity(ZmMFAMethodOptionActivity.class, started).setup().get(), "signin-mfa-method-option");
    }

    @Test
    public void phoneEmailLogin() throws Exception {
        ZMActivity host = host();
        Bundle custom = new Bundle();
        custom.putString("domain", "example.com");
        ZmPhoneEmailLoginActivity.show(host, 2, 1, "ann@example.com", custom);
        Intent started = shadowOf(host).getNextStartedActivity();
        Screens.save(Robolectric.buildActivity(ZmPhoneEmailLoginActivity.class, started).setup().get(), "signin-phone-email-login");
    }

    @Test
    public void autoCallMe() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The caller is registered under the same id the reminder model carries as its host, so
        // the screen can find that caller's name and avatar.
        MeetingUtils.addCaller("host-1", "Hana Host", "https://avatars.example/hana.png");
        // Here show(...) posts a notification rather than opening the screen; the test reaches the
        // activity through notification id 20 below.
        AutoCallMeActivity.show(app, new ReminderModel(81234567890L, "mid-1", "Weekly sync", "host-1",
                "hana@example.com", false, true));
        // The user taps the reminder notification.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The pending intent's saved intent is the one a tap would launch, so building the
        // activity from it follows the real path.
        Intent opened = shadowOf(shadowOf(notifications).getNotification(20).contentIntent).getSavedIntent();
        Screens.save(Robolectric.buildActivity(AutoCallMeActivity.class, opened).setup().get(), "signin-auto-call-me");
    }
}
