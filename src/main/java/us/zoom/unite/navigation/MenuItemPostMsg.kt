/*
 * A function object that, when invoked, writes the given menu item's action ID into the result
 * under "actionID".
 */
package us.zoom.unite.navigation

import org.json.JSONObject
import us.zoom.prism.menu.PrismMenuItem

internal class MenuItemPostMsg(private val menuItem: PrismMenuItem) : (JSONObject) -> Unit {

    override fun invoke(result: JSONObject) {
        result.put("actionID", menuItem.getActionId())
    }
}
