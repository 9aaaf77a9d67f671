/*
 * Models the rows of a popup menu: a header that carries only a title, and an item whose title is
 * fixed when it is built while its tag, description, icons and flags are set afterwards. The menu
 * reads the internal fields when it builds each row.
 */
package us.zoom.prism.menu

import us.zoom.prism.common.ZMPrismIcon

/** An entry of a [ZMPrismPopupMenu]: a section header or an item. */
abstract class ZMPrismMenuEntry

/**
 * Shown as a bold row that does not react to clicks.
 */
class ZMPrismMenuHeader(val title: String) : ZMPrismMenuEntry()

/** A menu item with a tag, an optional description and icons, and its options. */
class ZMPrismMenuItem(private val title: String) : ZMPrismMenuEntry() {
    /**
     * Defaults are not checkable, not checked, closing the menu on click, and enabled; the checked
     * icon shows only when both checkable and checked are set.
     */
    class Options {
        internal var canCheck = false
        internal var isOn = false
        internal var closes = true
        internal var active = true

        fun setCheckable(value: Boolean) {
            canCheck = value
        }

        fun setChecked(value: Boolean) {
            isOn = value
        }

        fun setCloseOnClick(value: Boolean) {
            closes = value
        }

        fun setEnabled(value: Boolean) {
            active = value
        }
    }

    /**
     * The menu never reads the tag; it is for the click listener, which receives the item itself.
     */
    private var tag: Any? = null
    private val options = Options()
    internal var desc: String? = null
    internal var iconValue: ZMPrismIcon? = null
    internal var checkedIconValue: ZMPrismIcon? = null

    fun setTag(value: Any?) {
        tag = value
    }

    fun tag(): Any? = tag

    fun title(): CharSequence = title

    fun setDescription(value: String?) {
        desc = value
    }

    fun setIcon(value: ZMPrismIcon) {
        iconValue = value
    }

    fun setCheckedIcon(value: ZMPrismIcon) {
        checkedIconValue = value
    }

    fun options(): Options = options
}
