package us.zoom.zphone.zpbx.ui.sms

/** Told when the user picks (or unpicks) a contact to send a message to. */
interface OnMessageContactSelectListener {
    fun onMessageContactSelected(messageContact: PBXMessageContact, isSelected: Boolean)
}

/** A contact to message: the phone number it is sent to. */
class PBXMessageContact(val phoneNumber: String, val displayName: String? = null)
