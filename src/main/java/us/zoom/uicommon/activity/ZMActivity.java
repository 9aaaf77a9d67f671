package us.zoom.uicommon.activity;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;

/**
 * Base activity of the client. Keeps track of the activity in front (the one resumed last).
 */
public class ZMActivity extends FragmentActivity {
    @Nullable
    private static WeakReference<ZMActivity> sFrontActivity;

    private boolean mFinishByGestureDisabled;

    /** The activity resumed last that is not yet destroyed, or null. */
    @Nullable
    public static ZMActivity getFrontActivity() {
        ZMActivity activity = sFrontActivity == null ? null : sFrontActivity.get();
        return activity == null || activity.isDestroyed() ? null : activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sFrontActivity = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sFrontActivity != null && sFrontActivity.get() == this) {
            sFrontActivity = null;
        }
    }

    /** Started (visible) and not finishing. */
    public boolean isActive() {
        return !isFinishing() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /** Whether a swipe gesture may finish the screen; screens that must be answered disable it. */
    public void disableFinishActivityByGesture(boolean disable) {
        mFinishByGestureDisabled = disable;
    }

    public void zm_requestPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
