package us.zoom.zmsg.view.mm

/** One chat message as a list row shows it. [body] is null while an E2E message cannot be decrypted. */
data class MessageItem(
    val sessionId: String,
    val messageId: String?,
    val messageTime: Long,
    val fromJid: String?,
    val senderName: String?,
    val body: String?,
    var isUnread: Boolean,
) {
    val viewType: Int get() = VIEW_TYPE_TEXT

    companion object {
        const val VIEW_TYPE_TEXT = 1
    }
}
