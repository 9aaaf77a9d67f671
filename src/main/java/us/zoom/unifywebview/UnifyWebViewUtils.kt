package us.zoom.unifywebview

import android.content.Context
import android.content.res.Configuration

object UnifyWebViewUtils {

    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** The language the app shows, as a BCP 47 tag. */
    fun getGlobalLanguage(context: Context): String = context.resources.configuration.locales[0].toLanguageTag()
}
