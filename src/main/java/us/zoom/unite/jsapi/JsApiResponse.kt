/*
 * Gathers key-value pairs into one JSONObject through chained calls, then wraps the formatted JSON
 * text in a JsCallbackData for the bridge. The private constructor means instances come only from
 * Factory.create.
 */
package us.zoom.unite.jsapi

import org.json.JSONException
import org.json.JSONObject
import us.zoom.hybrid.safeweb.data.JsCallbackData
import us.zoom.hybrid.safeweb.jsbridge.JsBridgeFormatter

class JsApiResponse private constructor() {
    private val params = JSONObject()

    companion object Factory {
        fun create() = JsApiResponse()
    }

    @Throws(JSONException::class)
    fun <V> put(key: String, value: V) = apply {
        params.put(key, value)
    }

    /**
     * Copies the request's jsCallId so the reply can be matched to its call; a missing ID is
     * stored as an empty string. The return code is always 0.
     */
    fun putCallResult(request: JSONObject) = apply {
        params.put("jsCallId", request.optString("jsCallId"))
        params.put("returnCode", 0)
    }

    fun build(): JsCallbackData {
        // This does not clear params, so repeated builds each reflect everything put so far.
        return JsCallbackData.Builder().setData(JsBridgeFormatter.format(params.toString())).build()
    }
}
