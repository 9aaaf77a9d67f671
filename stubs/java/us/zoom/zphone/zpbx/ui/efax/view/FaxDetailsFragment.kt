// Stand-in for the fax details screen (another screen of the client): it opens for one fax and
// shows who it is from or to and its pages.
package us.zoom.zphone.zpbx.ui.efax.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import us.zoom.zphone.zpbx.server.CmmPBXFaxHistoryManager

class FaxDetailsFragment : DialogFragment() {
    companion object {
        const val TAG = "FaxDetailsFragment"
        private const val ARG_FAX_ID = "fax_id"

        @JvmStatic
        fun show(fragment: Fragment, faxId: String) {
            val details = FaxDetailsFragment()
            details.arguments = Bundle().apply { putString(ARG_FAX_ID, faxId) }
            details.show(fragment.parentFragmentManager, TAG)
        }
    }

    fun faxId(): String? = arguments?.getString(ARG_FAX_ID)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val fax = faxId()?.let { CmmPBXFaxHistoryManager.fax(it) }
        val peer = fax?.peerName ?: fax?.peerNumber ?: ""
        return AlertDialog.Builder(requireContext())
            .setTitle(if (fax?.incoming == true) "Fax from $peer" else "Fax to $peer")
            .setMessage("${fax?.pages ?: 0} page(s)")
            .create()
    }
}
