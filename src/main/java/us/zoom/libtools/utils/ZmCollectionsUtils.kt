/*
 * Null counts as empty, so callers need no separate null check.
 */
package us.zoom.libtools.utils

object ZmCollectionsUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
