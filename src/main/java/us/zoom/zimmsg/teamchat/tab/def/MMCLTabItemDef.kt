package us.zoom.zimmsg.teamchat.tab.def

import androidx.annotation.StringRes
import us.zoom.videomeetings.R

/** Tabs of the Team Chat list: the name shown and the key a host files the tab's fragment under. */
enum class MMCLTabItemDef(@StringRes private val nameRes: Int, private val key: String) {
    Mention(R.string.zm_mm_tab_mentions, "tab_mention");

    @StringRes
    fun tabNameRes(): Int = nameRes

    fun tabKey(): String = key
}
