package us.zoom.unifywebview

import android.content.Context
import us.zoom.uicommon.helper.ZmThemeHelper

object UnifyWebViewUtils {

    fun isDarkMode(context: Context): Boolean = ZmThemeHelper.isDarkMode(context)

    /** The language the app shows, as a BCP 47 tag. */
    fun getGlobalLanguage(context: Context): String = context.resources.configuration.locales[0].toLanguageTag()
}
