/*
 * Base fragment for the shared message list screen. It inflates the common layout, adds one filter
 * item for each filter of the subclass's filter model, and places an empty view. Two state flows,
 * collected while the view lives, switch between list and empty view and show or hide the progress
 * bar. A messenger listener stays registered from onCreate to onDestroy and passes session,
 * message and mention-fetch events to overridable hooks. Subclasses supply the engine, navigation,
 * filter model, list business and list config, and report their state by setting the empty and
 * loading flows.
 */
package us.zoom.zmsg.fragment.comm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZmLogger
import us.zoom.prism.topbar.ZMPrismDefaultTopBar
import us.zoom.uicommon.fragment.ZMDialogFragment
import us.zoom.uicommon.track.TrackConfig
import us.zoom.videomeetings.R
import us.zoom.zmsg.fragment.comm.business.ListBusiness
import us.zoom.zmsg.list.ListFilter
import us.zoom.zmsg.list.MMListConfig
import us.zoom.zmsg.msgapp.MessengerInst
import us.zoom.zmsg.msgapp.model.ChatOptionBase
import us.zoom.zmsg.navigation.NavContext
import us.zoom.zmsg.ptapp.SimpleZoomMessengerUIListener
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage
import us.zoom.zmsg.view.mm.MessageItem
import us.zoom.zmsg.view.mm.message.AbsMessageView
import us.zoom.zmsg.viewmodel.MMListFilterViewModel

/**
 * Base of the chat lists of messages (a tab of Team Chat): top bar, filter bar, the list, its empty view and
 * a loading mark. Subclasses supply the adapter and data; the engine's events reach them through the hooks.
 */
abstract class MMCommMsgListFragment : ZMDialogFragment(), AbsMessageView.OnMessageActionListener {

    abstract val tabNameRes: Int

    abstract val tabKey: String

    open val useCompactLayout: Boolean get() = false

    open val isPullToRefreshEnabled: Boolean get() = false

    open val isFooterEnabled: Boolean get() = false

    open val emptyTipRes: Int? get() = null

    open val emptyLayoutRes: Int? get() = null

    open val mentionCount: Int get() = 0

    abstract val trackConfig: TrackConfig

    abstract val logTag: String

    /** The chosen filter keeps only unread messages. */
    val isFilterUnread: Boolean
        get() = getFilterViewModel().selectedFilter?.type == ListFilter.TYPE_UNREAD

    /**
     * Starts as true, so a new view shows the empty container until a subclass reports items.
     */
    private val listEmptyFlow = MutableStateFlow(true)
    /**
     * Starts as false, so the progress bar stays hidden until a subclass sets it.
     */
    private val loadingFlow = MutableStateFlow(false)
    /**
     * Built on first use, which happens in setTopBar, so createListConfig runs at most once per
     * fragment instance.
     */
    private val listConfig by lazy { createListConfig() }
    /**
     * Set from onCreateView until onDestroyView and null at other times. The view methods check it
     * before use.
     */
    private var binding: CommBinding? = null
    private var emptyView: View? = null

    /**
     * Lives as long as the fragment, not its view, so its callbacks can arrive while binding is
     * null.
     */
    private val messengerUIListener = object : SimpleZoomMessengerUIListener() {
        override fun Indicate_SessionsUpdated(sessionIds: List<String>) = onSessionsUpdated(sessionIds)

        override fun Indicate_MessagesUpdated(messageIds: List<String>) = onMessagesUpdated(messageIds)

        // Every fetch result reaches this listener, whatever its request id. For example, result
        // -1 calls onDataLoaded(false) and then onLoadError(-1), while result 0 calls only
        // onDataLoaded(true).
        override fun Indicate_FetchMentionMessagesResult(reqId: String, result: Int, messages: List<ZoomMessage>) {
            onDataLoaded(result == 0)
            if (result != 0) {
                onLoadError(result)
            }
        }
    }

    abstract fun createListConfig(): MMListConfig

    abstract fun getMessengerInst(): MessengerInst

    abstract fun getChatOption(): ChatOptionBase

    abstract fun getNavContext(): NavContext

    abstract fun getFilterViewModel(): MMListFilterViewModel

    abstract fun getAdapterItems(): List<MessageItem>

    abstract fun getListBusiness(): ListBusiness

    open fun onFragmentStart() {}

    open fun onDataLoaded(success: Boolean) {
        ZmLogger.info(logTag, "onDataLoaded success=$success")
    }

    open fun onLoadError(errCode: Int) {
        ZmLogger.warn(logTag, "onLoadError errCode=$errCode")
    }

    open fun onFilterChanged(filter: ListFilter<MessageItem>?) {}

    open fun updateEmptyView(view: View) {}

    open fun setupTopBar(binding: CommBinding) {}

    open fun onSessionSelected(sessionId: String) {}

    open fun onSessionsUpdated(sessionIds: List<String>) {}

    open fun onMessagesUpdated(messageIds: List<String>) {}

    fun getListEmptyFlow(): MutableStateFlow<Boolean> = listEmptyFlow

    fun getLoadingFlow(): MutableStateFlow<Boolean> = loadingFlow

    /**
     * Throws IllegalStateException when there is no view, unlike the helpers below, which skip
     * quietly.
     */
    fun getListBinding(): CommBinding = checkNotNull(binding) { "no view" }

    fun setTopBar(topBar: ZMPrismDefaultTopBar) {
        // The title comes from the list config, which is created here on the first call.
        topBar.setTitle(getString(listConfig.getTitleRes()))
    }

    /** Shows the list when it has items, else the empty view. */
    fun updateListVisibility(hasItems: Boolean) {
        // Does nothing before onCreateView or after onDestroyView.
        val binding = binding ?: return
        binding.getRecyclerView().visibility = if (hasItems) View.VISIBLE else View.GONE
        binding.getEmptyContainer().visibility = if (hasItems) View.GONE else View.VISIBLE
        if (!hasItems) {
            // Refreshes the empty view only when it is about to show, so a subclass can adjust it.
            emptyView?.let { updateEmptyView(it) }
        }
    }

    /** Rebuilds one message of the list from the engine; false when there is nothing to rebuild. */
    fun refreshMessage(business: ListBusiness, sessionId: String?, messageId: String?, onlyUpdate: Boolean): Boolean {
        // Rejects null or empty ids before asking the list business.
        if (sessionId.isNullOrEmpty() || messageId.isNullOrEmpty()) {
            return false
        }
        // If the list business builds no message, nothing is updated and the method returns false.
        val message = business.createMessageById(sessionId, messageId) ?: return false
        business.updateMessage(message, onlyUpdate)
        return true
    }

    override fun onMessageClick(message: MessageItem) {
        // Opens the chat at the tapped message, then tells the subclass which session was chosen.
        getNavContext().openChat(message.sessionId, message.messageId)
        onSessionSelected(message.sessionId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added here, not with the view, so it matches the removal in onDestroy and survives view
        // recreation.
        getMessengerInst().getMessengerUIListenerMgr().addListener(messengerUIListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = CommBinding.inflate(inflater, container)
        this.binding = binding
        setupTopBar(binding)
        val filterViewModel = getFilterViewModel()
        // Adds one TextView per filter, in list order. selectFilter relies on child i matching
        // filters[i], so nothing else may be added to this bar.
        filterViewModel.filters.forEach { filter ->
            val item = inflater.inflate(R.layout.zm_comm_filter_item, binding.getFilterBar(), false) as TextView
            item.setText(filter.titleRes)
            // Marks the item of the current selection, and marks none when nothing is selected.
            item.isSelected = filter == filterViewModel.selectedFilter
            item.setOnClickListener { selectFilter(filter) }
            binding.getFilterBar().addView(item)
        }
        // A subclass layout takes priority over the tip text. With neither, the empty view is a
        // blank TextView.
        val empty = emptyLayoutRes?.let { inflater.inflate(it, binding.getEmptyContainer(), false) }
            ?: TextView(inflater.context).apply { emptyTipRes?.let { setText(it) } }
        binding.getEmptyContainer().addView(empty)
        emptyView = empty
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both collectors are tied to the view's lifecycle. They stop at onDestroyView and restart
        // with a new view, which re-reads each flow's current value.
        viewLifecycleOwner.lifecycleScope.launch {
            listEmptyFlow.collect { updateListVisibility(!it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            loadingFlow.collect { binding?.getProgressBar()?.visibility = if (it) View.VISIBLE else View.GONE }
        }
    }

    override fun onStart() {
        super.onStart()
        onFragmentStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views so the fragment does not hold them after its view is gone. Later
        // listener calls then find null and skip.
        binding = null
        emptyView = null
    }

    override fun onDestroy() {
        // Removed before super.onDestroy, matching the add in onCreate.
        getMessengerInst().getMessengerUIListenerMgr().removeListener(messengerUIListener)
        super.onDestroy()
    }

    private fun selectFilter(filter: ListFilter<MessageItem>) {
        val filterViewModel = getFilterViewModel()
        // Tapping the filter that is already chosen does nothing, so onFilterChanged fires only on
        // a real change.
        if (filterViewModel.selectedFilter == filter) {
            return
        }
        filterViewModel.selectedFilter = filter
        binding?.getFilterBar()?.let { bar ->
            for (i in 0 until bar.childCount) {
                // For example, choosing unread in the mention list selects child 1 and clears
                // child 0.
                bar.getChildAt(i).isSelected = filterViewModel.filters[i] == filter
            }
        }
        onFilterChanged(filter)
        // Refreshes the empty view even while it is hidden, so it matches the new filter if the
        // list becomes empty.
        emptyView?.let { updateEmptyView(it) }
    }
}
