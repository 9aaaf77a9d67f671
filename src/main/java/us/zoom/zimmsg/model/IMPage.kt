package us.zoom.zimmsg.model

/** Pages of Team Chat, as usage tracking names them. */
enum class IMPage {
    MENTION,
}
