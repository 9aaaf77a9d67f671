/*
 * Wraps the base UI's error layer for the search app page; title bar and progress bar visibility
 * come from the config's view settings, and the page is never immersive.
 */
package us.zoom.searchapp.fragment

import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.unite.logic.UniteConfig
import us.zoom.unite.logic.UniteUi
import us.zoom.videomeetings.R

/** The search app page's UI: the web content and an error view with retry. */
class ZmSearchAppUi(fragment: ZmSearchAppFragment, config: UniteConfig.Builder) : UniteUi(
    fragment,
    config.viewVisible.isTitleBarVisible,
    config.viewVisible.isProgressBarVisible,
    false,
) {

    /**
     * The error page shows the localized search app title and the given code, and its retry action
     * only calls onRetry.
     */
    fun showErrorView(errorCode: Int, onRetry: () -> Unit) {
        showErrorLayer(
            ZmHybridProtos.ShowErrorPageParam.newBuilder()
                .setTitle(mFragment.getString(R.string.zm_search_app_error_title))
                .setErrorCode(errorCode)
                .build(),
            { onRetry() },
        )
    }

    fun hideErrorView() {
        hideErrorLayer()
    }
}
