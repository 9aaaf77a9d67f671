/*
 * When invoked, this stores the right-hand navigation bar item's action ID under the result's
 * "actionID" key.
 */
package us.zoom.unite.navigation

import org.json.JSONObject

internal class NavBarRightItemPostMsg(private val navBarRightItem: NavigationConfig.NavBarRightItem) : (JSONObject) -> Unit {

    override fun invoke(result: JSONObject) {
        result.put("actionID", navBarRightItem.getActionId())
    }
}
