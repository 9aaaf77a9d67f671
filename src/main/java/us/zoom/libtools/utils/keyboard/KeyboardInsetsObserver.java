/*
 * attach installs an insets listener on one view and keeps the last keyboard height. The listener
 * is told only when that height changes, and detach removes the insets listener from the view.
 */
package us.zoom.libtools.utils.keyboard;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Tells its listener when the keyboard shows, hides or changes height, from the insets a view gets. */
public class KeyboardInsetsObserver {

    public interface Listener {
        void onKeyboardChanged(@NonNull WindowInsetsCompat keyboardInsets);
    }

    @NonNull
    private final Listener listener;
    @Nullable
    private View view;
    /**
     * Starts at 0, so insets that arrive while the keyboard is hidden cause no call.
     */
    private int lastHeight;

    public KeyboardInsetsObserver(@NonNull Listener listener) {
        this.listener = listener;
    }

    public void attach(@NonNull View view) {
        this.view = view;
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            int height = KeyboardInsetsUtils.getKeyboardHeight(insets);
            if (height != lastHeight) {
                lastHeight = height;
                // The listener gets the whole insets, so it can read more than the computed
                // height.
                listener.onKeyboardChanged(insets);
            }
            // Passing the insets on keeps the view's default handling, so observing does not
            // consume them.
            return ViewCompat.onApplyWindowInsets(v, insets);
        });
    }

    public void detach() {
        if (view != null) {
            ViewCompat.setOnApplyWindowInsetsListener(view, null);
            view = null;
        }
    }
}
