/*
 * When invoked, this nests the search text as a String inside a new object under the result's
 * "data" key, as {"text": ...}.
 */
package us.zoom.unite.navigation

import org.json.JSONObject

internal class SearchDonePostMsg(private val searchText: CharSequence) : (JSONObject) -> Unit {

    override fun invoke(res: JSONObject) {
        val content = JSONObject().apply {
            put("text", searchText.toString())
        }
        res.put("data", content)
    }
}
