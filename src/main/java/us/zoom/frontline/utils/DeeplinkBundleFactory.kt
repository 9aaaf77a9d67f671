package us.zoom.frontline.utils

import android.os.Bundle
import org.json.JSONObject

open class DeeplinkBundleFactory {

    companion object {
        private const val NOTIFICATION_NAME = "ZMNotify_OnDeeplink"
        const val RETURN_CODE_OK = 0

        /**
         * Creates a Bundle containing deeplink information.
         *
         * The generated JSON has the following shape:
         * {
         *   "result": "{
         *     \"notification\":\"ZMNotify_OnDeeplink\",
         *     \"targetPage\": <targetPage>,
         *     \"eventType\": <eventType>,
         *     \"cardId\": <cardId>
         *   }",
         *   "jsCallId": "",
         *   "returnCode": 0
         * }
         *
         * @param queryParameters Map of query parameters from the deeplink.
         */
        fun createDeeplinkBundle(queryParameters: Map<String, String>): Bundle {
            val bundle = Bundle()
            // Create the inner JSON object.
            val innerJson = JSONObject().apply {
                put("notification", NOTIFICATION_NAME)
                // Keys missing from the map are left out of the inner JSON entirely rather than
                // written as null, so the receiver must treat each of these fields as optional.
                if (queryParameters.containsKey("targetPage")) {
                    put("targetPage", queryParameters["targetPage"])
                }
                if (queryParameters.containsKey("eventType")) {
                    put("eventType", queryParameters["eventType"])
                }
                if (queryParameters.containsKey("cardId")) {
                    put("cardId", queryParameters["cardId"])
                }
            }

            // Create the outer JSON object.
            val outerJson = JSONObject().apply {
                // The inner object is stored as a string, so "result" arrives escaped and must be
                // parsed a second time.
                put("result", innerJson.toString())
                put("jsCallId", "")
                // This factory always reports success, with an empty jsCallId.
                put("returnCode", RETURN_CODE_OK)
            }

            // Put the string representation of the JSON into the bundle.
            bundle.putString("flwJsonParam", outerJson.toString())
            return bundle
        }
    }
}
