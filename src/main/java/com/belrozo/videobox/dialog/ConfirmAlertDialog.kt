package com.belrozo.videobox.dialog

import android.app.AlertDialog
import android.content.Context
import us.zoom.uicommon.interfaces.SimpleConfirmDialogListener

/** A yes/no dialog; the positive button tells the listener. */
object ConfirmAlertDialog {
    fun show(
        context: Context,
        title: String,
        message: String,
        positive: String,
        negative: String,
        listener: SimpleConfirmDialogListener,
    ) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> listener.onPositiveClick() }
            .setNegativeButton(negative, null)
            .show()
    }
}
