package us.zoom.zmsg.view.mm.message

import android.content.Context
import android.widget.LinearLayout
import us.zoom.zmsg.view.mm.MessageItem

/** A message row; a tap on it goes to the list's [OnMessageActionListener]. */
abstract class AbsMessageView(context: Context) : LinearLayout(context) {

    interface OnMessageActionListener {
        fun onMessageClick(message: MessageItem)
    }

    private var onMessageActionListener: OnMessageActionListener? = null

    protected var messageItem: MessageItem? = null
        private set

    init {
        setOnClickListener { messageItem?.let { onMessageActionListener?.onMessageClick(it) } }
    }

    fun setOnMessageActionListener(listener: OnMessageActionListener?) {
        onMessageActionListener = listener
    }

    open fun setMessageItem(item: MessageItem) {
        messageItem = item
    }
}
