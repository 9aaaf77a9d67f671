package us.zoom.hybrid.safeweb.data

/** One message the page's script sent over the JS bridge, with where it came from. */
class ZmJsRequest(
    val msg: String?,
    val dataType: Int,
    val webViewId: String,
    val appId: String?,
    val curUrl: String?,
)
