// Stand-in for the fax editor (another screen of the client): it opens for a new fax or a draft,
// and saving keeps the fax in Drafts and hands back RESULT_OK with arg_refresh_list=true to the
// fragment that opened it.
package us.zoom.zphone.zpbx.ui.efax

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import us.zoom.zphone.zpbx.server.CmmPBXFaxHistoryManager

class PBXFaxCreateFragment : DialogFragment() {
    companion object {
        const val TAG = "PBXFaxCreateFragment"
        private const val ARG_DRAFT_ID = "draft_id"

        @JvmStatic
        @JvmOverloads
        fun show(fragment: Fragment, requestCode: Int, draftId: String? = null) {
            val editor = PBXFaxCreateFragment()
            editor.arguments = Bundle().apply { putString(ARG_DRAFT_ID, draftId) }
            @Suppress("DEPRECATION")
            editor.setTargetFragment(fragment, requestCode)
            editor.show(fragment.parentFragmentManager, TAG)
        }
    }

    private lateinit var number: EditText

    fun draftId(): String? = arguments?.getString(ARG_DRAFT_ID)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        number = EditText(requireContext())
        number.hint = "To fax number"
        return AlertDialog.Builder(requireContext())
            .setTitle(if (draftId() == null) "New fax" else "Edit draft ${draftId()}")
            .setView(number)
            .setPositiveButton("Save draft") { _, _ -> saveDraft(number.text.toString()) }
            .create()
    }

    /** Keeps the fax in Drafts (an edited draft is replaced) and tells the opener to show Drafts. */
    fun saveDraft(toNumber: String) {
        draftId()?.let { CmmPBXFaxHistoryManager.deleteDrafts(listOf(it)) }
        CmmPBXFaxHistoryManager.addDraft(toNumber)
        @Suppress("DEPRECATION")
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().putExtra("arg_refresh_list", true))
        dismissAllowingStateLoss()
    }
}
