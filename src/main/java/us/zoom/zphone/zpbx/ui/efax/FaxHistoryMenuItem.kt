/*
 * Pairs a fax row's context-menu action code with its label, handing both to ContextMenuItem in
 * label-first order. The companion gives the string resource each menu entry's label is read from;
 * the mark-read and mark-unread entries share the chat list's swipe labels, and delete shares the
 * generic delete button label.
 */
package us.zoom.zphone.zpbx.ui.efax

import us.zoom.videomeetings.R
import us.zoom.zphone.zpbx.ui.ContextMenuItem

/** An entry of a fax row's context menu: an action code and its label. */
class FaxHistoryMenuItem(action: Int, label: String) : ContextMenuItem(label, action) {
    /**
     * Each function returns only a string resource id, so the label text still has to be resolved
     * from it with a Context.
     */
    companion object {
        fun restoreRes() = R.string.zm_pbx_fax_menu_restore
        fun deletePermanentlyRes() = R.string.zm_pbx_fax_menu_delete_permanently
        fun callBackRes() = R.string.zm_pbx_fax_menu_call_back
        fun sendMessageRes() = R.string.zm_pbx_fax_menu_send_message
        fun followUpRes() = R.string.zm_pbx_fax_menu_follow_up
        fun unfollowUpRes() = R.string.zm_pbx_fax_menu_unfollow_up
        fun markAsReadRes() = R.string.zm_im_chatlist_item_swipe_mark_as_read_947077
        fun markAsUnreadRes() = R.string.zm_im_chatlist_item_swipe_mark_as_unread_947077
        fun copyNumberRes() = R.string.zm_pbx_fax_menu_copy_number
        fun addToVipRes() = R.string.zm_pbx_fax_menu_add_to_vip
        fun removeFromVipRes() = R.string.zm_pbx_fax_menu_remove_from_vip
        fun createVipContactRes() = R.string.zm_pbx_fax_menu_create_vip_contact
        fun createContactRes() = R.string.zm_pbx_fax_menu_create_contact
        fun addToExistingContactRes() = R.string.zm_pbx_fax_menu_add_to_existing_contact
        fun deleteRes() = R.string.zm_btn_delete
        fun editDraftRes() = R.string.zm_pbx_fax_menu_edit_draft
        fun deleteDraftRes() = R.string.zm_pbx_fax_menu_delete_draft
    }
}
