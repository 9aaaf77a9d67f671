/*
 * Builds a JSON text of device, app and locale settings that page script fetches through one
 * JavaScript-bridge method. A fixed list pairs each output key with a writer method.
 * getSystemParam runs every writer in list order against one shared JSONObject, logs the result
 * and returns its text. The context supplies theme, device type, language, time format and font
 * scale. The mutable controller field is read only by the isFromFirstPage writer, which falls back
 * to false when it is unset.
 */
package us.zoom.unifywebview.internal

import android.content.Context
import android.os.Build
import android.text.format.DateFormat
import android.webkit.JavascriptInterface
import org.json.JSONObject
import us.zoom.core.helper.ZmLogger
import us.zoom.libtools.utils.AppUtils
import us.zoom.libtools.utils.TimeZoneUtils
import us.zoom.libtools.utils.ZmDeviceUtils
import us.zoom.unifywebview.UnifyWebViewController
import us.zoom.unifywebview.UnifyWebViewUtils
import java.util.TimeZone

internal class UnifyWebViewSystemConfigInterfaceImpl(
    private val context: Context
) {

    // region Keys

    private val clientVersionKey = "clientVersion"
    private val buildNumberKey = "buildNumber"

    private val clientThemeKey = "clientTheme"
    private val deviceOsKey = "deviceOs"
    private val deviceTypeKey = "deviceType"

    private val globalLangKey = "globalLang"
    private val architectureKey = "architecture"
    private val is24TimeFormatKey = "is24TimeFormat"
    private val isFromFirstPageKey = "isFromFirstPage"
    private val osVersionKey = "osVersion"
    private val platformKey = "platform"
    private val systemFontSizeKey = "systemFontSize"
    private val timeZoneKey = "timeZone"
    private val timeZoneOffsetKey = "timeZoneOffset"
    private val webviewNameKey = "webviewName"
    private val webviewVersionKey = "webviewVersion"
    private val skinKey = "skin"

    // endregion

    var controller: UnifyWebViewController? = null

    /**
     * Each entry hands its key to its writer, so every value is stored under the name paired with
     * it here. A new setting needs both a key field and an entry in this list. This list must stay
     * declared after the key fields: property initializers run top to bottom, and a key declared
     * below this list would still be null when the list is built.
     */
    private val keyPairs = listOf(
        Pair(
            first = clientThemeKey,
            second = ::putClientTheme,
        ),
        Pair(
            first = clientVersionKey,
            second = ::putClientVersion,
        ),
        Pair(
            first = buildNumberKey,
            second = ::putBuildNumber,
        ),

        Pair(
            first = timeZoneOffsetKey,
            second = ::putTimeZoneOffset,
        ),
        Pair(
            first = deviceTypeKey,
            second = ::putDeviceType,
        ),
        Pair(
            first = globalLangKey,
            second = ::putGlobalLang,
        ),
        Pair(
            first = is24TimeFormatKey,
            second = ::putIs24TimeFormat,
        ),
        Pair(
            first = isFromFirstPageKey,
            second = ::putIsFromFirstPage,
        ),
        Pair(
            first = osVersionKey,
            second = ::putOsVersion,
        ),
        Pair(
            first = deviceOsKey,
            second = ::putDeviceOs,
        ),
        Pair(
            first = platformKey,
            second = ::putPlatform,
        ),
        Pair(
            first = architectureKey,
            second = ::putArchitecture,
        ),
        Pair(
            first = systemFontSizeKey,
            second = ::putSystemFontSize,
        ),
        Pair(
            first = timeZoneKey,
            second = ::putTimeZone,
        ),
        Pair(
            first = webviewNameKey,
            second = ::putWebviewName,
        ),
        Pair(
            first = webviewVersionKey,
            second = ::putWebviewVersion,
        ),
        Pair(
            first = skinKey,
            second = ::putUnused,
        ),
    )

    /**
     * The annotation exposes this method to page JavaScript. WebView runs such calls on its own
     * background thread, not the main thread, so every writer below runs off the UI thread.
     */
    @JavascriptInterface
    fun getSystemParam(): String {
        // A new object is built on each call, so every call reports the settings as they are at
        // that moment.
        val res = JSONObject()
        keyPairs.forEach {
            it.second.invoke(it.first, res)
        }
        ZmLogger.info(LOG_TAG, "getSystemParam, res=$res")
        return res.toString()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putBuildNumber(key: String, res: JSONObject) {
        res.put(key, AppUtils.getBuildNumber())
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putClientTheme(key: String, res: JSONObject) {
        // Stored as the string "dark" or "light", not as a boolean.
        val isDarkMode = UnifyWebViewUtils.isDarkMode(context)
        if (isDarkMode) {
            res.put(key, "dark")
        } else {
            res.put(key, "light")
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putClientVersion(key: String, res: JSONObject) {
        res.put(key, UnifyWebViewServiceImpl.getClientVersion())
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putDeviceOs(key: String, res: JSONObject) {
        res.put(key, "android")
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putDeviceType(key: String, res: JSONObject) {
        // Stored as "tablet" or "phone"; there is no third value.
        val isTablet = UnifyWebViewServiceImpl.isTablet(context)
        if (isTablet) {
            res.put(key, "tablet")
        } else {
            res.put(key, "phone")
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putGlobalLang(key: String, res: JSONObject) {
        res.put(key, UnifyWebViewUtils.getGlobalLanguage(context))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putIs24TimeFormat(key: String, res: JSONObject) {
        // This follows the user's system 12/24-hour setting for this context and is stored as a
        // JSON boolean.
        val is24Hour = DateFormat.is24HourFormat(context)
        res.put(key, is24Hour)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putIsFromFirstPage(key: String, res: JSONObject) {
        // If no controller is attached, or the call yields null, the value is false.
        res.put(key, controller?.isFromFirstPage() ?: false)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putOsVersion(key: String, res: JSONObject) {
        res.put(key, Build.VERSION.RELEASE)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putPlatform(key: String, res: JSONObject) {
        res.put(key, "android")
    }

    /**
     * This writer never calls put, so the "skin" key never appears in the returned JSON.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun putUnused(key: String, res: JSONObject) {
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putSystemFontSize(key: String, res: JSONObject) {
        // The font scale times a 16 base gives a size value. For example, a scale of 1.0 gives
        // 16.0 and a scale of 1.3 gives 20.8.
        res.put(key, context.resources.configuration.fontScale * 16)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putTimeZone(key: String, res: JSONObject) {
        // This is the ID of the current default zone, so it changes if the default zone changes
        // between calls.
        res.put(key, TimeZone.getDefault().id)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putTimeZoneOffset(key: String, res: JSONObject) {
        // The offset is worked out from the same default zone ID that putTimeZone reports.
        res.put(key, TimeZoneUtils.getTimeZoneOffset(TimeZone.getDefault().id))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putWebviewName(key: String, res: JSONObject) {
        val ua = AppUtils.getWebViewUserAgent()
        // The user-agent match is case-sensitive. A null user agent, or one without lowercase
        // "huawei", reports "chrome"; for example, a user agent containing only "HUAWEI" gives
        // "chrome".
        val name = if (ua?.contains("huawei") == true) {
            "huawei"
        } else {
            "chrome"
        }
        res.put(key, name)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putWebviewVersion(key: String, res: JSONObject) {
        res.put(key, AppUtils.getWebViewVersion())
    }

    @Suppress("UNUSED_PARAMETER")
    private fun putArchitecture(key: String, res: JSONObject) {
        res.put(key, ZmDeviceUtils.getPreferredCpuABI())
    }

    companion object {
        const val ANDROID_CONFIG_NAME = "android_config"
        private const val LOG_TAG = "WebViewSystemConfig"
    }

}
