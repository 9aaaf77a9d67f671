package us.zoom.zimmsg.mentions

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import us.zoom.zimmsg.utils.ZimMsgUtils
import us.zoom.zmsg.ptapp.SimpleZoomMessengerUIListener
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage
import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger
import us.zoom.zmsg.viewmodel.RequestState

/**
 * The user's mentions, fetched from the messenger (all, or only unread ones), and the state of the last fetch.
 * One for the app: what it holds outlives the screens that show it.
 */
object IMMentionsDataSource {

    /** Error of a fetch that could not be sent (no messenger or no connection). */
    const val ERROR_NOT_SENT = -1

    private var messenger: ZoomMessenger? = null
    private var observing = false
    private var filterUnread = false
    private var pendingReqId: String? = null
    private var pendingLoadMore = false
    private var mentions: List<IMMentionItem> = emptyList()
    private val mentionsRequest = MutableStateFlow<RequestState<List<IMMentionItem>>>(RequestState.Idle)

    private val messengerUIListener = object : SimpleZoomMessengerUIListener() {
        override fun Indicate_FetchMentionMessagesResult(reqId: String, result: Int, messages: List<ZoomMessage>) {
            if (reqId != pendingReqId) {
                return
            }
            pendingReqId = null
            val zoomMessenger = messenger
            if (result != 0 || zoomMessenger == null) {
                mentionsRequest.value = RequestState.Error(result)
                return
            }
            val loaded = messages.mapNotNull { message ->
                IMMentionItem.create(
                    ZimMsgUtils.context(),
                    zoomMessenger,
                    ZimMsgUtils.messageApp(),
                    ZimMsgUtils.navigator(),
                    message.getSessionID(),
                    message.getMessageID() ?: return@mapNotNull null,
                )
            }
            mentions = if (pendingLoadMore) (mentions + loaded).distinctBy { it.messageId } else loaded
            mentionsRequest.value = RequestState.Success(mentions)
        }
    }

    /** Binds to the signed-in user's messenger; another user (or none) starts from nothing. */
    fun initialize() {
        val current = ZimMsgUtils.messenger()
        if (current !== messenger) {
            messenger = current
            mentions = emptyList()
            filterUnread = false
            pendingReqId = null
            mentionsRequest.value = RequestState.Idle
        }
    }

    /** Listens to the messenger's answers (once). */
    fun startObserving() {
        if (!observing) {
            ZimMsgUtils.messageApp().getMessengerUIListenerMgr().addListener(messengerUIListener)
            observing = true
        }
    }

    /** Fetches the mentions again; [loadMore] adds the answer to those held instead of replacing them. */
    fun loadMentions(loadMore: Boolean) {
        val reqId = messenger?.fetchMentionMessages(filterUnread)
        if (reqId == null) {
            mentionsRequest.value = RequestState.Error(ERROR_NOT_SENT)
            return
        }
        pendingReqId = reqId
        pendingLoadMore = loadMore
        mentionsRequest.value = RequestState.Loading
    }

    fun getMentions(): List<IMMentionItem> = mentions

    fun getMentionsRequest(): StateFlow<RequestState<List<IMMentionItem>>> = mentionsRequest

    /** Unread mentions held, for the tab's badge; none while the list shows none. */
    fun getMentionCount(hasMentions: Boolean): Int = if (hasMentions) mentions.count { it.isUnread } else 0

    /** Fetch only unread mentions from now on; true when that changed. */
    fun setFilterUnread(filterUnread: Boolean): Boolean {
        if (this.filterUnread == filterUnread) {
            return false
        }
        this.filterUnread = filterUnread
        return true
    }
}
