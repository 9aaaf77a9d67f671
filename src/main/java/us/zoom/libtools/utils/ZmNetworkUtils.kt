/*
 * Answers false for a null context or a missing connectivity service; otherwise it reports whether
 * the active network is connected, not whether the internet is reachable.
 */
package us.zoom.libtools.utils

import android.content.Context
import android.net.ConnectivityManager

object ZmNetworkUtils {
    /** Whether the device has a connected network. */
    @JvmStatic
    fun hasDataNetwork(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
