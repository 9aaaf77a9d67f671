/*
 * Shows a one-item dialog for ending the call whose id was passed to show. Choosing the item asks
 * CmmSIPCallManager to hang up with the user end type, and finishes the host activity only when
 * that call returns true. The negative button only dismisses the dialog.
 */
package us.zoom.zphone.zpsi.ui.mitel

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.videomeetings.R
import us.zoom.zphone.server.CmmSIPCallManager
import us.zoom.zphone.zpsi.ui.PSIEnhancedInCallActivity

/** The ways to end a Mitel call: end it, or keep talking. Ending it closes the in-call screen. */
class MitelEndCallContextMenuDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reading the id from the arguments lets it survive the dialog being recreated.
        val callId = requireArguments().getString(ARG_CALL_ID)
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.zm_mitel_end_call_menu_title)
            .setItems(arrayOf(getString(R.string.zm_mitel_end_call_item))) { _, _ ->
                if (callId != null &&
                    CmmSIPCallManager.getInstance().hangupCall(callId, PSIEnhancedInCallActivity.END_CALL_TYPE_USER)
                ) {
                    activity?.finish()
                }
            }
            .setNegativeButton(R.string.zm_mitel_end_call_cancel, null)
            .create()
    }

    companion object {
        private const val ARG_CALL_ID = "callId"
        private const val TAG = "MitelEndCallContextMenuDialog"

        fun show(activity: ZMActivity?, fragmentManager: FragmentManager, callId: String) {
            // No dialog is created for a missing or finishing activity.
            if (activity == null || activity.isFinishing) {
                return
            }
            val dialog = MitelEndCallContextMenuDialog()
            dialog.arguments = Bundle().apply { putString(ARG_CALL_ID, callId) }
            dialog.show(fragmentManager, TAG)
        }
    }
}
