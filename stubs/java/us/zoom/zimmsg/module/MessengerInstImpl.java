// Stand-in for the team chat messenger instance over the native chat engine: the signed-in
// messenger (none until a run signs in with signIn), its buddy sync and its UI event sink.
package us.zoom.zimmsg.module;

import us.zoom.zmsg.msgapp.MessengerInst;
import us.zoom.zmsg.ptapp.ZoomMessenger;
import us.zoom.zmsg.ptapp.ZoomMessengerUIListenerMgr;
import us.zoom.zmsg.ptapp.trigger.ZMBuddySyncInstance;

public class MessengerInstImpl implements MessengerInst {
    private static final MessengerInstImpl instance = new MessengerInstImpl();
    private final ZMBuddySyncInstance buddySync = new ZMBuddySyncInstance();
    private final ZoomMessengerUIListenerMgr uiListenerMgr = new ZoomMessengerUIListenerMgr();
    private ZoomMessenger zoomMessenger;

    public static MessengerInstImpl getInstance() {
        return instance;
    }

    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }

    public boolean hasZoomMessenger() {
        return zoomMessenger != null;
    }

    public ZMBuddySyncInstance buddySyncInstance() {
        return buddySync;
    }

    public ZoomMessengerUIListenerMgr getMessengerUIListenerMgr() {
        return uiListenerMgr;
    }

    /** A run signs the messenger in (or out with null); the UI sink reports the connection. */
    public void signIn(ZoomMessenger messenger) {
        zoomMessenger = messenger;
        uiListenerMgr.onConnectReturn(messenger != null ? 0 : 1, this);
    }
}
