/*
 * Shows the PBX fax history as a selectable RecyclerView list filtered by Inbox, Follow-up, Sent,
 * Drafts and Deleted. Tablets get their own layout, while phones borrow chip tabs and a badge from
 * the navigation top bar. PBXFaxHistoryViewModel owns the list and filter state: the fragment
 * observes its LiveData, applies its FaxListOperation callbacks to the adapter, and forwards item,
 * menu and batch actions back to it. Service listeners added in registerListeners and removed in
 * onDestroyView report fax, feature-option, buddy and presence changes, which mostly end in
 * scheduleRefresh and refreshVisibleItems on the main-looper handler.
 */
package us.zoom.zphone.zpbx.ui.efax

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.belrozo.videobox.dialog.ConfirmAlertDialog
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXFeatureOptionBit
import com.belrozo.videobox.repository.other.Event

import java.lang.ref.WeakReference

import us.zoom.android.navigation.ZmNavigationPage
import us.zoom.android.navigation.ZmNavigationTab
import us.zoom.android.navigation.ZmNavigationTabContent
import us.zoom.android.navigation.ZmNavigationViewModel
import us.zoom.bridge.ServiceBridge
import us.zoom.business.buddy.ZmContactManager
import us.zoom.business.buddy.model.ContactsCacheListener
import us.zoom.business.tab.IFloatingActionTab
import us.zoom.core.helper.ZmLogger
import us.zoom.core.helper.ZmResourceHelper
import us.zoom.libtools.utils.ZmCollectionsUtils
import us.zoom.libtools.utils.ZmDeviceUtils
import us.zoom.libtools.utils.ZmMimeTypeUtils
import us.zoom.libtools.utils.ZmNetworkUtils
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.module.api.IMainService
import us.zoom.prism.badge.NotifierBadgeStyle
import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.chip.tab.ZMPrismChipTabLayout
import us.zoom.prism.common.ZMPrismIcon
import us.zoom.prism.dialog.ZMPrismDialogBuilder
import us.zoom.prism.layout.ZMPrismLinearLayout
import us.zoom.prism.menu.ZMPrismMenuEntry
import us.zoom.prism.menu.ZMPrismMenuHeader
import us.zoom.prism.menu.ZMPrismMenuItem
import us.zoom.prism.menu.ZMPrismPopupMenu
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.uicommon.fragment.ZMDialogFragment
import us.zoom.uicommon.interfaces.SimpleConfirmDialogListener
import us.zoom.uicommon.utils.ZmContextMenuUtils
import us.zoom.uicommon.utils.ZmPermissionUIUtils
import us.zoom.uicommon.widget.ZmToast
import us.zoom.uicommon.widget.view.ZMIOSStyleTitlebarLayout
import us.zoom.videomeetings.R
import us.zoom.videomeetings.databinding.ZmFragmentPbxFaxHistoryFilterLayoutBinding
import us.zoom.videomeetings.databinding.ZmPbxFaxHistoryFragmentBinding
import us.zoom.zimmsg.module.MessengerInstImpl
import us.zoom.zmsg.model.ZmBuddyMetaInfo
import us.zoom.zmsg.msgapp.MessengerInst
import us.zoom.zmsg.ptapp.SimpleZoomMessengerUIListener
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddyGroup
import us.zoom.zmsg.ptapp.trigger.ZMBuddySyncInstance
import us.zoom.zmsg.view.SimpleContextMenuDialog
import us.zoom.zphone.PbxFeatureUtils
import us.zoom.zphone.PhoneNumberHelper
import us.zoom.zphone.ZMPhoneSearchHelper
import us.zoom.zphone.server.CmmSIPCallManager
import us.zoom.zphone.server.PbxServerSettings
import us.zoom.zphone.utils.pbx.PbxNumberUtils
import us.zoom.zphone.zpbx.server.IDataServiceListenerUI
import us.zoom.zphone.zpbx.ui.CallRequest
import us.zoom.zphone.zpbx.ui.ContextMenuItem
import us.zoom.zphone.zpbx.ui.ContextMenuListAdapter
import us.zoom.zphone.zpbx.ui.PBXSMSActivity
import us.zoom.zphone.zpbx.ui.efax.listener.FaxItemActionListener
import us.zoom.zphone.zpbx.ui.efax.view.FaxDetailsFragment
import us.zoom.zphone.zpbx.ui.sms.OnMessageContactSelectListener
import us.zoom.zphone.zpbx.ui.sms.PBXMessageContact
import us.zoom.zphone.zpbx.ui.sms.util.PbxSmsUtils

/**
 * Serves as its own click, chip-tab, adapter-action, fax-action and SMS-contact listener, so
 * callbacks from those sources land in methods of this class; it also supplies the floating action
 * button and navigation-tab hooks its host asks for.
 */
class PBXFaxHistoryFragment :
    ZMDialogFragment(),
    View.OnClickListener,
    IFloatingActionTab,
    PBXFaxHistoryAdapter.OnItemActionListener,
    FaxItemActionListener,
    ZMPrismChipTabLayout.OnChipTabSelectListener,
    OnMessageContactSelectListener,
    ZmNavigationPage,
    ZmNavigationTabContent {
    companion object {
        private const val TAG = "PBXFaxHistoryFragment"
        /**
         * Message codes for messageHandler; MSG_DELAYED_REFRESH is also the key scheduleRefresh
         * checks to tell whether a refresh is already queued.
         */
        private const val MSG_DELAYED_REFRESH = 1371
        private const val MSG_INITIAL_LOAD = 1372
        /**
         * Both delays are 500 ms: DELAY_MS postpones the first pull-down refresh after view
         * creation, and DELAY_MS_LONG postpones the redraw after cached display names are cleared.
         */
        private const val DELAY_MS = 500L
        private const val DELAY_MS_LONG = 500L
        /**
         * Argument key read in onViewCreated; true marks a launch from settings, which on tablets
         * turns the close button into a finish action.
         */
        const val ARG_IS_LAUNCH_FROM_SETTINGS = "is_launch_from_settings"
    }

    private var topBarHidden: Boolean = false
    /**
     * Number of the contact being created by the Create VIP contact action; read later by
     * contactsCacheListener and by the permission result for request 200.
     */
    private var pendingNumber: String? = null
    /**
     * True from the Create VIP action until the cache update or the permission denial that ends
     * it; gates contactsCacheListener and the contacts refresh in onStart.
     */
    private var hasPendingVipAction: Boolean = false
    /**
     * Held weakly so the fragment does not keep a dialog alive; dismissBuddyGroupDialog closes it
     * before a new group menu is shown.
     */
    private var buddyGroupDialogRef: WeakReference<SimpleContextMenuDialog>? = null
    private lateinit var binding: ZmPbxFaxHistoryFragmentBinding
    /**
     * Starts as the fragment's own chip layout; on phones updateLayoutForDevice may swap it for
     * the navigation top bar's chip layout, and registerListeners, which runs afterwards, attaches
     * the select listener to whichever layout is current.
     */
    private lateinit var chipTabs: ZMPrismChipTabLayout
    private lateinit var panelTitleBar: ZMIOSStyleTitlebarLayout
    private lateinit var layoutPad: ZMPrismLinearLayout
    private lateinit var layoutProcessing: RelativeLayout
    private lateinit var btnClose: Button

    // Top bar in filter state
    private lateinit var layoutFilter: RelativeLayout
    /**
     * Filter title for the tablet layout; a click opens the filter-tab menu, and updateFilterTitle
     * keeps its text in step with the current filter.
     */
    private lateinit var tvFilter: TextView
    /**
     * On phones onCreateView replaces this with the Select button from the inflated history filter
     * stub.
     */
    private lateinit var btSelect: ZMPrismButton

    // Banner shown only for the Deleted tab
    private lateinit var layoutDeleteBanner: LinearLayout
    /**
     * Filled in updateLayoutForDevice with the retention days from PbxServerSettings.
     */
    private lateinit var tvDeleteBanner: TextView

    // Top bar in select mode
    private lateinit var layoutSelect: RelativeLayout
    /**
     * These select-mode buttons and the select title start as the tablet views and are replaced by
     * their New variants on phones in onCreateView; onClick accepts the ids of both.
     */
    private lateinit var btFollowUp: ImageButton
    private lateinit var btDelete: ImageButton
    private lateinit var btSync: ImageButton
    private lateinit var btEraser: ImageButton
    private lateinit var tvSelect: TextView
    private lateinit var btSelectAll: Button
    /**
     * Create button of the tablet layout; phones hide it and use the floating action button
     * instead.
     */
    private lateinit var ivCreateFax: Button
    private lateinit var listView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * All five chips in display order, set once by initChipTabs; later removal or re-adding of the
     * Deleted chip changes the layout but not this list.
     */
    private var chipTabItems: List<ZMPrismChipTabLayout.ChipTab>? = null
    /**
     * Kept apart from the list because Inbox and Drafts carry count badges, Inbox and Drafts get
     * reselected, and Deleted gets removed or replaced.
     */
    private var inboxChip: ZMPrismChipTabLayout.ChipTab? = null
    private var draftsChip: ZMPrismChipTabLayout.ChipTab? = null
    private var deletedChip: ZMPrismChipTabLayout.ChipTab? = null

    private lateinit var layoutFilterNew: ZMPrismLinearLayout
    private lateinit var historyFilterViewStub: ViewStub
    /**
     * Set only on phones, from the inflated filter stub; on tablets it stays null and the safe
     * calls on it do nothing.
     */
    private var btnFilter: View? = null
    private var ivFilterNotifier: ImageView? = null
    /**
     * The filter popup now open, or null; its dismiss listener clears it.
     */
    private var popupMenu: ZMPrismPopupMenu? = null
    private var contextMenuRef: WeakReference<SimpleContextMenuDialog>? = null
    private lateinit var adapter: PBXFaxHistoryAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Becomes false only when the ARG_IS_LAUNCH_FROM_SETTINGS argument is true.
     */
    private var notLaunchedFromSettings: Boolean = true
    /**
     * Last state reported by scrollListener; refreshes wait for SCROLL_STATE_IDLE so rows are not
     * rebound during a drag or fling.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    /**
     * Adapter positions checked in select mode, in the order they were checked. Batch actions hand
     * this list to the view model and then clear it. The positions only fit the list they were
     * taken from, so filter changes leave select mode.
     */
    private val selectedPositions: ArrayList<Int> = ArrayList()

    /**
     * Tracks the select-all button label: true while it offers unselect all.
     */
    private var allSelected: Boolean = false

    /**
     * Scoped to this fragment, so the list state outlives a view recreation but not the fragment.
     */
    private val viewModel by viewModels<PBXFaxHistoryViewModel>()
    /**
     * Null on tablets and when no front activity exists; navigationTab then returns null, and
     * badge and top-bar updates are skipped.
     */
    private var navViewModel: ZmNavigationViewModel? = null

    /**
     * Returned by shouldShowFloatingActionButton; updateLayoutForDevice sets it to false on
     * tablets and true on phones.
     */
    private var showFab: Boolean = false

    /**
     * Refreshes the visible items and runs the initial pull-down refresh on the UI thread.
     */
    private val messageHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_DELAYED_REFRESH -> {
                    // The visible window is read when the message is handled, not when it was
                    // posted, so the redraw covers whatever is on screen after the delay.
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    refreshVisibleItems(firstVisibleItem, lastVisibleItem)
                }

                MSG_INITIAL_LOAD -> {
                    // Posted once from onViewCreated with DELAY_MS, so this refresh follows the
                    // first loadFaxes call by half a second.
                    doPullDownToRefresh()
                }
            }
        }
    }

    /**
     * Records the scroll state, asks for the next page at the end of the list, and redraws visible
     * rows near the top or when scrolling stops.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            scrollState = newState
            // Runs on every state change, but scheduleRefresh ignores states other than idle, so
            // only the return to idle queues a redraw.
            scheduleRefresh(0L)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val firstVisibleItem =
                layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            // Loads more when the last row is visible and the list is scrolled past its first row.
            // With 20 items, first 5 and last 19 give 19 + 1 == 20, so loadMore runs. A list that
            // fits on screen has first 0 and never triggers it here.
            if (firstVisibleItem > 0 && lastVisibleItem + 1 == adapter.itemCount) {
                viewModel.loadMore()
            }
            // At the top with more than one row shown, visible rows are redrawn with no delay.
            if (firstVisibleItem == 0 && lastVisibleItem > 0) {
                scheduleRefresh(0L)
            }
        }
    }

    /**
     * Buddy changes only clear cached names in the view model; the rows are redrawn by the delayed
     * refresh that follows.
     */
    private val buddyListListener = object : ZMBuddySyncInstance.ZMBuddyListListener {
        override fun onBuddyInfoUpdate(
            presenceChangeJids: MutableList<String>,
            infoChangeJids: MutableList<String>,
        ) {
            clearDisplayNameOnInfoUpdate(infoChangeJids)
        }

        override fun onBuddyListUpdate() {
            clearDisplayNameOnBuddyListUpdated()
        }
    }

    private val dataServiceListener = object : IDataServiceListenerUI.SimpleListener() {
        override fun OnPBXFeatureOptionsChanged(changedBits: MutableList<CmmPBXFeatureOptionBit>?) {
            // The isAdded checks keep feature-option changes from touching views or finishing the
            // fragment while it is detached.
            if (!isAdded) {
                return
            }
            onFeatureOptionsChanged(changedBits)
        }

        override fun OnRequestDoneForUpdatePBXFeatureOptions(
            is_ok: Boolean,
            changedBits: MutableList<CmmPBXFeatureOptionBit>?,
        ) {
            super.OnRequestDoneForUpdatePBXFeatureOptions(is_ok, changedBits)
            if (!isAdded) {
                return
            }
            // A failed update request leaves the screen unchanged.
            if (is_ok) {
                onFeatureOptionsChanged(changedBits)
            }
        }

        override fun onFaxHistoryChanged() {
            // Reloads the list and then queues a redraw of the visible rows for when the list is
            // idle.
            viewModel.reload()
            scheduleRefresh(0L)
        }
    }

    /**
     * Receives the numbers whose contact search results changed and clears their cached names.
     */
    private val searchHelperListener =
        ZMPhoneSearchHelper.SearchContactsListener { numbers ->
            clearDisplayName(numbers)
        }

    private val messengerUIListener = object : SimpleZoomMessengerUIListener() {
        override fun Indicate_BuddyPresenceChanged(jid: String?) {
            super.Indicate_BuddyPresenceChanged(jid)
            // Presence changes redraw only visible rows whose buddy jid matches; a reconnect
            // redraws the whole list.
            refreshPresenceForJid(jid)
        }

        override fun Indicate_OnlineBuddies(buddyJidList: MutableList<String>?) {
            super.Indicate_OnlineBuddies(buddyJidList)
            refreshPresenceForJids(buddyJidList)
        }

        override fun onConnectReturn(ret: Int, messengerInst: MessengerInst) {
            super.onConnectReturn(ret, messengerInst)
            updateItemForOperate(FaxListOperation.DataSetChanged)
        }
    }

    /**
     * Adds the newly created phone contact to the VIP group once the contacts cache is updated.
     */
    private val contactsCacheListener = object : ContactsCacheListener {
        override fun onContactsCacheUpdated() {
            if (!hasPendingVipAction) {
                return
            }
            // An early return here leaves the pending flag set and the listener registered, so the
            // next cache update tries again.
            val zoomMessenger = MessengerInstImpl.getInstance().zoomMessenger ?: return
            val group = CmmSIPCallManager.getInstance().getVipGroup(zoomMessenger) ?: return
            // The contact is looked up by the stored pendingNumber. When none is found nothing is
            // added, but the pending action still ends below.
            val contact = ZmContactManager.getInstance().getContactByNumber(pendingNumber)
            if (contact != null) {
                // Builds a VIP item from the contact's name and labelled phones with type 34, the
                // same form onVipGroupMenuItemClick uses for phone contacts being added.
                val builder = IMProtos.VipGroupItem.newBuilder()
                    .setFirstName(contact.displayName)
                    .putAllLabelPhones(CmmSIPCallManager.getInstance().getLabelledPhones(contact))
                    .setType(34)
                zoomMessenger.requestVipGroupAddItems(
                    IMProtos.VipGroup.newBuilder()
                        .setGroupId(group.xmppGroupID)
                        .addItems(builder.build())
                        .build(),
                )
            }
            // Ends the pending action and unregisters, so later cache updates do not add the
            // contact again.
            hasPendingVipAction = false
            ZmContactManager.getInstance().removeContactsCacheListener(this)
        }
    }

    /**
     * Gives the filter title and the select title one spoken label each, built from a prompt or
     * back word, the button role and the view's current text.
     */
    private val accessibilityDelegate: AccessibilityDelegateCompat =
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat,
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                when (host.id) {
                    R.id.tvFilter -> {
                        info.text = getString(R.string.zm_pbx_fax_accessibility_select_type_913572) + ", " +
                            tvFilter.text + ", " + getString(R.string.zm_msg_button_292937)
                    }

                    R.id.tvSelect -> {
                        info.text = getString(R.string.zm_btn_back) + " " + getString(R.string.zm_msg_button_292937) + ", " +
                            tvSelect.text
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
        }

    /**
     * Sets the same values as the field initializers; onViewCreated and updateLayoutForDevice
     * decide the final values.
     */
    init {
        notLaunchedFromSettings = true
        showFab = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the fragment show as an embedded fragment, not in a dialog window of its own.
        showsDialog = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The fields first point to the tablet views; the phone branch below reassigns many of
        // them.
        binding =
            ZmPbxFaxHistoryFragmentBinding.inflate(
                inflater,
                container,
                false,
            )
        chipTabs = binding.chipTabs
        panelTitleBar = binding.panelTitleBar
        layoutPad = binding.layoutPad
        layoutProcessing = binding.layoutProcessing
        layoutFilter = binding.layoutFilter
        tvFilter = binding.tvFilter
        btSelect = binding.btSelect
        layoutDeleteBanner = binding.layoutDeleteBanner
        tvDeleteBanner = binding.tvDeleteBanner
        layoutSelect = binding.layoutSelect
        btFollowUp = binding.btFollowUp
        btDelete = binding.btDelete
        btSync = binding.btSync
        btEraser = binding.btEraser
        tvSelect = binding.tvSelect
        btSelectAll = binding.btSelectAll
        ivCreateFax = binding.ivCreateFax
        listView = binding.listView
        btnClose = binding.btnClose
        refreshLayout = binding.refreshLayout
        layoutFilterNew = binding.layoutFilterNew
        historyFilterViewStub = binding.historyFilterViewStub
        // The stub layout is set on every device but only inflated on phones; on tablets the stub
        // stays uninflated, and btnFilter and ivFilterNotifier stay null.
        historyFilterViewStub.layoutResource = R.layout.zm_fragment_pbx_fax_history_filter_layout
        if (!ZmDeviceUtils.isTabletNew()) {
            // Inflation must happen here, before onViewCreated, because registerListeners attaches
            // click listeners to whatever views these fields hold at that moment.
            val historyFilterBinding =
                ZmFragmentPbxFaxHistoryFilterLayoutBinding.bind(
                    binding.historyFilterViewStub.inflate(),
                )
            btnFilter = historyFilterBinding.btnFilter
            ivFilterNotifier = historyFilterBinding.ivFilterNotifier
            btSelect = historyFilterBinding.btSelect

            // views of the phone layout
            layoutSelect = binding.layoutSelectNew
            btFollowUp = binding.btFollowUpNew
            btDelete = binding.btDeleteNew
            btSync = binding.btSyncNew
            btEraser = binding.btEraserNew
            tvSelect = binding.tvSelectNew
            btSelectAll = binding.btSelectAllNew
            layoutDeleteBanner = binding.layoutDeleteBannerNew
            tvDeleteBanner = binding.tvDeleteBannerNew
        }
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, the fragment counts as not launched from settings.
        arguments?.let {
            if (it.getBoolean(ARG_IS_LAUNCH_FROM_SETTINGS, false)) {
                notLaunchedFromSettings = false
            }
        }
        // The adapter reads items through the same view model, so the positions it reports match
        // viewModel.getItem.
        adapter = PBXFaxHistoryAdapter(requireContext(), viewModel)
        layoutManager = LinearLayoutManager(context)
        // The order matters: initChipTabs fills the chip fields and observeViewModel sets
        // navViewModel before updateLayoutForDevice places chips and badges in the navigation tab.
        // registerListeners comes last so the chip listener goes to the layout chosen there.
        initChipTabs()
        observeViewModel()
        updateLayoutForDevice()
        registerListeners()
        registerAccessibilityDelegates()
        // The delayed pull-down refresh is queued while loadFaxes starts right away.
        messageHandler.sendEmptyMessageDelayed(MSG_INITIAL_LOAD, DELAY_MS)
        viewModel.loadFaxes()
    }

    override fun onStart() {
        super.onStart()
        // Contacts are refreshed only while a VIP contact creation is pending, which lets
        // contactsCacheListener finish it.
        if (hasPendingVipAction) {
            ZmContactManager.getInstance().refreshContacts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes every listener added in registerListeners and drops queued handler messages, so
        // no callback or delayed redraw reaches views that are gone.
        viewModel.setOperationListener(null)
        messageHandler.removeCallbacksAndMessages(null)
        IDataServiceListenerUI
            .getInstance()
            .removeListener(dataServiceListener)
        MessengerInstImpl
            .getInstance()
            .buddySyncInstance()
            .removeListener(buddyListListener)
        MessengerInstImpl
            .getInstance()
            .messengerUIListenerMgr
            .removeListener(messengerUIListener)
        ZMPhoneSearchHelper
            .getInstance()
            .removeListener(searchHelperListener)
        // Does nothing once the fragment is detached.
        dismissFilterMenu()
        FaxHistoryHelper.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cache listener is removed only here, not in onDestroyView, so a VIP contact creation
        // started before a view recreation can still finish in contactsCacheListener.
        ZmContactManager.getInstance().removeContactsCacheListener(contactsCacheListener)
    }

    /**
     * Request code 112 only refreshes contacts, and that runs even without result data. Code 100
     * is the code used for both creating and editing faxes; an OK result that carries
     * arg_refresh_list switches to Drafts and reloads.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 112) {
            val contactManager = ZmContactManager.getInstance()
            if (contactManager.isInitialized()) {
                contactManager.refreshContacts()
            }
        }
        // The checks below need the result intent, so a null intent ends the method after the
        // contact refresh.
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data.getBooleanExtra("arg_refresh_list", false)) {
            draftsChip?.let {
                chipTabs.selectChip(it)
            }
            viewModel.loadFaxes()
        }
    }

    private fun observeViewModel() {
        // Every observer uses viewLifecycleOwner, so observers stop with the view and are added
        // again for a new view.
        viewModel.faxListData().observe(viewLifecycleOwner) { faxes ->
            adapter.setItems(faxes)
        }

        viewModel.noFaxesData().observe(viewLifecycleOwner) {
            updateSelectButton(it)
        }

        viewModel.filterNotifierData().observe(viewLifecycleOwner) {
            showFilterNotifier(it)
        }

        // Event values are consumed in the handlers, so each toast, call or open request acts once
        // even if an observer sees the same event again.
        viewModel.toastEvent().observe(viewLifecycleOwner) {
            showToast(it)
        }

        viewModel.refreshingData().observe(viewLifecycleOwner) {
            refreshLayout.isRefreshing = it
        }

        viewModel.callEvent().observe(viewLifecycleOwner) {
            handleEvent(it)
        }

        viewModel.openFaxEvent().observe(viewLifecycleOwner) {
            openFax(it)
        }

        // List changes arrive through this callback rather than through LiveData; onDestroyView
        // clears it.
        viewModel.setOperationListener { operate ->
            updateItemForOperate(operate)
        }

        // Phones take the shared navigation view model from the front activity; tablets leave
        // navViewModel null.
        if (!ZmDeviceUtils.isTabletNew()) {
            ZMActivity.getFrontActivity()?.let {
                navViewModel = ViewModelProvider(it)[ZmNavigationViewModel::class.java]
            }
        }
    }

    private fun registerListeners() {
        chipTabs.setOnChipTabSelectListener(this)
        adapter.setOnItemActionListener(this)
        listView.addOnScrollListener(scrollListener)
        refreshLayout.setOnRefreshListener {
            // A pull by the user takes the same path as the delayed initial refresh.
            doPullDownToRefresh()
        }

        tvFilter.setOnClickListener(this)
        btFollowUp.setOnClickListener(this)
        btDelete.setOnClickListener(this)
        btSync.setOnClickListener(this)
        btEraser.setOnClickListener(this)
        btSelect.setOnClickListener(this)
        tvSelect.setOnClickListener(this)
        btSelectAll.setOnClickListener(this)
        ivCreateFax.setOnClickListener(this)
        // btnFilter exists only on phones.
        btnFilter?.setOnClickListener(this)

        IDataServiceListenerUI
            .getInstance()
            .addListener(dataServiceListener)
        MessengerInstImpl
            .getInstance()
            .buddySyncInstance()
            .addListener(buddyListListener)
        MessengerInstImpl
            .getInstance()
            .messengerUIListenerMgr
            .addListener(messengerUIListener)
        ZMPhoneSearchHelper
            .getInstance()
            .addListener(searchHelperListener)
    }

    private fun registerAccessibilityDelegates() {
        ViewCompat.setAccessibilityDelegate(tvFilter, accessibilityDelegate)
        ViewCompat.setAccessibilityDelegate(tvSelect, accessibilityDelegate)
    }

    private fun initChipTabs() {
        // Inbox and Drafts use number badges; the other chips show no count.
        val inboxChip = ZMPrismChipTabLayout.ChipTab(getString(R.string.zm_pbx_fax_history_filter_inbox_866916))
        inboxChip.setTabId(FaxHistoryFilter.ACTION_INBOX.id)
        inboxChip.setBadgeStyle(NotifierBadgeStyle.NUMBER)

        val followUpChip = ZMPrismChipTabLayout.ChipTab(getString(R.string.zm_sip_voicemail_filter_follow_up_332852))
        followUpChip.setTabId(FaxHistoryFilter.ACTION_FOLLOW_UP.id)

        val sentChip = ZMPrismChipTabLayout.ChipTab(getString(R.string.zm_pbx_fax_history_filter_outbox_914484))
        sentChip.setTabId(FaxHistoryFilter.ACTION_SENT.id)

        val draftsChip = ZMPrismChipTabLayout.ChipTab(getString(R.string.zm_scheduled_message_tab_drafts_479453))
        draftsChip.setTabId(FaxHistoryFilter.ACTION_DRAFTS.id)
        draftsChip.setBadgeStyle(NotifierBadgeStyle.NUMBER)

        val deletedChip = ZMPrismChipTabLayout.ChipTab(getString(R.string.zm_lbl_deleted_147326))
        deletedChip.setTabId(FaxHistoryFilter.ACTION_DELETED.id)

        // Deleted is always created here; updateLayoutForDevice takes it out of the layout when
        // the recycle bin is off.
        val chips = listOf(inboxChip, followUpChip, sentChip, draftsChip, deletedChip)
        chipTabItems = chips
        // The indexes follow the order of chips: 0 is Inbox, 3 is Drafts and 4 is Deleted.
        this.inboxChip = chips[0]
        this.draftsChip = chips[3]
        this.deletedChip = chips[4]
    }

    private fun updateLayoutForDevice() {
        // isTabletNew picks the layout. Tablets show layoutPad, their own create button and the
        // filter title. Phones show the filter row, fill the navigation top bar's chips and use
        // the floating action button.
        val isNewTablet = ZmDeviceUtils.isTabletNew()
        if (isNewTablet) {
            layoutPad.visibility = View.VISIBLE
            layoutFilterNew.visibility = View.GONE
            ivCreateFax.visibility = View.VISIBLE
            // When launched from settings, the tablet layout shows a close button; otherwise the
            // button is hidden.
            if (notLaunchedFromSettings) {
                btnClose.visibility = View.GONE
            } else {
                btnClose.setOnClickListener { finishFragment(true) }
            }
            // the tablet layout shows its own create button instead of the fab
            showFab = false
        } else {
            layoutPad.visibility = View.GONE
            layoutFilterNew.visibility = View.VISIBLE
            ivCreateFax.visibility = View.GONE
            // If the navigation tab or its chip layout is missing, chipTabs stays the fragment's
            // own layout and still receives the chips.
            navigationTab()?.topBar()?.let { topBar ->
                topBar.showChipTabs()
                topBar.chipTabLayout()?.let { it ->
                    chipTabs = it
                }
            }
            chipTabItems?.let { chipTabs.setChips(it) }
            if (!PbxFeatureUtils.isFaxRecycleBinEnabled()) {
                deletedChip?.let { chipTabs.removeChip(it) }
            }
            // Inbox is selected as the first chip, and it, the Drafts chip and the navigation
            // badge get their counts from the view model.
            inboxChip?.let {
                chipTabs.selectChip(it)
                it.setBadgeCount(viewModel.inboxUnreadCount())
            }
            draftsChip?.setBadgeCount(viewModel.draftsCount())
            navigationTab()?.badge()?.setCount(viewModel.inboxUnreadCount())

            ivFilterNotifier?.visibility = View.GONE
            showFab = true
        }
        // With no item animator, the notifyItemChanged calls from refreshVisibleItems redraw rows
        // without change animations.
        listView.adapter = adapter
        listView.layoutManager = layoutManager
        listView.itemAnimator = null
        // For example, 3 unread faxes give the numbered Inbox title with 3, and 0 unread give the
        // plain Inbox title.
        val count = viewModel.inboxUnreadCount()
        tvFilter.text =
            if (count > 0) {
                getString(R.string.zm_pbx_fax_history_filter_inbox_number_866916, count)
            } else {
                getString(R.string.zm_pbx_fax_history_filter_inbox_866916)
            }
        tvDeleteBanner.text =
            getString(R.string.zm_pbx_fax_history_deleted_banner_day_866916, PbxServerSettings.deletedFaxRetentionDays())
    }

    private fun onFeatureOptionsChanged(changedBits: List<CmmPBXFeatureOptionBit>?) {
        // Only bits 109 and 40 are checked, and other changed bits are ignored. When fax is no
        // longer enabled the fragment finishes, and the navigation tab is refreshed in either
        // case.
        if (PbxFeatureUtils.hasOptionChanged(changedBits, 109)) {
            if (!PbxFeatureUtils.isFaxEnabled()) {
                finishFragment(true)
            }
            navigationTab()?.refresh()
        }
        // When option 40 changes, the Deleted chip follows isFaxRecycleBinEnabled. If the Deleted
        // filter was showing when the chip goes away, the list falls back to Inbox.
        if (PbxFeatureUtils.hasOptionChanged(changedBits, 40)) {
            if (PbxFeatureUtils.isFaxRecycleBinEnabled()) {
                // A newly built chip replaces deletedChip and is added to the chip layout.
                val chip = ZMPrismChipTabLayout.ChipTab(getString(R.string.zm_lbl_deleted_147326))
                chip.setTabId(FaxHistoryFilter.ACTION_DELETED.id)
                deletedChip = chip
                chipTabs.addChip(chip)
            } else {
                deletedChip?.let { chipTabs.removeChip(it) }
                if (viewModel.currentFilterId() == FaxHistoryFilter.ACTION_DELETED.id) {
                    viewModel.applyFilter(FaxHistoryFilter.ACTION_INBOX.id)
                    inboxChip?.let {
                        chipTabs.selectChip(it)
                        it.setBadgeCount(viewModel.inboxUnreadCount())
                    }
                }
            }
        }
    }

    /**
     * Looks up the navigation tab named Fax on each call; returns null without navViewModel.
     */
    private fun navigationTab(): ZmNavigationTab? = navViewModel?.findTab("Fax")

    private fun updateFilterTitle() {
        // Sets the title from the current filter id, and an id outside the five filters gives an
        // empty title. Badges are refreshed on every call, whatever the filter.
        when (viewModel.currentFilterId()) {
            FaxHistoryFilter.ACTION_INBOX.id -> {
                tvFilter.text =
                    if (viewModel.inboxUnreadCount() > 0) {
                        getString(R.string.zm_pbx_fax_history_filter_inbox_number_866916, viewModel.inboxUnreadCount())
                    } else {
                        getString(R.string.zm_pbx_fax_history_filter_inbox_866916)
                    }
            }

            FaxHistoryFilter.ACTION_SENT.id -> {
                tvFilter.text = getString(R.string.zm_pbx_fax_filter_sent_644913)
            }

            FaxHistoryFilter.ACTION_FOLLOW_UP.id -> {
                tvFilter.text = getString(R.string.zm_sip_voicemail_filter_follow_up_332852)
            }

            FaxHistoryFilter.ACTION_DRAFTS.id -> {
                // For example, 2 drafts give the numbered Drafts title with 2, and 0 drafts give
                // the plain Drafts title.
                tvFilter.text =
                    if (viewModel.draftsCount() > 0) {
                        getString(R.string.zm_pbx_fax_history_filter_drafts_number_866916, viewModel.draftsCount())
                    } else {
                        getString(R.string.zm_scheduled_message_tab_drafts_479453)
                    }
            }

            FaxHistoryFilter.ACTION_DELETED.id -> {
                tvFilter.text = getString(R.string.zm_lbl_deleted_147326)
            }

            else -> tvFilter.text = ""
        }
        inboxChip?.setBadgeCount(viewModel.inboxUnreadCount())
        draftsChip?.setBadgeCount(viewModel.draftsCount())
        navigationTab()?.badge()?.setCount(viewModel.inboxUnreadCount())
    }

    private fun updateSelectButton(noFaxes: Boolean) {
        // An empty list disables Select and leaves select mode, which also clears any selection.
        if (noFaxes) {
            btSelect.setEnabled(false)
            exitSelectMode()
            updateFilterTitle()
        } else {
            btSelect.setEnabled(true)
        }
    }

    private fun showFilterNotifier(show: Boolean) {
        if (show) {
            ivFilterNotifier?.visibility = View.VISIBLE
        } else {
            ivFilterNotifier?.visibility = View.GONE
        }
    }

    private fun updateFilterVisibility(filter: FaxHistoryFilter) {
        // Inbox and Sent show follow-up and delete, and Follow-up shows delete. Deleted shows
        // delete, sync and the retention banner. Drafts shows only the eraser.
        val isInboxOrSent = filter === FaxHistoryFilter.ACTION_INBOX || filter === FaxHistoryFilter.ACTION_SENT
        btFollowUp.visibility = if (isInboxOrSent) View.VISIBLE else View.GONE
        btDelete.visibility =
            when (filter) {
                FaxHistoryFilter.ACTION_INBOX,
                FaxHistoryFilter.ACTION_FOLLOW_UP,
                FaxHistoryFilter.ACTION_SENT,
                FaxHistoryFilter.ACTION_DELETED,
                -> View.VISIBLE

                else -> View.GONE
            }

        btSync.visibility = if (filter === FaxHistoryFilter.ACTION_DELETED) View.VISIBLE else View.GONE
        btEraser.visibility = if (filter === FaxHistoryFilter.ACTION_DRAFTS) View.VISIBLE else View.GONE
        layoutDeleteBanner.visibility = if (filter === FaxHistoryFilter.ACTION_DELETED) View.VISIBLE else View.GONE
    }

    private fun enterSelectMode() {
        // Swaps the filter bar for the select bar, shows the current count and redraws every row
        // with its checkbox.
        layoutFilter.setVisibility(View.GONE)
        layoutSelect.visibility = View.VISIBLE
        if (!ZmDeviceUtils.isTabletNew()) {
            // filterLayout is looked up by id at this point; if it is not found, the call does
            // nothing.
            val filterLayout = binding.root.findViewById<View>(R.id.filterLayout)
            filterLayout?.visibility = View.GONE
        }
        updateSelectedCount()
        adapter.setSelectMode(true)
        adapter.notifyDataSetChanged()
    }

    private fun exitSelectMode() {
        // Resets the select-all button and clears the view model checks, the position list and
        // allSelected together, so the next select mode starts empty.
        layoutFilter.setVisibility(View.VISIBLE)
        layoutSelect.setVisibility(View.GONE)
        btSelectAll.text = getString(R.string.zm_sip_select_all_61381)
        btSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zm_fax_select_icon_checkbox1, 0, 0, 0)
        viewModel.selectAll(false)
        adapter.setSelectMode(false)
        adapter.notifyDataSetChanged()
        selectedPositions.clear()
        allSelected = false
        if (!ZmDeviceUtils.isTabletNew()) {
            // A ViewStub passes visibility on to the layout it inflated, so this shows the phone
            // filter row again.
            historyFilterViewStub.visibility = View.VISIBLE
        }
    }

    private fun updateSelectedCount() {
        tvSelect.text = getString(R.string.zm_pbx_fax_history_select_numbers_selected_866916, selectedPositions.size)
    }

    private fun selectAllItems() {
        // Select all displayed items except the trailing loading item and items in progress
        selectedPositions.clear()
        // Items are counted from the adapter but read back through viewModel.getItem, so both must
        // hold the same list. A trailing FaxLoadingItem is left out: with 10 items and a loading
        // row last, positions 0 to 8 are tried, and rows FaxHistoryHelper reports as processing
        // are skipped.
        val itemCount = adapter.items().size
        val listData = adapter.items()
        var lastItem = listData[itemCount - 1]
        if (itemCount > 1) {
            for (i in 0..<(if (lastItem !is FaxLoadingItem) itemCount else itemCount - 1)) {
                val bean = viewModel.getItem(i)
                if (!FaxHistoryHelper.isProcessing(bean)) {
                    selectedPositions.add(i)
                }
            }
        } else if (itemCount == 1 && lastItem !is FaxEmptyItem) {
            selectedPositions.add(0)
        }
    }

    /**
     * show filter menu
     */
    private fun showFilterMenu() {
        val ctx = this.context ?: return
        // Closes any open filter popup first, so only one menu is shown.
        dismissFilterMenu()
        if (!ZmDeviceUtils.isTabletNew()) {
            // Phones show filter options and line sections anchored to btnFilter, and a click
            // toggles one option. Tablets show the five filters anchored to tvFilter, and a click
            // switches the filter.
            val anchor = btnFilter ?: return
            val menu = ZMPrismPopupMenu.create(ctx)
            menu.setSections(buildFilterMenuSections())
            // Clears the reference however the popup closes.
            menu.setOnDismissListener {
                popupMenu = null
            }
            menu.setOnMenuItemClickListener { item ->
                onFilterMenuItemClick(item)
            }
            menu.setMaxWidth(1100)
            menu.setVerticalOffset(resources.getDimensionPixelOffset(R.dimen.zm_padding_smallest_size))
            menu.show(anchor)
            popupMenu = menu
        } else {
            val menu = ZMPrismPopupMenu.create(ctx)
            menu.setItems(buildFilterMenuItems())
            menu.setOnDismissListener {
                popupMenu = null
            }
            menu.setOnMenuItemClickListener { item ->
                onFilterTabMenuItemClick(item)
            }
            menu.setVerticalOffset(resources.getDimensionPixelOffset(R.dimen.zm_padding_smallest_size))
            menu.show(tvFilter)
            popupMenu = menu
        }
    }

    /**
     * listOfNotNull drops empty sections. Drafts has no filter options, so it shows only the line
     * section, and with no lines either the menu has no sections.
     */
    private fun buildFilterMenuSections(): List<List<ZMPrismMenuEntry>> =
        listOfNotNull(
            buildSection(R.string.zm_pbx_filter_header_901290, buildMenuItemsForFilter(viewModel.currentFilterId())),
            buildSection(R.string.zm_btn_autoLine, buildLineMenuItems()),
        )

    /**
     * Each option pairs a label with a FaxFilterOption. STATUS 0 goes with the mark-as-read label,
     * STATUS 1 with mark-as-unread, and TYPE 2 with follow-up. Inbox offers all three, Follow-up
     * and Deleted offer the two status options, and Sent only the follow-up option.
     */
    private fun buildMenuItemsForFilter(filterType: Int): List<ZMPrismMenuItem> =
        when (filterType) {
            FaxHistoryFilter.ACTION_INBOX.id ->
                listOf(
                    Pair(
                        R.string.zm_sip_voicemail_filter_follow_up_332852,
                        FaxFilterOption(FilterMenuItemType.TYPE, 2),
                    ),
                    Pair(
                        R.string.zm_im_chatlist_item_swipe_mark_as_read_947077,
                        FaxFilterOption(FilterMenuItemType.STATUS, 0),
                    ),
                    Pair(
                        R.string.zm_im_chatlist_item_swipe_mark_as_unread_947077,
                        FaxFilterOption(FilterMenuItemType.STATUS, 1),
                    ),
                )

            FaxHistoryFilter.ACTION_FOLLOW_UP.id ->
                listOf(
                    Pair(
                        R.string.zm_im_chatlist_item_swipe_mark_as_read_947077,
                        FaxFilterOption(FilterMenuItemType.STATUS, 0),
                    ),
                    Pair(
                        R.string.zm_im_chatlist_item_swipe_mark_as_unread_947077,
                        FaxFilterOption(FilterMenuItemType.STATUS, 1),
                    ),
                )

            FaxHistoryFilter.ACTION_SENT.id ->
                listOf(
                    Pair(
                        R.string.zm_sip_voicemail_filter_follow_up_332852,
                        FaxFilterOption(FilterMenuItemType.TYPE, 2),
                    ),
                )

            FaxHistoryFilter.ACTION_DELETED.id ->
                listOf(
                    Pair(
                        R.string.zm_im_chatlist_item_swipe_mark_as_read_947077,
                        FaxFilterOption(FilterMenuItemType.STATUS, 0),
                    ),
                    Pair(
                        R.string.zm_im_chatlist_item_swipe_mark_as_unread_947077,
                        FaxFilterOption(FilterMenuItemType.STATUS, 1),
                    ),
                )

            FaxHistoryFilter.ACTION_DRAFTS.id -> emptyList()

            else -> emptyList()
        }.map { pair ->
            buildMenuItem(pair.first, pair.second)
        }

    private fun buildLineMenuItems(): List<ZMPrismMenuItem> =
        buildList {
            // Lines without a label are skipped. Each of the rest is tagged with a LINES option
            // carrying the line number, and the number is also shown as the description.
            FaxHistoryHelper.lines()?.forEach { line ->
                val label = line.label() ?: return@forEach
                val number = line.number()
                val filter = FaxFilterOption(FilterMenuItemType.LINES, number)
                val menuItem = ZMPrismMenuItem(label).apply {
                    setTag(filter)
                    setDescription(number)
                    setCheckedIcon(ZMPrismIcon(R.drawable.zm_ic_pbx_menu_item_selected_black))
                    options().setCheckable(true)
                    options().setChecked(viewModel.isFilterOptionChecked(filter))
                    options().setCloseOnClick(true)
                    options().setEnabled(true)
                }
                add(menuItem)
            }
        }

    private fun buildSection(
        titleRes: Int,
        items: List<ZMPrismMenuItem>,
    ): List<ZMPrismMenuEntry>? {
        // Returning null lets listOfNotNull drop the section; a missing title string becomes an
        // empty title.
        if (items.isEmpty()) return null
        val title = ZmResourceHelper.getString(titleRes).orEmpty()
        return listOf(ZMPrismMenuHeader(title)) + items
    }

    private fun buildFilterMenuItems(): List<ZMPrismMenuItem> =
        buildList {
            // Builds one item per FaxHistoryFilter entry in enum order, checked when its id
            // matches the current filter. The Inbox and Drafts titles include their counts when
            // these are above zero.
            FaxHistoryFilter.entries.forEach { filter ->
                val title =
                    when (filter) {
                        FaxHistoryFilter.ACTION_INBOX -> {
                            if (viewModel.inboxUnreadCount() > 0) {
                                getString(
                                    R.string.zm_pbx_fax_history_filter_inbox_number_866916,
                                    viewModel.inboxUnreadCount(),
                                )
                            } else {
                                getString(R.string.zm_pbx_fax_history_filter_inbox_866916)
                            }
                        }

                        FaxHistoryFilter.ACTION_FOLLOW_UP ->
                            getString(
                                R.string.zm_sip_voicemail_filter_follow_up_332852,
                            )

                        FaxHistoryFilter.ACTION_SENT -> getString(R.string.zm_pbx_fax_filter_sent_644913)
                        FaxHistoryFilter.ACTION_DRAFTS -> {
                            if (viewModel.draftsCount() > 0) {
                                getString(
                                    R.string.zm_pbx_fax_history_filter_drafts_number_866916,
                                    viewModel.draftsCount(),
                                )
                            } else {
                                getString(R.string.zm_scheduled_message_tab_drafts_479453)
                            }
                        }

                        FaxHistoryFilter.ACTION_DELETED -> getString(R.string.zm_lbl_deleted_147326)
                    }
                val iconRes =
                    when (filter) {
                        FaxHistoryFilter.ACTION_INBOX ->
                            R.drawable.zm_fax_filter_menu_icon_inbox
                        FaxHistoryFilter.ACTION_FOLLOW_UP ->
                            R.drawable.zm_fax_filter_menu_icon_bookmark
                        FaxHistoryFilter.ACTION_SENT ->
                            R.drawable.zm_fax_filter_menu_icon_sent
                        FaxHistoryFilter.ACTION_DRAFTS ->
                            R.drawable.zm_fax_filter_menu_icon_draft
                        FaxHistoryFilter.ACTION_DELETED ->
                            R.drawable.zm_fax_filter_menu_icon_deleted
                    }
                add(
                    ZMPrismMenuItem(title).apply {
                        setTag(filter)
                        setCheckedIcon(ZMPrismIcon(R.drawable.zm_ic_pbx_menu_item_selected_black))
                        setIcon(ZMPrismIcon(iconRes))
                        options().setCheckable(true)
                        options().setChecked(filter.id == viewModel.currentFilterId())
                        options().setCloseOnClick(true)
                        options().setEnabled(true)
                    },
                )
            }
        }

    /**
     * Build a single menu item for the given [FaxFilterOption]
     *
     * @param res The string resource id for the menu item label
     * @param filter The [FaxFilterOption] instance
     * @return A menu item
     */
    private fun buildMenuItem(
        res: Int,
        filter: FaxFilterOption,
    ): ZMPrismMenuItem =
        ZMPrismMenuItem(getString(res)).apply {
            // The tag lets onFilterMenuItemClick get the option back; the checked state comes from
            // the view model's current selection.
            setTag(filter)
            setCheckedIcon(ZMPrismIcon(R.drawable.zm_ic_pbx_menu_item_selected_black))
            options().setCheckable(true)
            options().setChecked(viewModel.isFilterOptionChecked(filter))
            options().setCloseOnClick(true)
            options().setEnabled(true)
        }

    /**
     * Handle selection of a filter option or a line in the phone filter menu
     *
     * @param item The selected item, it may belong to any section
     */
    private fun onFilterMenuItemClick(item: ZMPrismMenuItem) {
        val itemInfo = item.tag()
        // Headers and items whose tag is not a FaxFilterOption are ignored.
        if (itemInfo !is FaxFilterOption) {
            return
        }
        viewModel.toggleFilterOption(itemInfo.type, itemInfo.value)
    }

    private fun onFilterTabMenuItemClick(item: ZMPrismMenuItem) {
        val info = item.tag()
        if (info !is FaxHistoryFilter) {
            return
        }
        // The title is copied from the menu item, so a count shown in the menu carries over; the
        // action buttons then follow the new filter.
        tvFilter.text = item.title()
        viewModel.applyFilter(info.id)
        updateFilterVisibility(info)
    }

    private fun showNewFaxError() {
        // Without a context, no dialog is shown.
        val ctx = this.context ?: return
        val builder = ZMPrismDialogBuilder(ctx)
        builder.setTitle(R.string.zm_pbx_fax_new_fax_no_number_dialog_title_833177)
            .setMessage(R.string.zm_pbx_fax_new_fax_unable_create_dialog_msg_907157)
            .setPositiveButton(R.string.zm_btn_ok) { dialog, _ ->
                dialog.dismiss()
            }
        builder.create().show()
    }

    override fun fabContentDescription(): String = getString(R.string.zm_pbx_fax_accessibility_create_new_fax_971476)

    override fun shouldShowFloatingActionButton(): Boolean = showFab

    override fun isTopBarHidden(): Boolean = topBarHidden

    private fun doPullDownToRefresh() {
        ZmLogger.e(TAG, "doPullDownToRefresh")
        // The view model drives the spinner through refreshingData.
        viewModel.refresh()
    }

    private fun onCreateFaxClicked() {
        val myNumbers = CmmSIPCallManager.getInstance().faxNumbers
        // When the call manager returns no fax numbers, an error dialog appears instead of the
        // create screen. With request code 100, onActivityResult reloads Drafts when the screen
        // reports arg_refresh_list.
        if (myNumbers.isNullOrEmpty()) {
            showNewFaxError()
        } else {
            PBXFaxCreateFragment.show(this, 100)
        }
    }

    /**
     * Handle the UI operations on RecyclerView
     *
     * @param operate A operation that needs to be performed on the RecyclerView
     */
    private fun updateItemForOperate(operate: FaxListOperation) {
        // Applies one list change to the adapter. Inserts at position 0 scroll back to the top
        // only when the first row was already visible, so a reader further down keeps their place.
        when (operate) {
            is FaxListOperation.ItemChanged -> {
                adapter.notifyItemChanged(operate.position)
                // Also redraws the row if it is visible and its name, avatar or data flags are
                // set.
                refreshVisibleItems(operate.position, operate.position)
            }

            is FaxListOperation.ItemInserted -> {
                adapter.notifyItemInserted(operate.position)
                if (operate.position == 0 &&
                    layoutManager.findFirstVisibleItemPosition() == 0
                ) {
                    layoutManager.scrollToPosition(0)
                }
                refreshVisibleItems(operate.position, operate.position)
            }

            is FaxListOperation.RangeInserted -> {
                adapter.notifyItemRangeInserted(operate.start, operate.count)
                if (operate.start == 0 && layoutManager.findFirstVisibleItemPosition() == 0) {
                    layoutManager.scrollToPosition(0)
                }
                // For example, 4 rows inserted at 0 ask for rows 0 to 4, and refreshVisibleItems
                // clamps that range to the visible window.
                refreshVisibleItems(operate.start, operate.start + operate.count)
            }

            is FaxListOperation.ItemRemoved ->
                adapter.notifyItemRemoved(
                    operate.position,
                )

            is FaxListOperation.DataSetChanged -> adapter.notifyDataSetChanged()
        }

        // Runs after every operation, so the selected count, the filter title and the badges stay
        // in step with the list.
        updateSelectedCount()
        updateFilterTitle()
    }

    override fun onCopyNumber(position: Int) {
        // Needs an attached context; the toast is shown, then the item's display number is copied.
        val ctx = context!!
        ZmToast.show(ctx.getString(R.string.zm_sip_copy_number_toast_85339), Toast.LENGTH_SHORT)
        ZmMimeTypeUtils.copyText(
            context,
            viewModel.getItem(position)?.displayNumber,
        )
    }

    override fun onDelete(position: Int) {
        // With the recycle bin off, a delete needs confirmation first; with it on, the view model
        // deletes at once.
        if (!PbxFeatureUtils.isFaxRecycleBinEnabled()) {
            ConfirmAlertDialog.show(
                requireContext(),
                getString(R.string.zm_pbx_fax_delete_dialog_title_644913),
                getString(R.string.zm_pbx_fax_delete_dialog_content_644913),
                getString(R.string.zm_btn_delete),
                getString(R.string.zm_btn_cancel),
                object : SimpleConfirmDialogListener() {
                    override fun onPositiveClick() {
                        viewModel.onDelete(position)
                    }
                },
            )
        } else {
            viewModel.onDelete(position)
        }
    }

    override fun onSendMessage(position: Int) {
        viewModel.onSendMessage(position)
    }

    override fun onDeletePermanently(position: Int) {
        // A permanent delete always asks first.
        ConfirmAlertDialog.show(
            requireContext(),
            getString(R.string.zm_pbx_fax_delete_dialog_title_644913),
            getString(R.string.zm_pbx_fax_delete_dialog_content_644913),
            getString(R.string.zm_btn_delete),
            getString(R.string.zm_btn_cancel),
            object : SimpleConfirmDialogListener() {
                override fun onPositiveClick() {
                    viewModel.onDeletePermanently(position)
                }
            },
        )
    }

    override fun onToggleRead(position: Int) {
        viewModel.onToggleRead(position)
    }

    override fun onCallBack(position: Int) {
        viewModel.onCallBack(position)
    }

    override fun onRestore(position: Int) {
        viewModel.onRestore(position)
    }

    override fun onToggleFollowUp(position: Int) {
        viewModel.onToggleFollowUp(position)
    }

    override fun onChipTabSelected(
        chip: ZMPrismChipTabLayout.ChipTab,
        parent: ZMPrismChipTabLayout,
    ) {
        // The new filter is applied, then select mode is left, dropping the selection because its
        // positions belong to the old list. An unknown tab id leaves the action buttons as they
        // were.
        viewModel.applyFilter(chip.tabId())
        exitSelectMode()
        val filter = FaxHistoryFilter.fromId(chip.tabId())
        filter?.let { updateFilterVisibility(it) }
    }

    /**
     * Handle delete clicks on RecyclerView items
     *
     * @param view the clicked View
     * @param position The clicked position
     * @param item The clicked data
     */
    override fun onItemDeleteClick(
        view: View,
        position: Int,
        item: FaxHistoryItem,
    ) {
        // Deleted records go to permanent delete and other records to onDelete; drafts are deleted
        // at once with no dialog, and other item types are ignored.
        if (item is FaxRecordItem) {
            if (item.isDeleted) {
                onDeletePermanently(position)
            } else {
                onDelete(position)
            }
        } else if (item is FaxDraftItem) {
            onDeleteMenu(position)
        }
    }

    /**
     * Handle click events on RecyclerView items
     *
     * @param view the clicked View
     * @param position The clicked position
     * @param item The clicked data
     */
    override fun onItemClick(
        view: View,
        position: Int,
        item: FaxHistoryItem,
    ) {
        // In select mode a tap toggles the row and announces its state. onPositionSelected has
        // already flipped isChecked, so the announcement reads the new value; a processing row
        // does not toggle, and the unchanged state is read.
        if (adapter.isSelectMode()) {
            onPositionSelected(position, item)
            if (item.isChecked) {
                view.announceForAccessibility(getString(R.string.zm_txt_checkbox_checked_179487))
            } else {
                view.announceForAccessibility(getString(R.string.zm_txt_checkbox_unchecked_179487))
            }
            return
        }

        if (item is FaxRecordItem) {
            val id = item.id
            if (id != null) {
                // An unread record is marked read when tapped. Deleted records are marked read too
                // but not opened.
                if (item.isUnread) {
                    viewModel.onToggleRead(position)
                }
                if (!item.isDeleted) {
                    FaxDetailsFragment.show(this, id)
                }
            }
        } else if (item is FaxDraftItem) {
            val id = item.id
            if (id != null) {
                // A draft reopens in the create screen with its id and request code 100.
                PBXFaxCreateFragment.show(
                    this,
                    100,
                    id,
                )
            }
        }
    }

    /**
     * Show the context menu of a RecyclerView item
     *
     * @param view the clicked View
     * @param item The clicked data
     */
    override fun onItemLongClick(
        view: View,
        item: FaxHistoryItem,
    ) {
        // The menu's contents depend on the item type and the current filter, as built in
        // buildBeanMenuItems.
        showContextMenu(item)
    }

    /**
     * Show the VIP groups the buddy can be added to or removed from
     *
     * @param buddy the buddy to add or remove
     * @param isAdd true to add, false to remove
     */
    fun showVipGroupMenu(
        buddy: ZmBuddyMetaInfo?,
        isAdd: Boolean,
    ) {
        // Closes any earlier group dialog first. The context must be a ZMActivity, because it is
        // cast for the fragment manager and the dialog builder.
        dismissBuddyGroupDialog()
        val service = CmmSIPCallManager.getInstance()
        val buddyGroups =
            if (isAdd) {
                service.getVipGroupsToAdd(buddy)
            } else {
                service.getVipGroupsToRemove(buddy)
            }
        val supportFragmentManager = (context as ZMActivity).supportFragmentManager
        // With no groups to add to or remove from, no dialog is shown.
        if (ZmCollectionsUtils.isEmpty(buddyGroups)) {
            return
        }
        val items = ContextMenuListAdapter<ContextMenuItem>(context, null)
        if (buddyGroups != null) {
            // Menu rows follow the order of buddyGroups, so a clicked position indexes the same
            // group in onVipGroupMenuItemClick. Every row uses action 29 and the group's display
            // name, or an empty name when none is found.
            for (group in buddyGroups) {
                val groupName = ZMPhoneSearchHelper.getInstance().getGroupDisplayName(group.name, "")
                items.add(
                    ContextMenuItem(
                        getString(
                            R.string
                                .zm_mi_operate_someones_vip_contact_362284,
                            groupName ?: "",
                        ),
                        29,
                    ),
                )
            }
        }

        val dialog = SimpleContextMenuDialog.builder(context as ZMActivity).setMenuAdapter(items) { _, position ->
            onVipGroupMenuItemClick(buddy, isAdd, buddyGroups, position)
        }.build()
        dialog.show(supportFragmentManager)
        buddyGroupDialogRef = WeakReference(dialog)
    }

    private fun onVipGroupMenuItemClick(
        buddy: ZmBuddyMetaInfo?,
        isAdd: Boolean,
        groups: List<ZoomBuddyGroup>,
        position: Int,
    ) {
        // Needs the messenger and a buddy; without either, the click does nothing.
        val zoomMessenger = MessengerInstImpl.getInstance().zoomMessenger ?: return
        if (buddy == null) {
            return
        }
        // A phone-contact buddy being added is sent by name and labelled phones with type 34, as
        // in contactsCacheListener; in all other cases the buddy is identified by jid.
        val itemBuilder =
            if (buddy.isFromPhoneContacts && isAdd) {
                val labelledPhoneNumbersForInterface: Map<String, String> =
                    if (buddy.buddyExtendInfo != null) {
                        buddy.buddyExtendInfo!!.labelledPhoneNumbersForInterface!!
                    } else {
                        HashMap()
                    }
                IMProtos.VipGroupItem.newBuilder()
                    .setFirstName(buddy.screenName)
                    .putAllLabelPhones(labelledPhoneNumbersForInterface)
                    .setType(34)
            } else {
                IMProtos.VipGroupItem.newBuilder()
                    .setJid(buddy.jid)
                    .setFirstName(buddy.screenName)
            }
        val groupBuilder = IMProtos.VipGroup.newBuilder()
            .setGroupId(groups[position].xmppGroupID)
            .addItems(itemBuilder.build())
        // An add sends a single group, while a removal wraps the group in a VipGroupList.
        if (isAdd) {
            zoomMessenger.requestVipGroupAddItems(groupBuilder.build())
        } else {
            zoomMessenger.requestVipGroupRemoveItems(
                IMProtos.VipGroupList.newBuilder()
                    .addVipGroupList(groupBuilder.build())
                    .build(),
            )
        }
    }

    private fun dismissBuddyGroupDialog() {
        // get returns null once the dialog has been collected; the reference is cleared either
        // way.
        buddyGroupDialogRef?.get()?.dismiss()
        buddyGroupDialogRef = null
    }

    private fun dismissFilterMenu() {
        if (!isAdded) {
            return
        }
        popupMenu?.dismiss()
        popupMenu = null
    }

    private fun showContextMenu(record: FaxHistoryItem) {
        // Does nothing while detached.
        if (!isAdded) {
            return
        }
        dismissContextMenu()
        // The adapter is keyed by the record's id.
        val menuAdapter = ContextMenuListAdapter<FaxHistoryMenuItem>(context, record.id)
        menuAdapter.addAll(buildBeanMenuItems(record))
        var titleView: View? = null
        // Drafts get a menu with no title view. Other filters title the menu with
        // the display name, or with a fallback string when the name is empty.
        if (viewModel.currentFilterId() != FaxHistoryFilter.ACTION_DRAFTS.id) {
            val displayName = record.displayName
            val title =
                if (!displayName.isNullOrEmpty()) {
                    displayName
                } else {
                    context?.getString(R.string.zm_pbx_fax_contact_known_695833)
                }
            titleView = ZmContextMenuUtils.createTitleView(context, listOf(displayName), title)
        }
        // Uses the parent fragment manager and needs an attached context.
        val dialog =
            SimpleContextMenuDialog
                .builder(context!!)
                .setMenuAdapter(menuAdapter) { _, position ->
                    onBeanMenuItemClick(menuAdapter, record, position)
                }
                .setTitleView(titleView)
                .build()
        dialog.show(parentFragmentManager)
        contextMenuRef = WeakReference(dialog)
    }

    private fun onBeanMenuItemClick(
        menuAdapter: ContextMenuListAdapter<FaxHistoryMenuItem>,
        record: FaxHistoryItem,
        position: Int,
    ) {
        val item = menuAdapter.getItem(position) ?: return
        // The record's index is looked up again at click time, so the action reaches the right row
        // even if the list shifted while the menu was open.
        onMenuAction(item, viewModel.indexOf(record.id))
    }

    private fun handleEvent(event: Event<CallRequest>) {
        // A consumed event does nothing, and only a result code of 0 leads to a call.
        val eventContent = event.consume() ?: return
        if (eventContent.resultCode() == 0) {
            makeCall(eventContent.phoneNumber(), eventContent.displayName(), eventContent.peerLocation())
        }
    }

    private fun showToast(event: Event<String>) {
        val message = event.consume() ?: return
        ZmToast.show(message)
    }

    private fun openFax(event: Event<String>) {
        val content = event.consume() ?: return
        // The fax opens only when the host is a ZMActivity, through FaxHistoryHelper with the
        // child fragment manager.
        val activity = activity ?: return
        if (activity is ZMActivity) {
            FaxHistoryHelper.openFax(activity, childFragmentManager, content)
        }
    }

    private fun makeCall(
        phoneNumber: String?,
        displayName: String?,
        peerLocation: String?,
    ) {
        // An empty number or a call intercepted by the call manager stops here. With every call
        // permission granted the number is dialled; otherwise permissions are requested with code
        // 11 and no call is placed now.
        if (phoneNumber.isNullOrEmpty()) {
            return
        }
        val activity = activity ?: return
        if (CmmSIPCallManager.getInstance().interceptCall(activity, phoneNumber)) {
            return
        }
        val permissions = ZmPermissionUIUtils.checkPermissionsForMakeCall(this)
        if (permissions.isEmpty()) {
            FaxHistoryHelper.callNumber(phoneNumber, displayName, peerLocation)
            return
        }
        zm_requestPermissions(permissions, 11)
    }

    private fun dismissContextMenu() {
        // Same pattern as dismissBuddyGroupDialog, for the item context menu.
        contextMenuRef?.get()?.dismiss()
        contextMenuRef = null
    }

    /**
     * Builds the long-press menu. Each action code here must match a branch in onMenuAction, and
     * the order of the addItem calls is the order shown.
     */
    private fun buildBeanMenuItems(bean: FaxHistoryItem): List<FaxHistoryMenuItem> {
        val items = ArrayList<FaxHistoryMenuItem>()

        fun addItem(action: Int, labelRes: Int) {
            items.add(FaxHistoryMenuItem(action, getString(labelRes)))
        }

        val selectedFilter = viewModel.currentFilterId()
        if (bean is FaxRecordItem) {
            // In the Deleted filter, a record offers only restore and permanent delete.
            if (selectedFilter == FaxHistoryFilter.ACTION_DELETED.id) {
                addItem(15, FaxHistoryMenuItem.restoreRes())
                addItem(16, FaxHistoryMenuItem.deletePermanentlyRes())
            } else {
                val isProcessing = FaxHistoryHelper.isProcessing(bean)
                // Call back and send message depend only on feature switches, not on processing
                // state.
                if (!PbxNumberUtils.isCallOptionDisabled()) {
                    addItem(1, FaxHistoryMenuItem.callBackRes())
                }
                if (PbxSmsUtils.isSmsEnabled()) {
                    addItem(2, FaxHistoryMenuItem.sendMessageRes())
                }
                // Items still in progress get no follow-up option.
                if (!isProcessing && !bean.isSendFailed && !bean.isSending) {
                    addItem(
                        if (bean.isFollowUp) 12 else 3,
                        if (bean.isFollowUp) FaxHistoryMenuItem.unfollowUpRes() else FaxHistoryMenuItem.followUpRes(),
                    )
                }
                if (selectedFilter != FaxHistoryFilter.ACTION_SENT.id) {
                    // Read status 0 offers mark-as-read and status 1 offers mark-as-unread; both
                    // codes end in onToggleRead. The Sent filter offers neither.
                    when (bean.readStatus) {
                        0 -> addItem(10, FaxHistoryMenuItem.markAsReadRes())
                        1 -> addItem(4, FaxHistoryMenuItem.markAsUnreadRes())
                    }
                }
                addItem(5, FaxHistoryMenuItem.copyNumberRes())
                val number = bean.peerNumber
                val jid = bean.peerJid
                val zmBuddyMetaInfo = ZMPhoneSearchHelper.getInstance().getBuddyInfo(jid, number)
                // VIP options need a record that is not processing, a messenger, a data network
                // and VIP contacts turned on. Add and remove appear when there are groups for
                // them; create appears only when there are neither, the number has no contact, and
                // creation is allowed.
                if (!isProcessing &&
                    MessengerInstImpl.getInstance().hasZoomMessenger() &&
                    ZmNetworkUtils.hasDataNetwork(context) &&
                    CmmSIPCallManager.getInstance().isVipContactsEnabled()
                ) {
                    val groupsToAdd = CmmSIPCallManager.getInstance().getVipGroupsToAdd(zmBuddyMetaInfo)
                    val groupsToRemove = CmmSIPCallManager.getInstance().getVipGroupsToRemove(zmBuddyMetaInfo)
                    if (!ZmCollectionsUtils.isEmpty(groupsToAdd)) {
                        addItem(17, FaxHistoryMenuItem.addToVipRes())
                    }
                    if (!ZmCollectionsUtils.isEmpty(groupsToRemove)) {
                        addItem(18, FaxHistoryMenuItem.removeFromVipRes())
                    }
                    if (ZmCollectionsUtils.isEmpty(groupsToAdd) &&
                        ZmCollectionsUtils.isEmpty(groupsToRemove) &&
                        ZMPhoneSearchHelper.getInstance().findContactByNumber(number) == null &&
                        CmmSIPCallManager.getInstance().canCreateVipContact()
                    ) {
                        addItem(19, FaxHistoryMenuItem.createVipContactRes())
                    }
                }
                val zoomMessenger = MessengerInstImpl.getInstance().zoomMessenger
                // Contact options need a phone number and a messenger. Both appear if personal
                // contacts may be created for a number that is not an extension, if the number has
                // no contact, or if cloud contacts are on.
                if (!isProcessing && PbxNumberUtils.isPhoneNumber(number) && zoomMessenger != null) {
                    val canCreatePersonalContacts =
                        zoomMessenger.personalContactsGetOption() == 1 &&
                            zoomMessenger.enableCreatePersonalContacts() &&
                            !PhoneNumberHelper.isExtension(number)
                    val imService =
                        ServiceBridge.getInstance().getService(IMainService::class.java)
                    val notInContacts =
                        ZMPhoneSearchHelper.getInstance().findContactByNumber(number) == null
                    if (canCreatePersonalContacts ||
                        notInContacts ||
                        (imService != null && imService.enableCloudContact())
                    ) {
                        addItem(6, FaxHistoryMenuItem.createContactRes())
                        addItem(7, FaxHistoryMenuItem.addToExistingContactRes())
                    }
                }

                // Delete is offered only for deletable records that are not processing.
                if (!isProcessing && bean.isDeletable) {
                    addItem(9, FaxHistoryMenuItem.deleteRes())
                }
            }
        } else if (bean is FaxDraftItem) {
            // Drafts get only edit and delete, whatever the filter.
            addItem(13, FaxHistoryMenuItem.editDraftRes())
            addItem(14, FaxHistoryMenuItem.deleteDraftRes())
        }
        return items
    }

    private fun onMenuAction(
        menuItem: FaxHistoryMenuItem,
        position: Int,
    ) {
        // Codes 4 and 10 both toggle read status, and 3 and 12 both toggle follow-up; the menu
        // label, not the code, tells which way the toggle goes. Unknown codes do nothing.
        when (menuItem.action) {
            1 -> onCallBack(position)
            2 -> onSendMessage(position)
            3 -> onToggleFollowUp(position)
            4 -> onToggleRead(position)
            5 -> onCopyNumber(position)
            6 -> createNewContact(position)
            7 -> addToExistingContact(position)
            8 -> viewContact(position)
            9 -> onDelete(position)
            10 -> onToggleRead(position)
            12 -> onToggleFollowUp(position)
            13 -> onEditMenu(position)
            14 -> onDeleteMenu(position)
            15 -> onRestore(position)
            16 -> onDeletePermanently(position)
            17 -> onVipAction(position, VIPContactItemType.ADD)
            18 -> onVipAction(position, VIPContactItemType.REMOVE)
            19 -> onVipAction(position, VIPContactItemType.CREATE)
            else -> {
            }
        }
    }

    private fun addToExistingContact(position: Int) {
        viewModel.addToExistingContact(context, position)
    }

    private fun viewContact(position: Int) {
        viewModel.viewContact(position)
    }

    private fun createNewContact(position: Int) {
        viewModel.createNewContact(context, position)
    }

    private fun onVipAction(
        position: Int,
        type: VIPContactItemType,
    ) {
        // Only records can take VIP actions.
        val bean = viewModel.getItem(position) as? FaxRecordItem ?: return
        val number = bean.peerNumber
        val jid = bean.peerJid
        when (type) {
            VIPContactItemType.ADD,
            VIPContactItemType.REMOVE,
            -> {
                val info = ZMPhoneSearchHelper.getInstance().getBuddyInfo(jid, number)
                val isAdd = type == VIPContactItemType.ADD
                showVipGroupMenu(info, isAdd)
            }

            VIPContactItemType.CREATE -> {
                // Create stores the number and registers contactsCacheListener before the contact
                // is added, so the cache update that follows finds the pending action.
                pendingNumber = number
                hasPendingVipAction = true
                ZmContactManager.getInstance().addContactsCacheListener(contactsCacheListener)
                // Both contact permissions must be granted. Otherwise the answer arrives as request
                // 200 in onMMRequestPermissionResult.
                if (ZmOsUtils.isAtLeastM() &&
                    (
                        checkSelfPermission("android.permission.WRITE_CONTACTS") != PackageManager.PERMISSION_GRANTED ||
                            checkSelfPermission("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED
                        )
                ) {
                    zm_requestPermissions(
                        arrayOf(
                            "android.permission.WRITE_CONTACTS",
                            "android.permission.READ_CONTACTS",
                        ),
                        200,
                    )
                } else {
                    // When isAtLeastM is false, or both permissions are already granted, the
                    // contact is added right away.
                    PbxNumberUtils.addToPhoneContacts(activity, number, false)
                }
            }

            else -> {
            }
        }
    }

    private fun onEditMenu(position: Int) {
        // Only drafts with an id open the editor.
        val bean = viewModel.getItem(position)
        if (bean !is FaxDraftItem) {
            return
        }
        bean.id?.let {
            PBXFaxCreateFragment.show(
                this,
                100,
                it,
            )
        }
    }

    private fun onDeleteMenu(position: Int) {
        // Deletes the draft without asking.
        viewModel.deleteDraft(position)
    }

    private fun clearDisplayName(numbers: Set<String>) {
        ZmLogger.e(TAG, "[clearDisplaySearchName]")
        // The view model returns true only when a cached name was cleared, so updates that clear
        // nothing cause no redraw.
        if (viewModel.clearDisplayNamesByNumbers(numbers)) {
            scheduleRefresh(DELAY_MS_LONG)
        }
    }

    private fun clearDisplayNameOnInfoUpdate(infoChangeJids: MutableList<String>) {
        ZmLogger.e(TAG, "[clearDisplaySearchNameOnBuddyInfoUpdate]")
        if (viewModel.clearDisplayNamesByJids(infoChangeJids)) {
            scheduleRefresh(DELAY_MS_LONG)
        }
    }

    /**
     * We need to clear display name when buddy list updated
     */
    private fun clearDisplayNameOnBuddyListUpdated() {
        ZmLogger.e(TAG, "[clearDisplaySearchNameOnBuddyListUpdated]")
        if (viewModel.clearDisplayNamesOnBuddyListUpdated()) {
            scheduleRefresh(DELAY_MS_LONG)
        }
    }

    private fun refreshPresenceForJid(jid: String?) {
        // Only the visible window is scanned. Each match goes through updateItemForOperate, which
        // also refreshes the count and the title.
        if (jid.isNullOrEmpty() || adapter.itemCount <= 0) {
            return
        }
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        for (position in first..last) {
            val item = viewModel.getItem(position) ?: continue
            if (jid == item.buddyInfo?.jid) {
                updateItemForOperate(FaxListOperation.ItemChanged(position))
            }
        }
    }

    private fun refreshPresenceForJids(jidList: List<String>?) {
        // Works like refreshPresenceForJid, matching any jid in the list.
        if (jidList.isNullOrEmpty() || adapter.itemCount <= 0) {
            return
        }
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        for (position in first..last) {
            val item = viewModel.getItem(position) ?: continue
            val jid =
                item
                    .buddyInfo
                    ?.jid
            if (jid != null && jidList.contains(jid)) {
                updateItemForOperate(FaxListOperation.ItemChanged(position))
            }
        }
    }

    /**
     * Refreshes the visible items after a delay while the list is idle.
     *
     * @param delay The delay time (milliseconds) of refreshing info.
     */
    private fun scheduleRefresh(delay: Long) {
        // Skips while scrolling or while the list is empty. If a redraw is already queued the new
        // request is dropped, so the earlier delay wins: scheduleRefresh(500) followed by
        // scheduleRefresh(0) still redraws after 500 ms.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && adapter.itemCount > 0) {
            if (messageHandler.hasMessages(MSG_DELAYED_REFRESH)) {
                return
            }
            messageHandler.sendEmptyMessageDelayed(MSG_DELAYED_REFRESH, delay)
        }
    }

    private fun refreshVisibleItems(start: Int, end: Int) {
        // Uses the same gate as scheduleRefresh.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE || adapter.itemCount <= 0) {
            return
        }

        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        // The range is clamped to the visible window: start 3 and end 8 with rows 5 to 12 visible
        // redraw rows 5 to 8.
        val firstRefreshItem = start.coerceAtLeast(firstVisibleItem)
        val lastRefreshItem = end.coerceAtMost(lastVisibleItem)

        for (pos in firstRefreshItem..lastRefreshItem) {
            val item = adapter.itemAt(pos)
            if (item is FaxHistoryItem) {
                // The name and avatar flags are read but not reset here; isDataChanged is reset
                // once the row is marked for redraw.
                val nameChanged = item.isNameChanged
                val avatarChanged = item.isAvatarChanged
                var needRefreshItem = nameChanged || avatarChanged
                if (needRefreshItem) {
                    ZmLogger.e(
                        TAG,
                        "[doCheckAdapterVisibleDatasetDisplayName] update name/avatar position: %d, displayName: %s",
                        pos,
                        item.displayName,
                    )
                }
                if (item.isDataChanged) {
                    ZmLogger.e(
                        TAG,
                        "[doCheckAdapterVisibleDatasetDisplayName] update data position: %d, displayName: %s",
                        pos,
                        item.displayName,
                    )
                    item.isDataChanged = false
                    needRefreshItem = true
                }
                if (needRefreshItem) {
                    adapter.notifyItemChanged(pos)
                }
            }
        }
    }

    override fun onMessageContactSelected(
        messageContact: PBXMessageContact,
        isSelected: Boolean,
    ) {
        val activity = getActivity()
        // A selected contact opens SMS to its single number; a deselection does nothing.
        if (isSelected && activity is ZMActivity) {
            val phoneNumbers = arrayListOf(messageContact.phoneNumber)
            PBXSMSActivity.showAsToNumbers(activity, phoneNumbers)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Counts as allowed only when every result is granted: granted plus denied gives false,
        // and an empty result array also gives false.
        onMMRequestPermissionResult(requestCode, grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    fun onMMRequestPermissionResult(requestCode: Int, isAllowed: Boolean) {
        // Only request 200 from onVipAction is handled. On a grant the contact manager is
        // initialized and the pending number is added as a phone contact, which leads on to
        // contactsCacheListener.
        if (requestCode == 200) {
            if (isAllowed) {
                ZmContactManager.getInstance().initialize()
                PbxNumberUtils.addToPhoneContacts(context, pendingNumber, false)
            } else {
                // A denial drops the pending action and its cache listener, so a later cache update
                // adds nothing to a VIP group.
                hasPendingVipAction = false
                ZmContactManager.getInstance().removeContactsCacheListener(contactsCacheListener)
            }
        }
    }

    /**
     * Handle click events on the select-all button
     */
    private fun toggleSelectAll() {
        // Switches between selecting every selectable row and clearing all of them, updating the
        // button, the view model checks and selectedPositions; allSelected flips last, so the
        // branch reads the old value.
        if (allSelected) {
            btSelectAll.text = getString(R.string.zm_sip_select_all_61381)

            btSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zm_fax_select_icon_checkbox1, 0, 0, 0)
            viewModel.selectAll(false)

            selectedPositions.clear()
        } else {
            btSelectAll.text = getString(R.string.zm_sip_unselect_all_169819)
            btSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zm_fax_select_icon_checkbox2, 0, 0, 0)
            viewModel.selectAll(true)
            selectAllItems()
        }

        updateSelectedCount()
        adapter.notifyDataSetChanged()
        allSelected = !allSelected
    }

    private fun onPositionSelected(position: Int, item: FaxHistoryItem) {
        // Rows still processing cannot be selected.
        if (FaxHistoryHelper.isProcessing(item)) {
            return
        }
        val wasSelected = item.isChecked
        item.isChecked = !wasSelected
        if (wasSelected) {
            selectedPositions.remove(position)
        } else {
            selectedPositions.add(position)
        }

        // When the number of selected positions reaches the view model's selectable count, the
        // button offers unselect all: with 3 selectable rows, checking the third flips it, and
        // unchecking any one flips it back.
        val totalItemsCount = viewModel.selectableItemCount()

        if (selectedPositions.size == totalItemsCount) {
            btSelectAll.text = getString(R.string.zm_sip_unselect_all_169819)
            btSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zm_fax_select_icon_checkbox2, 0, 0, 0)
            allSelected = true
        } else {
            btSelectAll.text = getString(R.string.zm_sip_select_all_61381)
            btSelectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zm_fax_select_icon_checkbox1, 0, 0, 0)
            allSelected = false
        }
        updateSelectedCount()
        adapter.notifyItemChanged(position)
    }

    override fun onFloatingActionClicked() {
        onCreateFaxClicked()
    }

    override fun onClick(view: View) {
        // The tablet and phone variants of each button share a branch, since onCreateView may have
        // bound either one.
        when (view.id) {
            R.id.tvFilter, R.id.btnFilter ->
                showFilterMenu()
            R.id.bt_select ->
                enterSelectMode()

            R.id.bt_follow_up, R.id.bt_follow_up_new ->
                onFollowUpClicked()

            R.id.bt_delete, R.id.bt_delete_new ->
                onDeleteClicked()

            R.id.bt_sync, R.id.bt_sync_new ->
                onSyncClicked()

            R.id.bt_eraser, R.id.bt_eraser_new ->
                onEraserClicked()

            R.id.tvSelect, R.id.tvSelect_new ->
                exitSelectMode()

            R.id.bt_select_all, R.id.bt_select_all_new ->
                toggleSelectAll()

            R.id.ivCreateFax ->
                onCreateFaxClicked()

            else -> {
                // Unhandled click events
            }
        }
    }

    private fun onFollowUpClicked() {
        // Each batch action passes the current positions, then clears them and leaves select mode.
        viewModel.followUpFaxes(selectedPositions)
        selectedPositions.clear()
        exitSelectMode()
    }

    private fun onDeleteClicked() {
        // Outside Deleted with the recycle bin on, the delete happens at once. Any delete in the
        // Deleted filter, or with the recycle bin off, asks first.
        if ((viewModel.currentFilterId() != FaxHistoryFilter.ACTION_DELETED.id) && PbxFeatureUtils.isFaxRecycleBinEnabled()) {
            viewModel.deleteFaxes(selectedPositions)
            selectedPositions.clear()
            exitSelectMode()
        } else {
            ConfirmAlertDialog.show(
                requireContext(),
                getString(R.string.zm_pbx_fax_delete_dialog_title_644913),
                getString(R.string.zm_pbx_fax_delete_dialog_content_644913),
                getString(R.string.zm_btn_delete),
                getString(R.string.zm_btn_cancel),
                object : SimpleConfirmDialogListener() {
                    override fun onPositiveClick() {
                        // selectedPositions is read when the user confirms, not when the dialog
                        // opens.
                        viewModel.deleteFaxes(selectedPositions)
                        selectedPositions.clear()
                        exitSelectMode()
                    }
                },
            )
        }
    }

    private fun onSyncClicked() {
        // Restores the selected deleted faxes through the view model.
        viewModel.restoreFaxes(selectedPositions)
        selectedPositions.clear()
        exitSelectMode()
    }

    private fun onEraserClicked() {
        // Discards the selected drafts through the view model.
        viewModel.discardDrafts(selectedPositions)
        selectedPositions.clear()
        exitSelectMode()
    }
}
