// Stand-in for the messenger engine's UI callback interface (called from native code in the client): each
// method is an event of the engine, empty here so listeners override only what they need.
package us.zoom.zmsg.ptapp;

import us.zoom.zmsg.msgapp.MessengerInst;
import androidx.annotation.NonNull;

import java.util.List;

import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;

public class SimpleZoomMessengerUIListener {

    /** The read state (or other data) of these sessions changed. */
    public void Indicate_SessionsUpdated(@NonNull List<String> sessionIds) {
    }

    /** These messages changed (read state, content). */
    public void Indicate_MessagesUpdated(@NonNull List<String> messageIds) {
    }

    /** Answer to ZoomMessenger.fetchMentionMessages: result 0 is success, then messages holds the mentions. */
    public void Indicate_FetchMentionMessagesResult(@NonNull String reqId, int result, @NonNull List<ZoomMessage> messages) {
    }

    // ---- appended for the fax history (PBXFaxHistoryFragment) ----
    /** A buddy's presence changed. */
    public void Indicate_BuddyPresenceChanged(String jid) {
    }

    /** These buddies are online. */
    public void Indicate_OnlineBuddies(List<String> buddyJidList) {
    }

    /** The messenger connected (ret 0) or failed to. */
    public void onConnectReturn(int ret, MessengerInst messengerInst) {
    }
}
