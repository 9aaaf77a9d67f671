// Stand-in for the meeting SDK's conference context API (native engine): which conference
// instances are connected. Input: setConfConnected (the in-person API stand-in sets it when its
// conference becomes ready).
package us.zoom.component.sdk.meetingsdk.api.meeting

class ConfContextApi {
    private val connected = HashSet<ConfInstInfo>()

    fun setConfConnected(confInstInfo: ConfInstInfo, isConnected: Boolean) {
        if (isConnected) connected.add(confInstInfo) else connected.remove(confInstInfo)
    }

    fun isConfConnected(confInstInfo: ConfInstInfo): Boolean = confInstInfo in connected
}
