package us.zoom.prism.chip.tab

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import us.zoom.prism.badge.NotifierBadgeStyle
import us.zoom.videomeetings.R

/**
 * A row of chips of which one is selected. Selecting a chip (by a tap or by [selectChip]) tells the
 * listener when the selection changes.
 */
class ZMPrismChipTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    fun interface OnChipTabSelectListener {
        fun onChipTabSelected(chip: ChipTab, parent: ZMPrismChipTabLayout)
    }

    /** One chip: a title, an id and an optional number badge. */
    class ChipTab(private val title: String) {
        private var tabId = 0
        private var badgeStyle: NotifierBadgeStyle? = null
        private var badgeCount = 0
        internal var view: TextView? = null
        internal var selected = false

        fun setTabId(id: Int) {
            tabId = id
        }

        fun tabId(): Int = tabId

        fun setBadgeStyle(style: NotifierBadgeStyle) {
            badgeStyle = style
            render()
        }

        fun setBadgeCount(count: Int) {
            badgeCount = count
            render()
        }

        internal fun render() {
            val v = view ?: return
            v.text = if (badgeStyle == NotifierBadgeStyle.NUMBER && badgeCount > 0) "$title  $badgeCount" else title
            v.isSelected = selected
            val bg = GradientDrawable()
            bg.cornerRadius = v.resources.displayMetrics.density * 16
            val colorRes = if (selected) R.color.zm_pbx_fax_chip_selected else R.color.zm_pbx_fax_chip_normal
            bg.setColor(ContextCompat.getColor(v.context, colorRes))
            v.background = bg
            v.setTextColor(if (selected) 0xFFFFFFFF.toInt() else 0xFF222230.toInt())
        }
    }

    private val row = LinearLayout(context)
    private val chips = ArrayList<ChipTab>()
    private var listener: OnChipTabSelectListener? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    fun setOnChipTabSelectListener(l: OnChipTabSelectListener?) {
        listener = l
    }

    fun setChips(list: List<ChipTab>) {
        chips.toList().forEach { removeChip(it) }
        list.forEach { addChip(it) }
    }

    fun addChip(chip: ChipTab) {
        val density = resources.displayMetrics.density
        val tv = TextView(context)
        tv.gravity = Gravity.CENTER
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tv.setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins((4 * density).toInt(), (6 * density).toInt(), (4 * density).toInt(), (6 * density).toInt())
        tv.setOnClickListener { selectChip(chip) }
        chip.view = tv
        chips.add(chip)
        row.addView(tv, lp)
        chip.render()
    }

    fun removeChip(chip: ChipTab) {
        if (!chips.remove(chip)) return
        row.removeView(chip.view)
        chip.view = null
        chip.selected = false
    }

    /** Selects a chip of this layout; a chip not in it is ignored. */
    fun selectChip(chip: ChipTab) {
        if (chip !in chips || chip.selected) return
        chips.forEach {
            it.selected = it === chip
            it.render()
        }
        listener?.onChipTabSelected(chip, this)
    }
}
