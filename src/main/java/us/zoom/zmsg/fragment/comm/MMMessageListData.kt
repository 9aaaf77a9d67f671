package us.zoom.zmsg.fragment.comm

import android.content.Context
import us.zoom.zmsg.msgapp.MessengerInst
import us.zoom.zmsg.navigation.NavContext
import us.zoom.zmsg.view.mm.MessageItem

/** Builds list rows from the engine's messages. */
object MMMessageListData {

    /**
     * The row for one message of the engine, passed through [transform]; null when the engine does not
     * know the message.
     */
    @Suppress("UNUSED_PARAMETER")
    fun createMessage(
        mContext: Context,
        messageApp: MessengerInst,
        navigator: NavContext,
        sessionId: String,
        messageId: String,
        allowProxy: Boolean,
        transform: (MessageItem) -> MessageItem?,
    ): MessageItem? {
        val message = messageApp.getZoomMessenger()?.getMessage(sessionId, messageId) ?: return null
        return transform(
            MessageItem(
                sessionId = sessionId,
                messageId = message.getMessageID(),
                messageTime = message.getServerSideTime(),
                fromJid = message.getSenderID(),
                senderName = message.getSenderName(),
                body = message.getBody(),
                isUnread = message.isUnread(),
            )
        )
    }
}
