package us.zoom.android.navigation

import android.view.View
import android.widget.TextView
import us.zoom.prism.chip.tab.ZMPrismChipTabLayout

/**
 * One tab of the navigation host: its top bar (which may hold chips), the badge on the tab button,
 * and a refresh the host runs when the page asks (for example after a feature change).
 */
class ZmNavigationTab(
    val name: String,
    private val topBar: TopBar,
    private val badge: Badge,
    private val onRefresh: (ZmNavigationTab) -> Unit = {},
) {
    class TopBar(private val chips: ZMPrismChipTabLayout?) {
        fun showChipTabs() {
            chips?.visibility = View.VISIBLE
        }

        fun chipTabLayout(): ZMPrismChipTabLayout? = chips
    }

    class Badge(private val view: TextView?) {
        fun setCount(count: Int) {
            view?.text = if (count > 0) count.toString() else ""
            view?.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }

    fun topBar(): TopBar = topBar

    fun badge(): Badge = badge

    fun refresh() {
        onRefresh(this)
    }
}
