package us.zoom.android.navigation

/** A page shown in the navigation host; the host hides its top bar when the page asks. */
interface ZmNavigationPage {
    fun isTopBarHidden(): Boolean
}

/** Marks a fragment that is the content of a navigation tab. */
interface ZmNavigationTabContent
