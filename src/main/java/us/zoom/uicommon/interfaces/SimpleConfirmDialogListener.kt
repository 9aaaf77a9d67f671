package us.zoom.uicommon.interfaces

/** Listener of a confirm dialog; override what you need. */
open class SimpleConfirmDialogListener {
    open fun onPositiveClick() {}
}
