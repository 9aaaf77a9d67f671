package us.zoom.zphone.zpbx.ui

/** A call the page should place: resultCode 0 means go ahead. */
class CallRequest(
    private val resultCode: Int,
    private val phoneNumber: String?,
    private val displayName: String?,
    private val peerLocation: String?,
) {
    fun resultCode(): Int = resultCode

    fun phoneNumber(): String? = phoneNumber

    fun displayName(): String? = displayName

    fun peerLocation(): String? = peerLocation
}
