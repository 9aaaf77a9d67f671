package us.zoom.prism.dialog

import android.app.AlertDialog
import android.content.Context

/** Design-system dialog builder, shown as the framework AlertDialog. */
class ZMPrismDialogBuilder(context: Context) : AlertDialog.Builder(context)
