package us.zoom.zphone.zpbx.ui.efax.listener

/** Actions on a fax row, by adapter position. */
interface FaxItemActionListener {
    fun onCopyNumber(position: Int)

    fun onDelete(b: Int)

    fun onSendMessage(position: Int)

    fun onDeletePermanently(b: Int)

    fun onToggleRead(position: Int)

    fun onCallBack(position: Int)

    fun onRestore(position: Int)

    fun onToggleFollowUp(position: Int)
}
