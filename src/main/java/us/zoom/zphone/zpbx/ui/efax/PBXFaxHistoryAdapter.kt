/*
 * Shows the fax history in a RecyclerView. Record and draft rows are inflated from a layout, and
 * the loading and empty placeholders are plain centered TextViews. setItems replaces the whole
 * list and redraws every row. setSelectMode does not redraw, so check boxes and delete buttons
 * change only when rows are bound again. Clicks, long clicks and delete taps look up the holder's
 * current position when they happen and are reported to a single OnItemActionListener.
 */
package us.zoom.zphone.zpbx.ui.efax

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.util.Date
import us.zoom.videomeetings.R

/**
 * Rows of the fax history: records and drafts (with a check box in select mode), the trailing
 * loading row and the empty row.
 */
class PBXFaxHistoryAdapter(
    private val context: Context,
    private val viewModel: PBXFaxHistoryViewModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The position and item are taken from the holder when the click happens, not when the row was
     * bound, so they reflect inserts and removals made in between.
     */
    interface OnItemActionListener {
        fun onItemClick(view: View, position: Int, item: FaxHistoryItem)

        fun onItemLongClick(view: View, item: FaxHistoryItem)

        fun onItemDeleteClick(view: View, position: Int, item: FaxHistoryItem)
    }

    /**
     * setItems keeps the caller's list itself, not a copy, so later in-place changes to that list
     * are what getItemCount and binding see.
     */
    private var items: List<FaxHistoryItem> = emptyList()
    private var selectMode = false
    private var listener: OnItemActionListener? = null

    fun setItems(list: List<FaxHistoryItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun items(): List<FaxHistoryItem> = items

    fun itemAt(position: Int): FaxHistoryItem? = items.getOrNull(position)

    fun setSelectMode(on: Boolean) {
        selectMode = on
    }

    fun isSelectMode(): Boolean = selectMode

    fun setOnItemActionListener(l: OnItemActionListener) {
        listener = l
    }

    override fun getItemCount(): Int = items.size

    /**
     * 0 is a record or draft row, 1 the loading row and 2 the empty row; onCreateViewHolder
     * depends on these same codes.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is FaxLoadingItem -> 1
            is FaxEmptyItem -> 2
            else -> 0
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any non-zero type gets a text-only holder whose 24 dp padding is converted to pixels; at
        // density 2.0, for example, the padding is 48 px.
        if (viewType != 0) {
            val tv = TextView(context)
            tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val pad = (24 * context.resources.displayMetrics.density).toInt()
            tv.setPadding(pad, pad, pad, pad)
            tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
            tv.setText(if (viewType == 1) R.string.zm_pbx_fax_loading else R.string.zm_pbx_fax_empty)
            return object : RecyclerView.ViewHolder(tv) {}
        }
        return RowHolder(LayoutInflater.from(context).inflate(R.layout.zm_pbx_fax_history_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders are fully set up when created, so they are not bound.
        if (holder !is RowHolder) return
        val item = items[position]
        val record = item as? FaxRecordItem
        // A null name shows the no-draft label; resolveName leaves the name null only when the row
        // also has no number to fall back on.
        holder.name.text = item.displayName ?: context.getString(R.string.zm_pbx_fax_no_draft)
        // Only unread incoming records are bold; drafts and outgoing faxes always use the normal
        // style.
        holder.name.setTypeface(null, if (record?.isUnread == true && record.isIncoming) Typeface.BOLD else Typeface.NORMAL)
        // At most one status is shown, checked in order: sending wins over send failed, which wins
        // over follow-up.
        val status = when {
            record?.isSending == true -> context.getString(R.string.zm_pbx_fax_sending)
            record?.isSendFailed == true -> context.getString(R.string.zm_pbx_fax_send_failed)
            record?.isFollowUp == true -> context.getString(R.string.zm_sip_voicemail_filter_follow_up_332852)
            else -> null
        }
        // Records use their own time. Any row that is not a record is cast to a draft, and that
        // cast throws for any other type. A new formatter is made on each bind, using the default
        // locale's short date and time.
        val time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
            .format(Date(record?.time ?: (item as FaxDraftItem).time))
        // Null parts are dropped before joining, so a draft with a number shows two parts and a
        // sending record with a number shows three, all separated by a middle dot.
        holder.detail.text = listOfNotNull(item.displayNumber, status, time).joinToString(" · ")
        holder.check.visibility = if (selectMode) View.VISIBLE else View.GONE
        holder.check.setImageResource(if (item.isChecked) R.drawable.zm_fax_select_icon_checkbox2 else R.drawable.zm_fax_select_icon_checkbox1)
        // Delete is hidden in select mode and for records marked not deletable; drafts always show
        // it outside select mode.
        holder.delete.visibility = if (selectMode || record?.isDeletable == false) View.GONE else View.VISIBLE
        // Binding clears the change flags that the view model's resolveName sets, so they mark
        // only changes not yet bound.
        item.isNameChanged = false
        item.isAvatarChanged = false
        // These listeners are set again on every bind, but they read the position only at click
        // time, through at.
        holder.itemView.setOnClickListener { v -> at(holder) { p, i -> listener?.onItemClick(v, p, i) } }
        holder.itemView.setOnLongClickListener { v ->
            at(holder) { _, i -> listener?.onItemLongClick(v, i) }
            // Returning true consumes the long press, so it is not also delivered as a click.
            true
        }
        holder.delete.setOnClickListener { v -> at(holder) { p, i -> listener?.onItemDeleteClick(v, p, i) } }
    }

    /**
     * The action is dropped when the holder has no position (NO_POSITION, -1) or the position is
     * past the end of the list, because itemAt then returns null.
     */
    private fun at(holder: RecyclerView.ViewHolder, action: (Int, FaxHistoryItem) -> Unit) {
        val position = holder.bindingAdapterPosition
        itemAt(position)?.let { action(position, it) }
    }

    /**
     * requireViewById throws when the row is created if the layout lacks any of these ids.
     */
    private class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val check: ImageView = view.requireViewById(R.id.ivCheck)
        val name: TextView = view.requireViewById(R.id.tvName)
        val detail: TextView = view.requireViewById(R.id.tvDetail)
        val delete: ImageButton = view.requireViewById(R.id.btnItemDelete)
    }
}
