// Stand-in for the apps module's push-to-talk service (another client module): sends push-to-talk events
// and results to the embedded web app. The stand-in implementation keeps what it was asked to send.
package us.zoom.module.api.zapp.internal

interface IZmZappInternalPtService {
    fun sendEventToWeb(type: Int, channelId: String?, status: Int, timeMs: Long, userId: String?, userName: String?)

    fun sendResultToWeb(jsCallId: String?, channelId: String?, message: String?, res: Int)
}

/** Keeps each message for the web app, "event channelId status userId" or "result jsCallId channelId res message". */
class ZmZappInternalPtServiceStub : IZmZappInternalPtService {
    val sent = mutableListOf<String>()

    override fun sendEventToWeb(type: Int, channelId: String?, status: Int, timeMs: Long, userId: String?, userName: String?) {
        sent.add("event $channelId $status $userId")
    }

    override fun sendResultToWeb(jsCallId: String?, channelId: String?, message: String?, res: Int) {
        sent.add("result $jsCallId $channelId $res $message")
    }
}
