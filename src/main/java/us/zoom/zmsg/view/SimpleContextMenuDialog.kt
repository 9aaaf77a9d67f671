/*
 * A dialog fragment set up through a Builder that keeps the menu adapter, a tap listener and an
 * optional title view. build attaches the builder to a new fragment, and onCreateDialog turns it
 * into an AlertDialog list. A tap passes a null view and the row position to the listener, then
 * dismisses the fragment. The builder is held only in memory, so a fragment recreated by the
 * system has none and dismisses itself.
 */
package us.zoom.zmsg.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import us.zoom.zphone.zpbx.ui.ContextMenuListAdapter

/** A list of menu rows with an optional title view; a tap hands the row position to the listener. */
class SimpleContextMenuDialog : DialogFragment() {
    companion object {
        private const val TAG = "SimpleContextMenuDialog"

        @JvmStatic
        fun builder(context: Context): Builder = Builder(context)
    }

    class Builder(private val context: Context) {
        private var adapter: ContextMenuListAdapter<*>? = null
        private var listener: ((View?, Int) -> Unit)? = null
        private var titleView: View? = null

        fun setMenuAdapter(adapter: ContextMenuListAdapter<*>, listener: (View?, Int) -> Unit): Builder {
            this.adapter = adapter
            this.listener = listener
            return this
        }

        fun setTitleView(view: View?): Builder {
            titleView = view
            return this
        }

        fun build(): SimpleContextMenuDialog {
            val dialog = SimpleContextMenuDialog()
            dialog.builder = this
            return dialog
        }

        internal fun create(fragment: SimpleContextMenuDialog): Dialog =
            AlertDialog.Builder(context)
                .setCustomTitle(titleView)
                .setAdapter(adapter) { _, which ->
                    listener?.invoke(null, which)
                    // Dismissal comes after the listener, so the listener runs while the dialog is
                    // still showing.
                    fragment.dismiss()
                }
                .create()
    }

    /**
     * Not saved with the fragment's state; only build sets it.
     */
    private var builder: Builder? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Recreated after a process restart there is nothing to show.
        val b = builder ?: return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
        return b.create(this)
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, TAG)
    }
}
