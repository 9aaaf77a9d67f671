package us.zoom.libtools.utils.keyboard;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

public class KeyboardInsetsUtils {

    /** How far the keyboard rises above the navigation bar; 0 when it is hidden. */
    public static int getKeyboardHeight(@NonNull WindowInsetsCompat insets) {
        int ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int navigationBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        return Math.max(0, ime - navigationBar);
    }
}
