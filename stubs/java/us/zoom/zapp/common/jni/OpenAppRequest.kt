// Stand-in for the request bean handed to the native zapp engine to open an embedded app.
package us.zoom.zapp.common.jni

class OpenAppRequest(
    val appId: String,
    val action: Int,
    val source: Int,
    val payload: String = "",
)
