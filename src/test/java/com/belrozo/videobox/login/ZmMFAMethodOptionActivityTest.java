/*
 * Robolectric tests of the sign-in screen for choosing another multi-factor method. shown() opens
 * it through show() from a host activity and checks it was started for a result with request code
 * 11002; each test then builds the screen from that intent. The tests check which method panels
 * show, the descriptions that name the phone number and email, that picking a panel finishes with
 * RESULT_OK and the chosen type, that state survives recreation, that back and cancel return no
 * result, and that the screen closes when the main board is not ready.
 */
package com.belrozo.videobox.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTAppProtos.MultiFactorAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import us.zoom.bridge.ServiceBridge;
import us.zoom.module.api.IMainService;
import us.zoom.module.api.MainServiceStandIn;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ZmMFAMethodOptionActivityTest {

    /** Calls show() from a host activity and hands back what it started, checking it is for a result. */
    private static Intent shown(int currentType, MultiFactorAuth auth) {
        ZMActivity host = Robolectric.buildActivity(ZMActivity.class).setup().get();
        ZmMFAMethodOptionActivity.show(host, currentType, auth);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(11002, started.requestCode);
        return started.intent;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * RESULT_CANCELED is also an activity's default result code, so this checks both that nothing
     * was set and that there is no result intent.
     */
    private static void assertFinishedWithoutResult(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void showsTheOtherEnabledMethodsAndReturnsTheChosenOne() {
        MultiFactorAuth auth = MultiFactorAuth.newBuilder().setAuthAppSet(true).setRecoveryCodeSet(true)
                .setSmsSet(true).setMfaPhoneNumber("+1 555 0100").setEmailSet(true).setMfaEmail("ann@example.com").build();
        // Although the auth app is set, its panel is gone when the current type is 1, while the
        // other set methods are still offered.
        Activity a = Robolectric.buildActivity(ZmMFAMethodOptionActivity.class, shown(1, auth)).setup().get();
        assertEquals(View.GONE, visibility(a, R.id.panelAuthApp));
        assertEquals(View.VISIBLE, visibility(a, R.id.panelRecovry));
        assertEquals("Send a verification code to +1 555 0100",
                ((TextView) a.findViewById(R.id.zm_signin_mfa_sms_desc)).getText().toString());
        assertEquals("Send a verification code to ann@example.com",
                ((TextView) a.findViewById(R.id.zm_signin_mfa_email_desc)).getText().toString());
        // Picking SMS returns 2 in mfa_current_type, the same value the next test passes as the
        // current SMS type.
        a.findViewById(R.id.panelSMS).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("mfa_current_type", 0));
    }

    @Test
    public void keepsItsStateOnRecreationAndBackOrCancelReturnNothing() {
        // SMS is the current method; email is set but has no address; the auth app is not set.
        MultiFactorAuth auth = MultiFactorAuth.newBuilder().setRecoveryCodeSet(true)
                .setSmsSet(true).setMfaPhoneNumber("+1 555 0100").setEmailSet(true).build();
        Intent intent = shown(2, auth);
        ActivityController<ZmMFAMethodOptionActivity> controller =
                Robolectric.buildActivity(ZmMFAMethodOptionActivity.class, intent).setup().recreate();
        Activity a = controller.get();
        assertEquals(View.GONE, visibility(a, R.id.panelAuthApp));
        assertEquals(View.GONE, visibility(a, R.id.panelSMS));
        assertEquals(View.GONE, visibility(a, R.id.panelEmail));
        assertEquals(View.VISIBLE, visibility(a, R.id.panelRecovry));
        a.onBackPressed();
        assertFinishedWithoutResult(a);

        // A fresh screen is built from the same intent, because the first one is already
        // finishing.
        a = Robolectric.buildActivity(ZmMFAMethodOptionActivity.class, intent).setup().get();
        a.findViewById(R.id.btnBack).performClick();
        assertFinishedWithoutResult(a);
    }

    @Test
    public void closesWhenTheMainBoardIsNotReady() {
        Intent intent = shown(1, MultiFactorAuth.newBuilder().setSmsSet(true).setMfaPhoneNumber("1").build());
        ((MainServiceStandIn) ServiceBridge.getInstance().getService(IMainService.class)).mainBoardInitialized = false;
        // A screen that finishes in onCreate is not resumed by the system.
        Activity a = Robolectric.buildActivity(ZmMFAMethodOptionActivity.class, intent).create().get();
        // Its content view was never set, so looking up a panel returns null.
        assertTrue(a.isFinishing());
        assertNull(a.findViewById(R.id.panelSMS));
    }
}
