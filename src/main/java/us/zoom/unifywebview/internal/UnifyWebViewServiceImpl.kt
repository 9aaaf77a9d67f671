/*
 * Reads the app's version name from the package manager and asks ZmDeviceUtils whether the device
 * is a tablet.
 */
package us.zoom.unifywebview.internal

import android.content.Context
import us.zoom.libtools.ZmBaseApplication
import us.zoom.libtools.utils.ZmDeviceUtils

internal object UnifyWebViewServiceImpl {

    /** The app's version name, "" when unknown. */
    fun getClientVersion(): String =
        ZmBaseApplication.getInstance()?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName } ?: ""

    fun isTablet(context: Context): Boolean = ZmDeviceUtils.isTabletNew(context)
}
