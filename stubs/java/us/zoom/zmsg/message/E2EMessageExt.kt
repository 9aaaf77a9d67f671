// Stand-in for the E2E message check of the client's encryption module (not in this project): asks the
// messenger whether the message is end-to-end encrypted.
package us.zoom.zmsg.message

import us.zoom.zimmsg.module.MessengerInstImpl
import us.zoom.zmsg.view.mm.MessageItem

fun MessageItem.isE2EMessage(): Boolean =
    MessengerInstImpl.getInstance().zoomMessenger?.getMessage(sessionId, messageId)?.isE2EMessage() == true
