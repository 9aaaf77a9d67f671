package us.zoom.zphone.zpbx.ui.efax.listener

/** Actions on a fax row, by adapter position. */
interface FaxItemActionListener {
    fun onCopyNumber(position: Int)

    fun onDelete(position: Int)

    fun onSendMessage(position: Int)

    fun onDeletePermanently(position: Int)

    fun onToggleRead(position: Int)

    fun onCallBack(position: Int)

    fun onRestore(position: Int)

    fun onToggleFollowUp(position: Int)
}
