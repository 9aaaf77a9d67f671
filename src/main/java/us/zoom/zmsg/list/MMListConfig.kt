package us.zoom.zmsg.list

import androidx.annotation.StringRes

/** How a message list presents itself: its title and the styles of its rows and empty view. */
class MMListConfig {

    @StringRes
    private var titleRes: Int = 0
    private var listStyle: Style = Normal()
    private var emptyStyle: Style = Normal()

    fun setTitleRes(@StringRes titleRes: Int) {
        this.titleRes = titleRes
    }

    @StringRes
    fun getTitleRes(): Int = titleRes

    fun setListStyle(style: Style) {
        listStyle = style
    }

    fun setEmptyStyle(style: Style) {
        emptyStyle = style
    }

    abstract class Style

    class Compact : Style()

    class Normal : Style()
}
