package us.zoom.zmsg.navigation

/** Navigation of a chat module, handed to message lists and rows. */
interface NavContext {

    /** Opens the chat [sessionId], at [messageId] when given. */
    fun openChat(sessionId: String, messageId: String?)
}
