package us.zoom.zimmsg.teamchat.mention

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.videobox.ptapp.ZMsgProtos
import kotlin.math.abs
import us.zoom.core.helper.AppContextProvider
import us.zoom.core.helper.ZmLogger
import us.zoom.libtools.utils.SafeStringUtils
import us.zoom.uicommon.utils.TimeFormatUtils
import us.zoom.uicommon.widget.recyclerview.ZMAsyncListDiffer
import us.zoom.zimmsg.mentions.IMMentionItem
import us.zoom.zimmsg.mentions.MentionUnreadHelper
import us.zoom.zimmsg.module.MessengerInstImpl
import us.zoom.zimmsg.teamchat.comm.mlist.DateItem
import us.zoom.zimmsg.teamchat.comm.mlist.DateViewHolder
import us.zoom.zimmsg.teamchat.comm.mlist.EmptyViewHolder
import us.zoom.zimmsg.teamchat.comm.mlist.MListItem
import us.zoom.zimmsg.teamchat.comm.mlist.MListViewHolder
import us.zoom.zimmsg.utils.ZimMsgUtils
import us.zoom.zmsg.fragment.comm.MMMessageListData
import us.zoom.zmsg.fragment.comm.business.ListBusiness
import us.zoom.zmsg.message.isE2EMessage
import us.zoom.zmsg.msgapp.MessengerInst
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage
import us.zoom.zmsg.util.ListFileStatusHelper
import us.zoom.zmsg.view.adapter.MessageViewFactory
import us.zoom.zmsg.view.mm.MessageItem
import us.zoom.zmsg.view.mm.message.AbsMessageView

class IMMentionsListAdapter(
    private val actionCallback: AbsMessageView.OnMessageActionListener,
) : RecyclerView.Adapter<MListViewHolder<out MListItem>>(), ListBusiness, ListFileStatusHelper.Callback {

    private val context = ZimMsgUtils.context()
    private val messageApp: MessengerInst = ZimMsgUtils.messageApp()
    private val navigator = ZimMsgUtils.navigator()

    private var filterUnread = false

    private val asyncListDiffer = ZMAsyncListDiffer<MListItem>(this, ItemDiffCallback())

    private class MentionTimeComparator : Comparator<IMMentionItem> {
        override fun compare(o1: IMMentionItem, o2: IMMentionItem): Int {
            return o1.message.messageTime.compareTo(o2.message.messageTime)
        }
    }

    fun setFilterUnread(value: Boolean): Boolean  {
        if (filterUnread != value) {
            filterUnread = value
            return true
        }
        return false
    }

    fun updateUnreadState(sessionIds: List<String>? = null) {
        val zoomMessenger = MessengerInstImpl.getInstance().zoomMessenger ?: return
        val sessionIdSet = sessionIds?.toSet()
        val needCheckUnread: (IMMentionItem) -> Boolean = { mention ->
            val sessionId = mention.message.sessionId
            sessionIdSet?.contains(sessionId) ?: true
        }
        if (filterUnread) {
            val mentions = getMentionItems()
            mentions.forEach { mention ->
                if (needCheckUnread(mention)) {
                    MentionUnreadHelper.updateUnreadState(zoomMessenger, mention.message)
                }
            }
            setMentions(mentions, false)
        } else {
            asyncListDiffer.submitListWithLock(
                submitListLockCallback = { item -> item is IMMentionItem && needCheckUnread(item) },
                commitCallback = { item ->
                    MentionUnreadHelper.updateUnreadState(zoomMessenger, (item as IMMentionItem).message)
                },
            )
        }
    }

    fun updateE2EMessages() {
        ZmLogger.debug(TAG, "updateE2EMessage")
        val mentionItems = getMentionItems()
        val e2eMentionItems = mentionItems
            .filter { it.message.isE2EMessage() }
            .mapNotNull {
                createMentionItem(it.sessionId, it.messageId)
            }
        setMentions(e2eMentionItems)
    }

    fun hasMentions() = asyncListDiffer.currentList.isNotEmpty()

    fun isListEmpty() = asyncListDiffer.currentList.isEmpty()

    override fun getItemCount(): Int = asyncListDiffer.currentList.size

    override fun getItemViewType(position: Int): Int {
        return asyncListDiffer.currentList.get(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MListViewHolder<out MListItem> {
        return when (viewType) {
            -1 -> EmptyViewHolder(parent)
            MListItem.VIEW_TYPE_DATE -> DateViewHolder(parent)
            else -> {
                val itemView = MessageViewFactory.create(parent.context, viewType, messageApp, navigator)
                    ?: throw IllegalStateException("Do not support message type $viewType")
                itemView.setOnMessageActionListener(actionCallback)
                MentionViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: MListViewHolder<out MListItem>, position: Int) {
        when (val item = asyncListDiffer.currentList[position]) {
            is IMMentionItem -> (holder as MentionViewHolder).bind(item)
            is DateItem -> (holder as DateViewHolder).bind(item)
            else -> Unit
        }
    }

    fun getMentionMessages(): List<MessageItem> {
        return getMentionItems()
            .map {
                it.message
            }
    }

    fun getMentionItems(): List<IMMentionItem> {
        return asyncListDiffer.currentList
            .filterIsInstance<IMMentionItem>()
    }

    fun setMentions(
        list: List<IMMentionItem>,
        loadMore: Boolean = true,
        commitCallback: Runnable? = null,
    ) {
        val mergedList = if (loadMore) list + getMentionItems() else list
        commitMentions(mergedList.distinctBy { it.messageId }.toMutableList(), commitCallback)
    }

    private fun createMentionItem(sessionId: String?, messageId: String?): IMMentionItem? {
        sessionId ?: return null
        messageId ?: return null
        val messenger = ZimMsgUtils.messenger() ?: return null
        return IMMentionItem.create(
            ZimMsgUtils.context(),
            messenger,
            MessengerInstImpl.getInstance(),
            ZimMsgUtils.navigator(),
            sessionId,
            messageId
        )
    }

    fun removeMentions(predicate: (IMMentionItem) -> Boolean) {
        val mutableList = getMentionItems().toMutableList()
        if (mutableList.removeIf { predicate(it) }) {
            commitMentions(mutableList)
        }
    }

    fun clearMentions() {
        asyncListDiffer.clear()
    }

    private fun commitMentions(newList: MutableList<IMMentionItem>, commitCallback: Runnable? = null) {
        if (filterUnread) {
            newList.removeIf { !it.isUnread }
        }
        if (newList.size > 1) {
            newList.sortWith(MentionTimeComparator())
        }
        val newItems = buildList<MListItem> {
            val ctx = AppContextProvider.getContext()
            // Insert a date header before the first mention of today, of yesterday and of every other day.
            var today = false
            var yesterday = false
            for (i in newList.indices) {
                val mention = newList[i]
                val messageTimestamp = mention.message.messageTime
                val dateTitle = TimeFormatUtils.formatStyleV3(ctx, messageTimestamp)
                val dateItem = DateItem(dateTitle)
                if (TimeFormatUtils.isToday(messageTimestamp) && !today) {
                    add(dateItem)
                    today = true
                } else if (TimeFormatUtils.isYesterday(messageTimestamp) && !yesterday) {
                    add(dateItem)
                    yesterday = true
                } else if (i != 0) {
                    val previous = newList[i - 1]
                    if (abs(
                            TimeFormatUtils.daysBetween(
                                previous.message.messageTime,
                                messageTimestamp
                            )
                        ) >= 1
                    ) {
                        add(dateItem)
                    }
                } else {
                    add(dateItem)
                }
                add(mention)
            }
        }
        asyncListDiffer.submitList(newItems, commitCallback)
    }

    fun upsertMention(mention: IMMentionItem) {
        val mentionIdx = asyncListDiffer.currentList.indexOfFirst {
            it is IMMentionItem && it.messageId == mention.messageId
        }
        if (mentionIdx >= 0) {
            asyncListDiffer.replaceItem(mentionIdx, mention)
        } else {
            setMentions(listOf(mention))
        }
    }

    override fun updateMessage(message: MessageItem, onlyUpdate: Boolean) {
        val sessionId: String = message.sessionId
        val messageId = message.messageId ?: return
        if (findMessage(sessionId, messageId) == null && onlyUpdate) {
            return
        }
        createMentionItem(message.sessionId, message.messageId)?.let { listOf(it) }?.also { mentions ->
            setMentions(mentions)
        }
    }

    override fun replaceMessage(message: ZoomMessage): MessageItem? {
        val messageToReplace = getMentionItems().firstOrNull {
            it.message.messageId == message.getMessageID()
        }?.message
        if (messageToReplace == null) {
            return null
        }
        createMentionItem(messageToReplace.sessionId, messageToReplace.messageId)?.let { listOf(it) }?.also { mentions ->
            setMentions(mentions)
        }
        return messageToReplace
    }

    override fun updateMessageById(sessionId: String, messageId: String, onlyUpdate: Boolean) {
        val message = getMentionItems().firstOrNull { it.message.messageId == messageId }?.message ?: return
        createMentionItem(message.sessionId, message.messageId)?.let { listOf(it) }?.also { mentions ->
            setMentions(mentions)
        }
    }

    override fun createMessageById(sessionId: String, messageId: String): MessageItem? {
        return MMMessageListData.createMessage(
            mContext = context,
            messageApp = messageApp,
            navigator = navigator,
            sessionId = sessionId,
            messageId = messageId,
            allowProxy = true,
        ) { it }
    }

    override fun onSessionRemoved(sessionId: String) {
        removeMentions { it.message.sessionId == sessionId }
    }

    override fun onFileStatusChanged(list: List<ZMsgProtos.MsgFileInfo>?) {
        if (list.isNullOrEmpty()) {
            return
        }

        val mentions = asyncListDiffer.currentList
        if (mentions.isEmpty()) {
            return
        }

        list.forEach { msgFileInfo ->
            val position = mentions.indexOfFirst { it is IMMentionItem && it.message.messageId == msgFileInfo.getMsgId() }
            if (position >= 0) {
                notifyItemChanged(position)
                ZmLogger.info("ListFileStatusHelper", "${TAG}->notifyItemChanges, msgid=${msgFileInfo.getMsgId()}, position=$position")
            }
        }
    }

    override fun onMessageRemoved(sessionId: String, messageId: String) {
        removeMentions { mention ->
            val messageItem = mention.message
            messageId == messageItem.messageId && sessionId == messageItem.sessionId
        }
    }

    override fun onSessionRemoved(sessionIds: List<String>) {
        removeMentions { sessionIds.contains(it.message.sessionId) }
    }

    override fun onMessageRemoved(fromJids: List<String>) {
        removeMentions { fromJids.contains(it.message.fromJid) }
    }

    override fun findMessage(sessionId: String, messageId: String) = getMentionItems().find { mention ->
        val messageItem = mention.message
        messageId == messageItem.messageId && sessionId == messageItem.sessionId
    }?.message

    override fun getVisibleMessages(firstPos: Int, lastPos: Int): List<ZMsgProtos.ZVisibleMsgItem> {
        val mentions = asyncListDiffer.currentList
        if (mentions.isEmpty() || firstPos < 0 || lastPos >= mentions.size || firstPos > lastPos) {
            return mutableListOf()
        }
        return buildList {
            for (i in firstPos..lastPos) {
                val item = mentions[i]
                if (item is IMMentionItem) {
                    val mid = item.message.messageId
                    if (mid.isNullOrEmpty()) {
                        continue
                    }
                    val message = item.message
                    add(
                        ZMsgProtos.ZVisibleMsgItem.newBuilder()
                            .setMsgId(SafeStringUtils.safeString(message.messageId))
                            .setSessionId(SafeStringUtils.safeString(message.sessionId))
                            .build()
                    )
                }
            }
        }
    }

    companion object {

        private const val TAG = "Mention_IMMentionsListAdapter"

    }

}
