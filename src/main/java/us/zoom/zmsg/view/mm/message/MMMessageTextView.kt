package us.zoom.zmsg.view.mm.message

import android.content.Context
import android.graphics.Typeface
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import us.zoom.videomeetings.R
import us.zoom.zmsg.view.mm.MessageItem

/** Plain text message row: sender, time, text and an unread mark. */
class MMMessageTextView(context: Context) : AbsMessageView(context) {

    private val sender: TextView
    private val time: TextView
    private val body: TextView
    private val unreadMark: View

    init {
        orientation = VERTICAL
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.zm_mm_message_text_item, this, true)
        sender = findViewById<TextView>(R.id.zm_mm_message_sender)
        time = findViewById<TextView>(R.id.zm_mm_message_time)
        body = findViewById<TextView>(R.id.zm_mm_message_body)
        unreadMark = findViewById<View>(R.id.zm_mm_message_unread)
    }

    override fun setMessageItem(item: MessageItem) {
        super.setMessageItem(item)
        sender.text = item.senderName ?: item.fromJid
        sender.setTypeface(null, if (item.isUnread) Typeface.BOLD else Typeface.NORMAL)
        time.text = DateFormat.getTimeFormat(context).format(Date(item.messageTime))
        body.text = item.body ?: context.getString(R.string.zm_mm_msg_e2e_undecrypted)
        unreadMark.visibility = if (item.isUnread) View.VISIBLE else View.GONE
    }
}
