/*
 * The search text is converted to a String only when invoked, so a mutable CharSequence
 * contributes whatever it holds at that moment, nested under "data" as "text".
 */
package us.zoom.unite.navigation

import org.json.JSONObject

internal class SearchTextChangedPostMsg(private val searchText: CharSequence) : (JSONObject) -> Unit {

    override fun invoke(res: JSONObject) {
        val content = JSONObject().apply {
            put("text", searchText.toString())
        }
        res.put("data", content)
    }
}
