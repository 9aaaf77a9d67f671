package us.zoom.zmsg.appbridge

/** Return codes of app-bridge results sent back to a page. */
object AppBridgeConstants {
    const val RETURN_CODE_SUCCESS = 0
    const val RETURN_CODE_FAILED = 1
    const val RETURN_CODE_INVALID_PARAM = 2
}
