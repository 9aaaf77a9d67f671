// Stand-in for the hub that fans the messenger engine's native callbacks out to UI listeners.
package us.zoom.zmsg.ptapp;

import us.zoom.zmsg.msgapp.MessengerInst;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;

public class ZoomMessengerUIListenerMgr {

    private final List<SimpleZoomMessengerUIListener> listeners = new ArrayList<>();

    public void addListener(@NonNull SimpleZoomMessengerUIListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull SimpleZoomMessengerUIListener listener) {
        listeners.remove(listener);
    }

    public void Indicate_SessionsUpdated(@NonNull List<String> sessionIds) {
        for (SimpleZoomMessengerUIListener l : new ArrayList<>(listeners)) {
            l.Indicate_SessionsUpdated(sessionIds);
        }
    }

    public void Indicate_MessagesUpdated(@NonNull List<String> messageIds) {
        for (SimpleZoomMessengerUIListener l : new ArrayList<>(listeners)) {
            l.Indicate_MessagesUpdated(messageIds);
        }
    }

    public void Indicate_FetchMentionMessagesResult(@NonNull String reqId, int result, @NonNull List<ZoomMessage> messages) {
        for (SimpleZoomMessengerUIListener l : new ArrayList<>(listeners)) {
            l.Indicate_FetchMentionMessagesResult(reqId, result, messages);
        }
    }

    // ---- appended for the fax history (PBXFaxHistoryFragment) ----
    public void Indicate_BuddyPresenceChanged(String jid) {
        for (SimpleZoomMessengerUIListener l : new ArrayList<>(listeners)) {
            l.Indicate_BuddyPresenceChanged(jid);
        }
    }

    public void onConnectReturn(int ret, @NonNull MessengerInst inst) {
        for (SimpleZoomMessengerUIListener l : new ArrayList<>(listeners)) {
            l.onConnectReturn(ret, inst);
        }
    }
}
