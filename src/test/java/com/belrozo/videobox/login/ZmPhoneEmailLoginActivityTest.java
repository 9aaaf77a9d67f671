/*
 * Robolectric tests for the phone/email sign-in screen. The first test starts it through its
 * static show(...) from a plain host activity and replays the started intent into a built
 * activity. It then checks the fragment arguments carried by the intent, that recreation keeps a
 * single sign-in fragment, and the slide transitions on opening and closing. The second test
 * starts it from a bare intent to check fallback argument values. It then sets the registered main
 * service's main board to not initialized and checks that creation finishes without adding the
 * fragment.
 */
package com.belrozo.videobox.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.zoom.bridge.ServiceBridge;
import us.zoom.module.api.IMainService;
import us.zoom.module.api.MainServiceStandIn;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ZmPhoneEmailLoginActivityTest {
    /**
     * The fragment is looked up by its class name used as tag, so these tests rely on the activity
     * adding it under exactly that tag.
     */
    private static final String TAG = ZmPhoneEmailLoginFragment.class.getName();

    @Test
    public void addsTheSignInFragmentWithTheExtrasOnceAndSlidesBackOnClose() {
        ZMActivity host = Robolectric.buildActivity(ZMActivity.class).setup().get();
        Bundle custom = new Bundle();
        custom.putString("domain", "example.com");
        // show(...) both starts the activity and sets the pending enter animation on the host,
        // which the next assertion reads back.
        ZmPhoneEmailLoginActivity.show(host, 2, 1, "ann@example.com", custom);
        assertEquals(R.anim.zm_slide_in_right, shadowOf(host).getPendingTransitionEnterAnimationResourceId());

        ActivityController<ZmPhoneEmailLoginActivity> controller =
                Robolectric.buildActivity(ZmPhoneEmailLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Bundle args = controller.get().getSupportFragmentManager().findFragmentByTag(TAG).requireArguments();
        assertEquals(2, args.getInt("login_sns_type"));
        assertEquals(1, args.getInt("support_login_type"));
        assertEquals("ann@example.com", args.getString("login_account"));
        assertEquals("example.com", args.getBundle("loginCustomiedModel").getString("domain"));

        // Recreation restores fragments from saved state; counting instances afterwards proves
        // onCreate does not add a second fragment on top of the restored one.
        controller.recreate();
        FragmentActivity activity = controller.get();
        int signInFragments = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            signInFragments += f instanceof ZmPhoneEmailLoginFragment ? 1 : 0;
        }
        assertEquals(1, signInFragments);

        // The closing slide pair is only pending after finish(), so the assertions must come after
        // this call.
        activity.finish();
        assertEquals(R.anim.zm_slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.zm_slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void missingExtrasFallBackAndAnUnreadyMainBoardCloses() {
        // The intent carries no extras at all, so every argument the fragment receives must come
        // from defaults in the activity.
        Intent bare = new Intent(Intent.ACTION_MAIN).setClassName("com.dortaria.universal", ZmPhoneEmailLoginActivity.class.getName());
        FragmentActivity activity = Robolectric.buildActivity(ZmPhoneEmailLoginActivity.class, bare).setup().get();
        Bundle args = activity.getSupportFragmentManager().findFragmentByTag(TAG).requireArguments();
        assertEquals(102, args.getInt("login_sns_type"));
        assertEquals(-1, args.getInt("support_login_type"));

        ((MainServiceStandIn) ServiceBridge.getInstance().getService(IMainService.class)).mainBoardInitialized = false;
        activity = Robolectric.buildActivity(ZmPhoneEmailLoginActivity.class, bare).create().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TAG));
    }
}
