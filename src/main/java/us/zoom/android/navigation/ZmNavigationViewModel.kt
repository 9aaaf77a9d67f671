package us.zoom.android.navigation

import androidx.lifecycle.ViewModel

/** The navigation host's tabs, kept per activity; the host adds them, pages look theirs up by name. */
class ZmNavigationViewModel : ViewModel() {
    private val tabs = LinkedHashMap<String, ZmNavigationTab>()

    fun addTab(tab: ZmNavigationTab) {
        tabs[tab.name] = tab
    }

    fun findTab(name: String): ZmNavigationTab? = tabs[name]
}
