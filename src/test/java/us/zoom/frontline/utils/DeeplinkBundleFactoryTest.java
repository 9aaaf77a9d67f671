/*
 * Checks that createDeeplinkBundle puts a JSON string under flwJsonParam: an envelope with an
 * empty call id and return code 0, whose result is itself a JSON string naming the deeplink
 * notification.
 */
package us.zoom.frontline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkBundleFactoryTest {

    @Test
    public void queryParametersBecomeTheDeeplinkNotification() throws Exception {
        JSONObject outer = new JSONObject(DeeplinkBundleFactory.Companion
                .createDeeplinkBundle(Map.of("targetPage", "tasks", "cardId", "c1", "other", "x")).getString("flwJsonParam"));
        assertEquals("", outer.getString("jsCallId"));
        assertEquals(0, outer.getInt("returnCode"));
        JSONObject inner = new JSONObject(outer.getString("result"));
        assertEquals("ZMNotify_OnDeeplink", inner.getString("notification"));
        assertEquals("tasks", inner.getString("targetPage"));
        assertEquals("c1", inner.getString("cardId"));
        // Only targetPage and cardId carry over; the unknown key other is dropped and no eventType
        // is added.
        assertFalse(inner.has("eventType") || inner.has("other"));
    }
}
