/*
 * Checks what each navigation post message writes into one shared JSONObject when invoked. The
 * same object is reused across all calls, so each assertion sees the field as the latest invoke
 * left it. Item ids go under actionID, and search text goes under data.text.
 */
package us.zoom.unite.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.prism.menu.PrismMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PostMsgTest {

    @Test
    public void eachMessagePutsItsActionIdOrText() throws Exception {
        JSONObject msg = new JSONObject();
        new MenuItemPostMsg(new PrismMenuItem("menu-share")).invoke(msg);
        assertEquals("menu-share", msg.getString("actionID"));
        new NavBarRightItemPostMsg(new NavigationConfig.NavBarRightItem("nav-add")).invoke(msg);
        assertEquals("nav-add", msg.getString("actionID"));
        new SubNavigationItemsPostMsg(7).invoke(msg);
        assertEquals(7, msg.getInt("actionID"));
        // A null item leaves no actionID at all, removing the 7 written just before rather than
        // storing a null value.
        new SubNavigationItemsPostMsg(null).invoke(msg);
        assertFalse(msg.has("actionID"));

        StringBuilder text = new StringBuilder("bud");
        // SearchTextChangedPostMsg takes the StringBuilder and writes its current text under
        // data.text, as SearchDonePostMsg does with a plain String.
        new SearchTextChangedPostMsg(text).invoke(msg);
        assertEquals("bud", msg.getJSONObject("data").getString("text"));
        new SearchDonePostMsg("budget").invoke(msg);
        assertEquals("budget", msg.getJSONObject("data").getString("text"));
    }
}
