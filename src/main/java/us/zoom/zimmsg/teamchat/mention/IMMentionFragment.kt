package us.zoom.zimmsg.teamchat.mention

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.ptapp.ZoomPerfTelemetry
import java.util.UUID
import kotlinx.coroutines.launch
import us.zoom.prism.topbar.ZMPrismDefaultTopBar
import us.zoom.uicommon.track.TrackConfig
import us.zoom.uicommon.widget.recyclerview.recyclerviewhelper.SimpleAdapterDataObserver
import us.zoom.uicommon.widget.view.ZMTextView
import us.zoom.videomeetings.R
import us.zoom.zimmsg.mentions.IMMentionsDataSource
import us.zoom.zimmsg.model.IMPage
import us.zoom.zimmsg.model.MentionTrackConfig
import us.zoom.zimmsg.module.ChatOption
import us.zoom.zimmsg.module.MessengerInstImpl
import us.zoom.zimmsg.navigation.NavContextImpl
import us.zoom.zimmsg.teamchat.tab.def.MMCLTabItemDef
import us.zoom.zimmsg.utils.IMLayoutUtils
import us.zoom.zmsg.fragment.comm.CommBinding
import us.zoom.zmsg.fragment.comm.MMCommMsgListFragment
import us.zoom.zmsg.fragment.comm.business.ListBusiness
import us.zoom.zmsg.list.ListFilter
import us.zoom.zmsg.list.MMListConfig
import us.zoom.zmsg.model.MentionGroupAction
import us.zoom.zmsg.msgapp.MessengerInst
import us.zoom.zmsg.msgapp.model.ChatOptionBase
import us.zoom.zmsg.navigation.NavContext
import us.zoom.zmsg.ptapp.callback.MentionGroupMgrUI
import us.zoom.zmsg.view.mm.MessageItem
import us.zoom.zmsg.viewmodel.observeState

/**
 * Fragment to show mention list.
 */
class IMMentionFragment : MMCommMsgListFragment() {

    private val filterViewModelLazy = lazy { MentionFilterViewModel() }

    // RecyclerView adapter for the mention items
    private val mentionsAdapter = IMMentionsListAdapter(this)

    /**
     * Refers to a shared object rather than a per-fragment instance, so its filter and loaded
     * mentions persist beyond this fragment.
     */
    private val dataSource = IMMentionsDataSource

    private var mPTTelemetryId: String? = null

    /**
     * Registered in onCreate and removed in onDestroy, so it spans the fragment's whole lifetime,
     * not only the lifetime of its view.
     */
    private val mentionGroupUICallback =
        object : MentionGroupMgrUI.MentionGroupUICallback {

            override fun onMentionGroupAction(
                action: MentionGroupAction,
                messageId: String?
            ) {
                val zoomMessenger = MessengerInstImpl.getInstance().getZoomMessenger()
                if (zoomMessenger != null) {
                    val myself = zoomMessenger.getMyself()
                    if (myself != null) {
                        val jid = myself.getJid()
                        if (jid != null) {
                            when {
                                // When the current user's JID is among the members being removed,
                                // or the action type is 2, every mention from that group is
                                // dropped; any other action refreshes only the given message. If
                                // the messenger, the user or the JID is null, the action is
                                // ignored.
                                action.getMembersToRemove()
                                    .contains(jid) || (action.getActionType() == 2) -> mentionsAdapter.removeMentions { item ->
                                    item.sessionId == action.getGroupId()
                                }

                                else -> refreshMessage(
                                    mentionsAdapter,
                                    action.getGroupId(),
                                    messageId,
                                    false
                                )
                            }
                        }
                    }
                }
            }
        }

    override val tabNameRes: Int get() = MMCLTabItemDef.Mention.tabNameRes()

    override val tabKey: String get() = MMCLTabItemDef.Mention.tabKey()

    override val useCompactLayout: Boolean get() = IMLayoutUtils.isCompactMode()

    override val isPullToRefreshEnabled: Boolean get() = true

    override val isFooterEnabled: Boolean get() = true

    override val emptyTipRes: Int? get() = R.string.zm_im_mention_empty_tip_552428

    override val emptyLayoutRes: Int? get() = R.layout.zm_mention_list_empty_view

    override val mentionCount: Int
        get() = dataSource.getMentionCount(mentionsAdapter.hasMentions())

    override val trackConfig: TrackConfig get() = MentionTrackConfig(IMPage.MENTION)

    override val logTag: String get() = TAG

    override fun createListConfig(): MMListConfig = MMListConfig().apply {
        setTitleRes(tabNameRes)
        setListStyle(if (useCompactLayout) MMListConfig.Compact() else MMListConfig.Normal())
        setEmptyStyle(MMListConfig.Normal())
    }

    override fun getMessengerInst(): MessengerInst = MessengerInstImpl.getInstance()

    override fun getChatOption(): ChatOptionBase = ChatOption.getInstance()

    override fun getNavContext(): NavContext = NavContextImpl.getInstance()

    override fun getFilterViewModel(): MentionFilterViewModel = filterViewModelLazy.value

    override fun getAdapterItems(): List<MessageItem> = mentionsAdapter.getMentionMessages()

    override fun getListBusiness(): ListBusiness = mentionsAdapter

    override fun onFragmentStart() {
        super.onFragmentStart()
        // Each start gets a fresh ID, and the matching end in onDataLoaded is recorded under it. A
        // start whose load never succeeds is left without an end.
        mPTTelemetryId = UUID.randomUUID().toString()
        ZoomPerfTelemetry.addPerfTelemetryStartWStack(
            PTAppProtos.PerfMetricsEvents.newBuilder().setPlatformEvent(PERF_PLATFORM_EVENT).build(),
            mPTTelemetryId
        )
    }

    override fun onDataLoaded(success: Boolean) {
        super.onDataLoaded(success)
        // Only a successful load closes the telemetry span.
        if (success) {
            ZoomPerfTelemetry.addPerfTelemetryEndWStack(
                PTAppProtos.PerfMetricsEvents.newBuilder().setPlatformEvent(PERF_PLATFORM_EVENT).build(),
                mPTTelemetryId
            )
        }
    }

    override fun onLoadError(errCode: Int) {
        super.onLoadError(errCode)
        // Retries only when nothing is shown yet, so a failed refresh keeps an already populated
        // list as it is.
        if (mentionsAdapter.isListEmpty()) {
            dataSource.loadMentions(false)
        }
    }

    override fun onFilterChanged(filter: ListFilter<MessageItem>?) {
        // A filter of type TYPE_UNREAD selects the unread-only mode; a null filter or any other
        // type means all mentions.
        val isFilterUnread = filter?.type == ListFilter.TYPE_UNREAD
        // The adapter is cleared only when setFilterUnread returns true, and the list is reloaded
        // only when the data source's setFilterUnread returns true.
        if (mentionsAdapter.setFilterUnread(isFilterUnread)) {
            mentionsAdapter.clearMentions()
        }
        if (dataSource.setFilterUnread(isFilterUnread)) {
            refreshMentionList()
        }
    }

    override fun updateEmptyView(view: View) {
        if (getFilterViewModel().isUnreadSelected()) {
            view.findViewById<ImageView>(R.id.ml_tv_empty_icon)
                .setImageResource(R.drawable.zm_ic_mention_unread_empty)
            view.findViewById<ZMTextView>(R.id.ml_tv_empty_tips)
                .setText(R.string.zm_im_mention_unead_empty_tip_967604)
            view.findViewById<ZMTextView>(R.id.ml_tv_empty_tips_desc).visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.ml_tv_empty_icon)
                .setImageResource(R.drawable.zm_ic_mention_all_empty)
            view.findViewById<ZMTextView>(R.id.ml_tv_empty_tips)
                .setText(R.string.zm_im_mention_empty_tip_552428)
            view.findViewById<ZMTextView>(R.id.ml_tv_empty_tips_desc).visibility = View.VISIBLE
        }
    }

    override fun setupTopBar(binding: CommBinding) {
        val stub = binding.getTopBarStub().apply {
            layoutResource = R.layout.layout_zm_comm_topbar
        }
        val topBar = stub.inflate() as ZMPrismDefaultTopBar
        setTopBar(topBar)
    }

    override fun onSessionSelected(sessionId: String) {
        applySessionFilter(listOf(sessionId))
    }

    override fun onSessionsUpdated(sessionIds: List<String>) {
        applySessionFilter(sessionIds)
    }

    override fun onMessagesUpdated(messageIds: List<String>) {
        applySessionFilter()
    }

    /**
     * Filter and refresh based on session IDs.
     */
    fun applySessionFilter(sessionIds: List<String>? = null) {
        // A null list is passed from onMessagesUpdated and on every resume. In unread mode the
        // list is also reloaded, since read state changes which mentions qualify.
        mentionsAdapter.updateUnreadState(sessionIds)
        if (isFilterUnread) {
            dataSource.loadMentions(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowsDialog(false)
        dataSource.initialize()
        getMessengerInst().getMentionGroupMgrUI().addListener(mentionGroupUICallback)
        // The adapter lives as long as the fragment, so its observer is registered once here.
        observeAdapterChanges()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // super must run first, because it creates the list binding that initListView uses.
        val v = super.onCreateView(inflater, container, savedInstanceState)
        initListView()
        initViewModel()
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshMentionList()
    }

    override fun onDestroy() {
        super.onDestroy()
        getMessengerInst().getMentionGroupMgrUI().removeListener(mentionGroupUICallback)
    }

    private fun observeAdapterChanges() {
        mentionsAdapter.registerAdapterDataObserver(object : SimpleAdapterDataObserver() {

            override fun onDataChanged() {
                // Keeps the empty-list flag in step with every adapter change, including removals
                // made by the group callback.
                getListEmptyFlow().value = mentionsAdapter.isListEmpty()
            }
        })
    }

    private fun initListView() {
        getListBinding().getRecyclerView().apply {
            adapter = mentionsAdapter
            // Predictive animations and the item animator are both off, so list updates appear
            // without animation.
            layoutManager = object : LinearLayoutManager(context) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }
            itemAnimator = null
        }
    }

    private fun initViewModel() {
        dataSource.startObserving()
        // Several onStart and onSuccess handlers are registered. The loading flag is cleared on
        // both success and error, so it cannot stay set after a failed request.
        observeState(dataSource.getMentionsRequest(), viewLifecycleOwner) {
            onStart {
                getLoadingFlow().value = true
            }
            onStart {
                scrollToTop()
            }
            onSuccess {
                getLoadingFlow().value = false
            }
            onError {
                getLoadingFlow().value = false
            }
            onSuccess {
                mentionsAdapter.setMentions(dataSource.getMentions(), false)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The block runs on each resume and is cancelled when the view leaves RESUMED. E2E
            // messages and unread state are therefore refreshed each time the screen returns.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mentionsAdapter.updateE2EMessages()
                applySessionFilter()
            }
        }
    }

    private fun refreshMentionList() {
        dataSource.loadMentions(false)
        // Reads whatever the data source holds right after requesting a load. The list is updated
        // again by the success handler in initViewModel.
        val mentions = dataSource.getMentions()
        mentionsAdapter.setMentions(mentions, false)
        updateListVisibility(mentions.isNotEmpty())
    }

    private fun scrollToTop() {
        getListBinding().getRecyclerView().scrollToPosition(0)
    }

    companion object {

        private const val PERF_PLATFORM_EVENT = 8

        private const val TAG = "Mention_IMMentionFragment"
    }
}
