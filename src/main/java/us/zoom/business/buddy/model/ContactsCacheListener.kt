package us.zoom.business.buddy.model

/** Told when the cached address book has been read again. */
interface ContactsCacheListener {
    fun onContactsCacheUpdated()
}
