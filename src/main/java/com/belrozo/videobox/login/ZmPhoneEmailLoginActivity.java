/*
 * Hosts the phone/email login fragment in a full-screen activity that opens and closes with a
 * horizontal slide. show() puts the login parameters into the intent, and onCreate copies them
 * into the fragment's arguments. The fragment is added under its class name as tag, and
 * dismissWaitDialog uses that tag to find it again. When IMainService is missing or not
 * initialized, the activity finishes before any fragment is added.
 */
package com.belrozo.videobox.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.utils.ActivityTransitions;

import us.zoom.bridge.ServiceBridge;
import us.zoom.libtools.fragmentmanager.FragmentTransactionHelper;
import us.zoom.libtools.utils.ActivityCompatUtils;
import us.zoom.libtools.utils.ScreenUtils;
import us.zoom.libtools.utils.StatusBarUtils;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.module.api.IMainService;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.helper.ZmThemeHelper;
import us.zoom.videomeetings.R;

public class ZmPhoneEmailLoginActivity extends ZMActivity {

    /**
     * Extras are read back in onCreate under the same keys. REORDER_TO_FRONT brings an existing
     * instance forward instead of stacking a new one.
     */
    public static void show(ZMActivity activity, int snsType, int loginType, String loginAccount, Bundle loginCustomiedModel) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ZmPhoneEmailLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("login_sns_type", snsType);
        intent.putExtra("support_login_type", loginType);
        intent.putExtra("login_account", loginAccount);
        intent.putExtra("loginCustomiedModel", loginCustomiedModel);
        ActivityCompatUtils.startActivity(activity, intent);
        ActivityTransitions.setTransition(activity, R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.setTransition(this, R.anim.zm_slide_in_left, R.anim.zm_slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableFinishActivityByGesture(true);
        StatusBarUtils.setStatusBarStyle(this, !ScreenUtils.isLightTheme(), R.color.zm_white, ZmThemeHelper.isDarkMode(this));
        // Phones are locked to portrait, while tablets keep free rotation.
        if (!ZmDeviceUtils.isTabletNew(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        IMainService mainService = ServiceBridge.getInstance().getService(IMainService.class);
        if (mainService == null || !mainService.isMainBoardInitialized()) {
            finish();
            return;
        }

        Intent intent = getIntent();
        // Only on first creation: after recreation the fragment manager restores the fragment with
        // its arguments, and adding it again would create a second copy.
        if (savedInstanceState == null) {
            ZmPhoneEmailLoginFragment zmPhoneEmailLoginFragment = new ZmPhoneEmailLoginFragment();
            Bundle bundle = new Bundle();
            // Missing extras fall back to 102 for the sns type and -1 for the login type.
            bundle.putInt("login_sns_type", intent.getIntExtra("login_sns_type", 102));
            bundle.putInt("support_login_type", intent.getIntExtra("support_login_type", -1));
            bundle.putString("login_account", intent.getStringExtra("login_account"));
            bundle.putBundle("loginCustomiedModel", intent.getBundleExtra("loginCustomiedModel"));
            zmPhoneEmailLoginFragment.setArguments(bundle);
            new FragmentTransactionHelper(getSupportFragmentManager())
                                     .execute(fragmentTransaction -> {
                                         fragmentTransaction.setReorderingAllowed(true);
                                         // The class name is used as the tag so dismissWaitDialog
                                         // can look the fragment up later.
                                         fragmentTransaction.add(android.R.id.content, zmPhoneEmailLoginFragment, ZmPhoneEmailLoginFragment.class.getName());
                                     });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void dismissWaitDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(ZmPhoneEmailLoginFragment.class.getName());
        // The instanceof check also rejects a null result when no fragment with that tag has been
        // added.
        if (fragment instanceof ZmPhoneEmailLoginFragment) {
            ((ZmPhoneEmailLoginFragment) fragment).dismissWaiting();
        }
    }

}
