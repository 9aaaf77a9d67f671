/*
 * Holds Team Chat's single chat-options object, created once when first needed and returned by
 * getInstance.
 */
package us.zoom.zimmsg.module

import us.zoom.zmsg.msgapp.model.ChatOptionBase

/** Team Chat's chat options. */
class ChatOption private constructor() : ChatOptionBase() {

    companion object {
        private val instance = ChatOption()

        @JvmStatic
        fun getInstance(): ChatOption = instance
    }
}
