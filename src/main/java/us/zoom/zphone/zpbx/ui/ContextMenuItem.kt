package us.zoom.zphone.zpbx.ui

/** An entry of a context menu: its label and the action code it stands for. */
open class ContextMenuItem(val label: String, val action: Int) {
    override fun toString(): String = label
}
