// Stand-in for the PBX account's SMS option held by the native engine; a run may turn it off.
package us.zoom.zphone.zpbx.ui.sms.util

object PbxSmsUtils {
    var smsEnabled = true

    @JvmStatic
    fun isSmsEnabled(): Boolean = smsEnabled
}
