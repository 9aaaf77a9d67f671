/*
 * Shows a toast through the application context, so callers need no context of their own.
 */
package us.zoom.uicommon.widget

import android.widget.Toast
import us.zoom.libtools.ZmBaseApplication

/** Short messages over the current screen. */
object ZmToast {
    @JvmStatic
    @JvmOverloads
    fun show(message: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        // If there is no application context, nothing is shown and no error is raised.
        val context = ZmBaseApplication.getAppContext() ?: return
        Toast.makeText(context, message, duration).show()
    }
}
