// Stand-in for the phone module's call reporter (telemetry sent to the cloud): keeps each report, which a run
// can read.
package us.zoom.zphone.zpbx

object ZpbxCallReporter {
    /** Reports, each "callId type success reason". */
    val reports = mutableListOf<String>()

    fun reportCallResult(callId: String, type: Int, success: Boolean, reason: String): Boolean =
        reports.add("$callId $type $success $reason")
}
