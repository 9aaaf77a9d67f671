package us.zoom.zphone.utils.pbx

import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import us.zoom.zphone.server.CmmSIPCallManager

/** Rules and actions on PBX phone numbers. */
object PbxNumberUtils {
    /** Calling is unavailable while cloud PBX is off. */
    @JvmStatic
    fun isCallOptionDisabled(): Boolean = !CmmSIPCallManager.getInstance().isCloudPBXEnabled()

    /** A dialable number: at least 3 digits and only digits, spaces and + ( ) - . */
    @JvmStatic
    fun isPhoneNumber(number: String?): Boolean =
        number != null && number.count { it.isDigit() } >= 3 && number.all { it.isDigit() || it in " +()-." }

    /** Opens the address book's new-contact screen with the number filled in (as a work number when [isExtension]). */
    @JvmStatic
    fun addToPhoneContacts(context: Context?, number: String?, isExtension: Boolean) {
        if (context == null || number.isNullOrEmpty()) return
        val type = if (isExtension) ContactsContract.CommonDataKinds.Phone.TYPE_WORK else ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
        val intent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
            .putExtra(ContactsContract.Intents.Insert.PHONE, number)
            .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, type)
        context.startActivity(intent)
    }

    /** The number with separators and spaces dropped: digits, '*', '#' and a leading '+'. */
    @JvmStatic
    fun normalizeNumber(number: String?): String? {
        if (number == null) return null
        val sb = StringBuilder()
        for (c in number.trim()) {
            if (c.isDigit() || c == '*' || c == '#' || (c == '+' && sb.isEmpty())) sb.append(c)
        }
        return sb.toString()
    }
}
