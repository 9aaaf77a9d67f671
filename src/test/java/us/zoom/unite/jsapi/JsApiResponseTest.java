/*
 * Checks the reply text JsApiResponse builds for the JavaScript bridge. putCallResult copies
 * jsCallId from the call and adds returnCode 0, put adds further values, and build().getData()
 * yields the JSON string.
 */
package us.zoom.unite.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsApiResponseTest {

    @Test
    public void theReplyCarriesTheCallIdReturnCodeAndValuesFormattedForTheBridge() throws Exception {
        String data = JsApiResponse.Factory.create().putCallResult(new JSONObject("{\"jsCallId\":\"c7\",\"apiName\":\"x\"}"))
                .put("text", "it's").put("count", 3).build().getData();
        // The output puts a backslash before each single quote, so the test removes those before
        // parsing; the four keys show that apiName is not copied.
        assertTrue(data, data.contains("it\\'s"));
        JSONObject reply = new JSONObject(data.replace("\\'", "'"));
        assertEquals("c7", reply.getString("jsCallId"));
        assertEquals(0, reply.getInt("returnCode"));
        assertEquals("it's", reply.getString("text"));
        assertEquals(3, reply.getInt("count"));
        assertEquals(4, reply.length());

        reply = new JSONObject(JsApiResponse.Factory.create().putCallResult(new JSONObject()).build().getData());
        // A call object without jsCallId yields an empty string rather than an absent key.
        assertEquals("", reply.getString("jsCallId"));
    }
}
