/*
 * Starts an activity that hosts the fragment named by class. The class name, the fragment
 * arguments, the keyboard flag, the animation type and an optional session type are passed as
 * intent extras. The activity is started for a result, and then the enter transition is chosen
 * from the animation type. On creation the activity finishes itself when the main service is
 * missing or reports that the main board is not initialized.
 */
package us.zoom.searchapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.utils.ActivityTransitionUtils;

import us.zoom.bridge.ServiceBridge;
import us.zoom.libtools.utils.ActivityCompatUtils;
import us.zoom.module.api.IMainService;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class ZmSearchAppContainerActivity  extends SimpleActivity {

    public static void show(
            ZMActivity zmActivity,
            String fragmentClassName,
            Bundle args,
            int requestCode,
            int animType,
            boolean layoutIgnoreKeyboard,
            int contextSessionType) {
        // Calls the full overload with the session type moved forward and -1 as the last argument.
        show(zmActivity, contextSessionType, fragmentClassName, args, requestCode, animType, layoutIgnoreKeyboard, -1 );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMainService mainService = ServiceBridge.getInstance().getService(IMainService.class);
        //检查主页面数据是否已经初始化
        if (mainService == null || !mainService.isMainBoardInitialized()) {
            // finish is called after super.onCreate has already run, so the base activity setup
            // still happens before the activity closes.
            finish();
        }
    }

    public static void show(Activity activity, int contextSessionType, String fragmentClass, Bundle args, int requestCode, int animType, boolean layoutIgnoreKeyboard, int resId) {
        Intent intent = new Intent(activity, ZmSearchAppContainerActivity.class);
        intent.putExtra("fragmentClass", fragmentClass);
        intent.putExtra("fragmentArguments", args);
        intent.putExtra("layoutIgnoreKeyboard", layoutIgnoreKeyboard);
        intent.putExtra("animType", animType);
        // A value of -1 means the extra is left out, so the receiver sees it as absent, not as -1.
        if (contextSessionType != -1) {
            intent.putExtra("context_session_type", contextSessionType);
        }

        ActivityCompatUtils.startActivityForResult(activity, intent, requestCode);
        // The transition must follow the start call to apply to this launch. Type 1 slides in from
        // the bottom, 2 fades, and 3 enlarges; any other value slides in from the right.
        switch (animType) {
            case 1:
                ActivityTransitionUtils.overridePendingTransition(activity, R.anim.zm_slide_in_bottom, R.anim.zm_fade_out);
                return;
            case 2:
                ActivityTransitionUtils.overridePendingTransition(activity, R.anim.zm_fade_in, R.anim.zm_fade_out);
                return;
            case 3:
                ActivityTransitionUtils.overridePendingTransition(activity, R.anim.zm_enlarge_in, R.anim.zm_enlarge_out);
                return;
            default:
                ActivityTransitionUtils.overridePendingTransition(activity, R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
        }
    }
}
