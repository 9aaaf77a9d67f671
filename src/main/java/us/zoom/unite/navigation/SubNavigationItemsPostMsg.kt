/*
 * Writes the action ID, of any type, under "actionID"; with org.json, a null ID removes any
 * existing entry.
 */
package us.zoom.unite.navigation

import org.json.JSONObject

internal class SubNavigationItemsPostMsg(private val actionId: Any?) : (JSONObject) -> Unit {

    override fun invoke(result: JSONObject) {
        result.put("actionID", actionId)
    }
}
