/*
 * Hosts the search web app in a fragment, with the title and progress bars hidden, and opens it
 * through the app session on navigation. Launch arguments fill the shared mainTab, subTab and
 * payload fields, and an open-app request goes to the internal sink. A 20-second main-thread
 * timeout then starts, and a successful onOpenAppResult cancels it; otherwise the error view
 * appears. Its retry hides the view and runs the same open path again. Intercepted JS messages can
 * request permissions or close the fragment, and the web client records tracker stages and reports
 * them when the page finishes.
 */
package us.zoom.searchapp.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import org.json.JSONObject
import us.zoom.apps.framework.internal.ZmAppLogic
import us.zoom.apps.framework.internal.ZmAppManager
import us.zoom.apps.framework.internal.sink.AppSink
import us.zoom.bridge.ServiceBridge
import us.zoom.business.common.BusinessModule
import us.zoom.business.utils.JsClientBuilder
import us.zoom.core.helper.ZmLogger
import us.zoom.hybrid.safeweb.ZmJsClient
import us.zoom.hybrid.safeweb.data.ZmJsRequest
import us.zoom.libtools.utils.SafeStringUtils
import us.zoom.module.api.telemetry.ISearchTelemetryService
import us.zoom.uicommon.fragment.ZMFragment
import us.zoom.uicommon.utils.ZmPermissionUIUtils
import us.zoom.unite.logic.UniteConfig
import us.zoom.unite.logic.UniteLogic
import us.zoom.unite.logic.UniteUi
import us.zoom.unite.wrapper.JsInterceptor
import us.zoom.unite.wrapper.UniteWebClient
import us.zoom.zapp.common.jni.OpenAppRequest
import us.zoom.zapp.protos.ZappProtos

class ZmSearchAppLogic(fragment: ZmSearchAppFragment) :
    ZmAppLogic<ZmSearchAppFragment>(
        fragment,
        ZmSearchAppUi(
            fragment,
            UniteConfig.Builder(fragment).setStyle(
                UniteConfig.Builder.Style()
            ).setViewVisible(
                UniteConfig.Builder.ViewVisible().setTitleBarVisible(false).setProgressBarVisible(false)
            )
        ),
    ) {

    /**
     * Overwritten on every openAppFromArguments call, including retries, and empty when the
     * argument is absent.
     */
    private var mainTab: String = ""
    private var subTab: String = ""
    private var payload: String = ""

    // Handler for timeout logic
    private var mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single runnable instance is kept so removeCallbacks in cancelTimeout can find and drop the
     * posted copy; it shows the error with code 0.
     */
    private val timeoutRunnable = Runnable {
        // Timeout reached, show error UI
        showOrHideErrorUI(true, 0)
    }

    override fun getNewWebClient(): UniteWebClient = SearchWebClient(this, mUi)

    override fun getTag(): String = TAG

    override fun getUniteName(): String = "SearchApp"

    /**
     * The sink adds the account's "zak" value to the extra params when one exists.
     */
    override fun createAppSink(): AppSink = ZakSinkParams(this)

    override fun createJsClient(): ZmJsClient {
        return JsClientBuilder.newBuilder().setWebViewWrapper(safeWebViewWrapper).setFragment(mAttachedFragment).build()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        // The non-null assertion throws if the superclass produced no view.
        val v = super.onCreateView(inflater, container, savedInstanceState)
        ZmSearchAppTracker.markStage("view_created")
        return v!!
    }

    /**
     * The superclass step runs first, then the app is opened from the fragment arguments.
     */
    override fun executeBusinessForNavigate() {
        super.executeBusinessForNavigate()
        openAppFromArguments()
    }

    private fun openAppFromArguments() {
        // Get launch parameters from Fragment arguments // 从 Fragment 参数获取启动数据
        mainTab = mAttachedFragment.arguments?.getString("key_open_from_main_tab") ?: ""
        subTab = mAttachedFragment.arguments?.getString("key_open_from_sub_tab") ?: ""
        // An empty or missing "key_payload" falls back to a JSON built from the tabs, e.g. mainTab
        // "chat" and subTab "" give {"currentTab":"chat","currentSubTab":""}.
        payload = if (SafeStringUtils.isEmptyOrNull(mAttachedFragment.arguments?.getString("key_payload"))) {
            // Default payload takes param
            buildPayload(mainTab, subTab)
        } else {
            mAttachedFragment.arguments?.getString("key_payload") ?: ""
        }

        // Trigger zoom-internal open app // 触发 zoom-internal 的打开 app 事件
        val jniCmd = ZmAppManager.getInstance().getAppSession(safeWebViewWrapper.safeWebViewId).getAppInfo(0).run {
            OpenAppRequest(
                this.appId, 0, 0, payload = this@ZmSearchAppLogic.payload
            )
        }
        // Without an internal sink the request is only logged and no timeout is started, so no
        // error view can appear from this attempt.
        getInternalAppSink()?.let { internalAppSink ->
            ZmAppManager.getInstance().getAppSession(safeWebViewWrapper.safeWebViewId).openApp(jniCmd, internalAppSink)
            cancelTimeout() // If the application has already been requested to be opened, cancel the previous timeout task and restart it
            startTimeout()
        } ?: ZmLogger.info(TAG, "internalAppSink == null")

    }


    private class ZakSinkParams(
        logic: ZmAppLogic<*>,
    ) : ZmAppLogic.DefaultAppSink(logic) {
        /**
         * Returns an empty map when the zak is null; otherwise the map's only entry is "zak".
         */
        override fun getExtraParams(): MutableMap<String, String> {
            return mutableMapOf<String, String>()
                .apply {
                    val zak = BusinessModule.getInstance().getAccountData().digitalSignageZak
                    zak?.let { put("zak", it) }
                }
        }
    }

    private class SearchWebClient(logic: UniteLogic<*>, ui: UniteUi) : UniteLogic.LogicWebClient(logic, ui) {
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            return super.shouldInterceptRequest(view, request)
        }

        /**
         * Forwards straight to the UI instead of calling the superclass, then marks the
         * "web_start" stage.
         */
        override fun onPageStart(view: WebView, url: String, favicon: Bitmap?) {
            mUi.onPageStart(view, url, favicon)
            ZmSearchAppTracker.markStage("web_start")
        }

        /**
         * The final stage is marked before report, and reset follows report so the next load
         * starts with fresh stages.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            ZmSearchAppTracker.markStage("web_finish")
            ZmSearchAppTracker.report()
            ZmSearchAppTracker.reset()
            ServiceBridge.getInstance().getService(ISearchTelemetryService::class.java)?.trackingPTSearchInteractV2(false)
        }

        /**
         * Returning false lets the WebView load every navigated URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return false
        }

    }

    /**
     * Any exception from malformed JSON or a missing field is caught and logged, and the request
     * is always passed on to the superclass afterwards.
     */
    override fun interceptSinkJs(request: ZmJsRequest): JsInterceptor.Result {
        ZmLogger.info(TAG, "interceptSinkJs,request msg:${request.msg},dataType:${request.dataType}," +
                "webViewId:${request.webViewId},appId:${request.appId},curUrl:${request.curUrl}")
        try {
            request.msg?.let { msg ->
                val jsonObj = JSONObject(msg)
                val apiName = if (jsonObj.has("apiName")) jsonObj.getString("apiName") else null
                if (apiName != null) {
                    when {
                        //handle ptt records permission
                        SafeStringUtils.isSameString(apiName, "zmPttConnectChannel") -> {
                            // Copying into a local val lets the type check smart-cast it to
                            // ZMFragment.
                            val fragment = fragment
                            if (fragment is ZMFragment) {
                                val permissions =
                                    ZmPermissionUIUtils.getMissingPermissions(fragment)
                                // Permissions are requested only when at least one is missing.
                                if (permissions.size != 0) {
                                    fragment.zm_requestPermissions(permissions, 77)
                                }
                            }
                        }

                        // Example message:
                        // {"apiName":"zmAppBridgePub","data":{"data":"{\"action\":\"DLAct_CloseSearchApp\"}"}}
                        // parses down to that action and closes the fragment.
                        SafeStringUtils.isSameString(apiName, "zmAppBridgePub") -> {
                            // "data" holds an object whose "data" field is a JSON string carrying the bridge action
                            val data = jsonObj.getJSONObject("data")
                            val dataStr = data.getString("data")
                            val dataObj = JSONObject(dataStr)
                            val action = dataObj.getString("action")
                            if (SafeStringUtils.isSameString(action, "DLAct_CloseSearchApp")) {
                                UniteConfig.ExitAction<ZmSearchAppFragment>(true).perform(mAttachedFragment)
                            }
                        }
                    }
                }

            }
        } catch (exception: Exception) {
            ZmLogger.error(TAG, "interceptSinkJs, parse json error")
        }
        return super.interceptSinkJs(request)
    }

    /**
     * A failure with errorCode 0 shows nothing here and leaves the timeout running, so the error
     * view appears when it fires. A nonzero error code shows the view at once.
     */
    override fun onOpenAppResult(result: ZappProtos.OpenAppResult) {
        super.onOpenAppResult(result)
        // The app opened, so the open timeout no longer applies.
        if (result.bSuccess) cancelTimeout()
        if (!result.bSuccess && result.errorCode != 0) {
            showOrHideErrorUI(!result.bSuccess, result.errorCode)
        }
    }

    /**
     * The isAdded check guards against the delayed timeout or a late result arriving after the
     * fragment detached. With a UI that is not ZmSearchAppUi, the call does nothing.
     */
    fun showOrHideErrorUI(
        isShow: Boolean, errorCode: Int
    ) {
        if (!mAttachedFragment.isAdded) {
            ZmLogger.warn(TAG, "Fragment not attached, skip show/hide error UI")
            return
        }
        (mUi as? ZmSearchAppUi)?.let { ui ->
            if (isShow){
                // The WebView is blanked and its cache and history are cleared before the error
                // view appears.
                getSafeWebView()?.apply {
                    loadUrl("about:blank")       // 加载空白页面
                    clearCache(true)      // 清除缓存
                    clearHistory()        // 清除历史记录
                }
                ui.showErrorView(errorCode) {
                    // Retry: hide the error view and open the app again
                    ui.hideErrorView()
                    openAppFromArguments()
                }
            } else {
                ui.hideErrorView()
            }
        }
    }

    /**
     * Both keys are always written, even when the tab strings are empty.
     */
    private fun buildPayload(currentTab: String, currentSubTab: String): String {
        return JSONObject().apply {
            put("currentTab", currentTab)
            put("currentSubTab", currentSubTab)
        }.toString()
    }

    /**
     * Each call posts another copy, so callers cancel first, as openAppFromArguments does, to keep
     * only one pending timeout.
     */
    fun startTimeout() {
        mainHandler.postDelayed(timeoutRunnable, UI_TIMEOUT_MS)
    }

    fun cancelTimeout() {
        mainHandler.removeCallbacks(timeoutRunnable)
    }

    companion object {
        private const val TAG = "ZmSearchAppLogic"
        /**
         * Timeout of 20 seconds, in milliseconds, for postDelayed.
         */
        private const val UI_TIMEOUT_MS = 20000L
    }
}
