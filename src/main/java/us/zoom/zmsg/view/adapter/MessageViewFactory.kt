package us.zoom.zmsg.view.adapter

import android.content.Context
import us.zoom.zmsg.msgapp.MessengerInst
import us.zoom.zmsg.navigation.NavContext
import us.zoom.zmsg.view.mm.MessageItem
import us.zoom.zmsg.view.mm.message.AbsMessageView
import us.zoom.zmsg.view.mm.message.MMMessageTextView

/** Makes the row view for a message view type; null for a type no row shows. */
object MessageViewFactory {

    @Suppress("UNUSED_PARAMETER")
    fun create(context: Context, viewType: Int, messageApp: MessengerInst, navigator: NavContext): AbsMessageView? =
        when (viewType) {
            MessageItem.VIEW_TYPE_TEXT -> MMMessageTextView(context)
            else -> null
        }
}
