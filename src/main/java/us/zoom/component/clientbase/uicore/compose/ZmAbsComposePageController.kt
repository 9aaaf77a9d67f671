package us.zoom.component.clientbase.uicore.compose

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * State holder behind a Compose page. The page calls onPrepare before it is first shown, onShow and
 * onHide as it comes and goes, and onDestroy once; work launched in the page and UI scopes (main
 * thread) ends with onDestroy.
 */
abstract class ZmAbsComposePageController {
    private val pageScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    abstract fun getAppContext(): Context

    fun getPageScope(): CoroutineScope = pageScope

    fun getUiScope(): CoroutineScope = uiScope

    open fun onPrepare() {}

    open fun onShow() {}

    open fun onHide() {}

    open fun onDestroy() {
        uiScope.cancel()
        pageScope.cancel()
    }
}
