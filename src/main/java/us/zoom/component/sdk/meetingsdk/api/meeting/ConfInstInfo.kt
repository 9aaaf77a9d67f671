package us.zoom.component.sdk.meetingsdk.api.meeting

/** Names one conference instance of the engine (its type and number). */
data class ConfInstInfo(
    val instType: Int,
    val confNumber: Long,
)
