package us.zoom.zmsg.model

/** What is known of a person in the fax/phone lists: a chat buddy (jid) or an address-book entry. */
class ZmBuddyMetaInfo(
    val jid: String?,
    val screenName: String?,
    val isFromPhoneContacts: Boolean,
    val buddyExtendInfo: BuddyExtendInfo?,
) {
    /** Extra data of a buddy: its phone numbers by label. */
    class BuddyExtendInfo(val labelledPhoneNumbersForInterface: Map<String, String>?)
}
