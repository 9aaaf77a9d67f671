/*
 * Copies plain text to the system clipboard, replacing the current clip with one that has no
 * label. A null context or null text does nothing.
 */
package us.zoom.libtools.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ZmMimeTypeUtils {
    /** Puts plain text on the clipboard. */
    @JvmStatic
    fun copyText(context: Context?, text: String?) {
        if (context == null || text == null) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
