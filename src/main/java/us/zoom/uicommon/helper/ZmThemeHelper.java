/*
 * Reports whether a context's current configuration is in night mode by masking the night bits out
 * of its UI mode.
 */
package us.zoom.uicommon.helper;

import android.content.Context;
import android.content.res.Configuration;

/** Theme state of a context. */
public final class ZmThemeHelper {
    private ZmThemeHelper() {
    }

    public static boolean isDarkMode(Context context) {
        // The mask keeps only the night bits, so other UI mode bits do not affect the result.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
