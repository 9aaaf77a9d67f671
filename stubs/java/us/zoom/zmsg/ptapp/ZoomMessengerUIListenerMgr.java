// Stand-in for the native messenger's UI event sink: hands the engine's (or a run's) events to
// the registered listeners.
package us.zoom.zmsg.ptapp;

import java.util.ArrayList;
import java.util.List;

import us.zoom.zmsg.msgapp.MessengerInst;

public class ZoomMessengerUIListenerMgr {
    private final List<SimpleZoomMessengerUIListener> listeners = new ArrayList<>();

    public void addListener(SimpleZoomMessengerUIListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(SimpleZoomMessengerUIListener listener) {
        listeners.remove(listener);
    }

    public void Indicate_BuddyPresenceChanged(String jid) {
        for (SimpleZoomMessengerUIListener l : new ArrayList<>(listeners)) l.Indicate_BuddyPresenceChanged(jid);
    }

    public void onConnectReturn(int ret, MessengerInst inst) {
        for (SimpleZoomMessengerUIListener l : new ArrayList<>(listeners)) l.onConnectReturn(ret, inst);
    }
}
