package us.zoom.zimmsg.mentions

import android.content.Context
import us.zoom.zimmsg.teamchat.comm.mlist.MListItem
import us.zoom.zmsg.fragment.comm.MMMessageListData
import us.zoom.zmsg.msgapp.MessengerInst
import us.zoom.zmsg.navigation.NavContext
import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger
import us.zoom.zmsg.view.mm.MessageItem

/** A message that mentions the user, as a row of the mention list. */
data class IMMentionItem(val message: MessageItem) : MListItem() {

    val sessionId: String? get() = message.sessionId

    val messageId: String? get() = message.messageId

    val isUnread: Boolean get() = message.isUnread

    override val viewType: Int get() = message.viewType

    companion object {

        /** The row for a message of the engine; null when the engine has no such message or it does not mention the user. */
        fun create(
            context: Context,
            messenger: ZoomMessenger,
            messageApp: MessengerInst,
            navigator: NavContext,
            sessionId: String,
            messageId: String,
        ): IMMentionItem? {
            if (messenger.getMessage(sessionId, messageId)?.isMentionMe() != true) {
                return null
            }
            return MMMessageListData.createMessage(
                mContext = context,
                messageApp = messageApp,
                navigator = navigator,
                sessionId = sessionId,
                messageId = messageId,
                allowProxy = false,
            ) { it }?.let { IMMentionItem(it) }
        }
    }
}
