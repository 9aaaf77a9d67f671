package us.zoom.unifywebview

import android.webkit.WebView
import us.zoom.unifywebview.internal.UnifyWebViewSystemConfigInterfaceImpl

/**
 * Puts a web view under the UnifyWebView component: its pages can read the device and app settings
 * through window.android_config.getSystemParam(). [fromFirstPage] tells whether the page was opened
 * from the app's first page.
 */
class UnifyWebViewController(webView: WebView, private val fromFirstPage: Boolean) {

    init {
        val systemConfig = UnifyWebViewSystemConfigInterfaceImpl(webView.context)
        systemConfig.controller = this
        webView.addJavascriptInterface(systemConfig, UnifyWebViewSystemConfigInterfaceImpl.ANDROID_CONFIG_NAME)
    }

    fun isFromFirstPage(): Boolean = fromFirstPage
}
