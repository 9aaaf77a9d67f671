package us.zoom.unifywebview.internal

import android.content.Context
import us.zoom.libtools.utils.AppUtils

internal object UnifyWebViewServiceImpl {

    fun getClientVersion(): String = AppUtils.getVersionName()

    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
