package us.zoom.zphone

/** Rules on phone numbers. */
object PhoneNumberHelper {
    /** An extension is a short internal number: digits only, at most 6 of them. */
    @JvmStatic
    fun isExtension(number: String?): Boolean = !number.isNullOrEmpty() && number.length <= 6 && number.all { it.isDigit() }
}
