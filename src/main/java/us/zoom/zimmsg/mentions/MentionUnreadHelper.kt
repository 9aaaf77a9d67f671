package us.zoom.zimmsg.mentions

import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger
import us.zoom.zmsg.view.mm.MessageItem

/** Keeps a mention row's unread mark in step with the engine. */
object MentionUnreadHelper {

    fun updateUnreadState(messenger: ZoomMessenger, message: MessageItem) {
        message.isUnread = messenger.getMessage(message.sessionId, message.messageId)?.isUnread() ?: false
    }
}
