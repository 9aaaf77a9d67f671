package us.zoom.zphone.zpbx.ui.efax

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.zphone.server.CmmSIPCallManager
import us.zoom.zphone.zpbx.server.CmmPBXFaxHistoryManager

/** Helpers of the fax history screen over the engine: the user's fax lines, calls, fax files. */
object FaxHistoryHelper {
    private var lines: List<CmmPBXFaxHistoryManager.Line>? = null

    /** Drops the cached lines; the next [lines] reads them from the engine again. */
    fun clear() {
        lines = null
    }

    /** A row whose fax is still being sent cannot be selected or acted on. */
    fun isProcessing(item: FaxHistoryItem?): Boolean = item is FaxRecordItem && item.isSending

    fun lines(): List<CmmPBXFaxHistoryManager.Line>? = lines ?: CmmPBXFaxHistoryManager.lines().also { lines = it }

    /** Opens a fax file (a path or URI) in a viewer. */
    fun openFax(activity: ZMActivity, fragmentManager: FragmentManager, content: String) {
        if (fragmentManager.isStateSaved) return
        val uri = if (content.contains("://")) Uri.parse(content) else Uri.parse("file://$content")
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf"))
    }

    fun callNumber(number: String, displayName: String?, peerLocation: String?) {
        CmmSIPCallManager.getInstance().callNumber(number, displayName, peerLocation)
    }
}
