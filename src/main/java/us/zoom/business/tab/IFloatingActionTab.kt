package us.zoom.business.tab

/** A tab page that supplies the host's floating action button. */
interface IFloatingActionTab {
    fun fabContentDescription(): String

    fun shouldShowFloatingActionButton(): Boolean

    fun onFloatingActionClicked()
}
