/*
 * Lists the row operations a message list offers its fragment. The fragment's refreshMessage
 * builds a row with createMessageById and then hands it to updateMessage.
 */
package us.zoom.zmsg.fragment.comm.business

import com.belrozo.videobox.ptapp.ZMsgProtos
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage
import us.zoom.zmsg.view.mm.MessageItem

/** The operations a message list offers its fragment to keep its rows in step with the engine. */
interface ListBusiness {

    fun updateMessage(message: MessageItem, onlyUpdate: Boolean)

    fun replaceMessage(message: ZoomMessage): MessageItem?

    fun updateMessageById(sessionId: String, messageId: String, onlyUpdate: Boolean)

    /**
     * Returning null makes refreshMessage report false and skip the update.
     */
    fun createMessageById(sessionId: String, messageId: String): MessageItem?

    fun onSessionRemoved(sessionId: String)

    fun onSessionRemoved(sessionIds: List<String>)

    fun onMessageRemoved(sessionId: String, messageId: String)

    fun onMessageRemoved(fromJids: List<String>)

    fun findMessage(sessionId: String, messageId: String): MessageItem?

    fun getVisibleMessages(firstPos: Int, lastPos: Int): List<ZMsgProtos.ZVisibleMsgItem>
}
