/*
 * Checks both ends of launching the search container under Robolectric. The first test calls the
 * static show() from a plain ZMActivity host for each anim type. It then reads back the intent
 * started for result and the pending transition the host recorded. The second test builds the
 * container directly and checks whether create finishes it, depending on what is registered for
 * IMainService in the ServiceBridge singleton.
 */
package us.zoom.searchapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import us.zoom.bridge.ServiceBridge;
import us.zoom.module.api.IMainService;
import us.zoom.module.api.MainServiceStandIn;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ZmSearchAppContainerActivityTest {

    @Test
    public void showStartsTheContainerWithItsExtrasAndTheTransitionOfEachAnimType() {
        ZMActivity host = Robolectric.buildActivity(ZMActivity.class).setup().get();
        // Each row is {animType, expected enter anim, expected exit anim}, and animType 0 expects
        // slide-in-right with slide-out-left.
        int[][] cases = {{1, R.anim.zm_slide_in_bottom, R.anim.zm_fade_out}, {2, R.anim.zm_fade_in, R.anim.zm_fade_out},
                {3, R.anim.zm_enlarge_in, R.anim.zm_enlarge_out}, {0, R.anim.zm_slide_in_right, R.anim.zm_slide_out_left}};
        for (int[] c : cases) {
            Bundle args = new Bundle();
            args.putString("key_payload", "{}");
            ZmSearchAppContainerActivity.show(host, ZmSearchAppFragment.class.getName(), args, 9, c[0], true, 2);
            // getNextStartedActivityForResult takes the oldest recorded start off the host's list,
            // so each loop pass reads only the launch it just made.
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            Intent intent = started.intent;
            assertEquals(ZmSearchAppContainerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(9, started.requestCode);
            assertEquals(ZmSearchAppFragment.class.getName(), intent.getStringExtra("fragmentClass"));
            assertEquals("{}", intent.getBundleExtra("fragmentArguments").getString("key_payload"));
            assertTrue(intent.getBooleanExtra("layoutIgnoreKeyboard", false));
            assertEquals(c[0], intent.getIntExtra("animType", -1));
            assertEquals(2, intent.getIntExtra("context_session_type", -1));
            // The host's shadow keeps the last overridePendingTransition call, so these assertions
            // check that show() applies the animation pair for c[0] on the calling activity.
            assertEquals(c[1], shadowOf(host).getPendingTransitionEnterAnimationResourceId());
            assertEquals(c[2], shadowOf(host).getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void containerClosesUntilTheMainBoardIsReady() {
        MainServiceStandIn main = new MainServiceStandIn();
        ServiceBridge.getInstance().register(IMainService.class, main);
        Intent intent = new Intent().putExtra("fragmentClass", ZmSearchAppFragment.class.getName());
        // A registered IMainService whose mainBoardInitialized is still false makes the container
        // finish during create.
        assertTrue(Robolectric.buildActivity(ZmSearchAppContainerActivity.class, intent).create().get().isFinishing());

        // Registering null leaves no main service, which also finishes the container.
        ServiceBridge.getInstance().register(IMainService.class, null);
        assertTrue(Robolectric.buildActivity(ZmSearchAppContainerActivity.class, intent).create().get().isFinishing());

        main.mainBoardInitialized = true;
        ServiceBridge.getInstance().register(IMainService.class, main);
        // Only after the flag is set and the service is registered again does create leave the
        // container running.
        assertFalse(Robolectric.buildActivity(ZmSearchAppContainerActivity.class, intent).create().get().isFinishing());
    }
}
