/*
 * Builds a host view tree in code and opens PBXFaxHistoryFragment in a FrameLayout whose id is
 * generated. The chips, badge and Fax tab are wrapped in a ZmNavigationTab, which is added to the
 * activity-scoped ZmNavigationViewModel. showPage swaps in a new fragment synchronously and then
 * reads it to set up the floating button. The button's click handler uses page() to reach
 * whichever fragment is in the container at that moment.
 */
package us.zoom.zphone.zpbx.ui.efax.starts

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import us.zoom.android.navigation.ZmNavigationTab
import us.zoom.android.navigation.ZmNavigationViewModel
import us.zoom.prism.chip.tab.ZMPrismChipTabLayout
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.zphone.PbxFeatureUtils
import us.zoom.zphone.zpbx.ui.efax.PBXFaxHistoryFragment

/**
 * The host's part for the fax history page: a phone main screen with a top bar (chips), a page area,
 * a floating action button and a bottom "Fax" tab with its badge. Tapping the tab shows the page
 * (showPage); a tablet settings pane shows it with is_launch_from_settings (showPage(true)).
 */
class FaxTabHostActivity : ZMActivity() {
    /**
     * These lateinit fields are set only in onCreate, so reading them before the activity is set
     * up throws UninitializedPropertyAccessException.
     */
    lateinit var chips: ZMPrismChipTabLayout
    lateinit var badge: TextView
    lateinit var fab: Button
    lateinit var faxTab: TextView
    /**
     * The one id shared by the page container, showPage and page(); it is generated once per
     * activity instance.
     */
    private val containerId = View.generateViewId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The chips and badge start GONE, and no code in this activity makes them visible.
        chips = ZMPrismChipTabLayout(this).apply { visibility = View.GONE }
        fab = Button(this).apply {
            text = "+"
            visibility = View.GONE
            setOnClickListener { (page() as? PBXFaxHistoryFragment)?.onFloatingActionClicked() }
        }
        faxTab = TextView(this).apply {
            text = "Fax"
            textSize = 16f
            setPadding(40, 24, 12, 24)
            setOnClickListener { showPage(false) }
        }
        badge = TextView(this).apply {
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(224, 40, 40))
            setPadding(12, 2, 12, 2)
            visibility = View.GONE
        }
        val bottomBar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.rgb(240, 240, 245))
            addView(faxTab)
            addView(badge)
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(chips)
            // Height 0 with weight 1 gives the page area all the height left after the chips,
            // button and bottom bar.
            addView(FrameLayout(context).apply { id = containerId }, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            addView(fab, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { gravity = Gravity.END })
            addView(bottomBar, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
        setContentView(root)
        // The trailing lambda shows the Fax tab when PbxFeatureUtils.isFaxEnabled() is true and
        // hides it otherwise.
        val tab = ZmNavigationTab("Fax", ZmNavigationTab.TopBar(chips), ZmNavigationTab.Badge(badge)) {
            faxTab.visibility = if (PbxFeatureUtils.isFaxEnabled()) View.VISIBLE else View.GONE
        }
        // ViewModelProvider(this) scopes the view model to this activity, so the tab is registered
        // for as long as that store lives.
        ViewModelProvider(this)[ZmNavigationViewModel::class.java].addTab(tab)
    }

    fun page(): PBXFaxHistoryFragment? = supportFragmentManager.findFragmentById(containerId) as? PBXFaxHistoryFragment

    fun showPage(fromSettings: Boolean): PBXFaxHistoryFragment {
        val page = PBXFaxHistoryFragment()
        if (fromSettings) page.arguments = Bundle().apply { putBoolean(PBXFaxHistoryFragment.ARG_IS_LAUNCH_FROM_SETTINGS, true) }
        // commitNow runs the replace before returning, so the lines below query a fragment that is
        // already added; each call builds a new fragment and drops the one shown before.
        supportFragmentManager.beginTransaction().replace(containerId, page).commitNow()
        // The button's visibility and description are copied from the page once per showPage call,
        // and later changes in the page do not reach them through this code.
        fab.visibility = if (page.shouldShowFloatingActionButton()) View.VISIBLE else View.GONE
        fab.contentDescription = page.fabContentDescription()
        return page
    }
}
