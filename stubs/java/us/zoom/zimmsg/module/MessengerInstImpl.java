// Stand-in for Team Chat's messenger instance (the native messaging engine cannot be had here). A run signs a
// user in by handing it a ZoomMessenger (setZoomMessenger); events of the engine go out through the hubs it holds.
package us.zoom.zimmsg.module;

import us.zoom.zmsg.ptapp.trigger.ZMBuddySyncInstance;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.zmsg.msgapp.MessengerInst;
import us.zoom.zmsg.ptapp.ZoomMessengerUIListenerMgr;
import us.zoom.zmsg.ptapp.callback.MentionGroupMgrUI;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger;

public class MessengerInstImpl extends MessengerInst {

    private static final MessengerInstImpl INSTANCE = new MessengerInstImpl();

    private final ZoomMessengerUIListenerMgr messengerUIListenerMgr = new ZoomMessengerUIListenerMgr();
    private final MentionGroupMgrUI mentionGroupMgrUI = new MentionGroupMgrUI();
    @Nullable
    private ZoomMessenger zoomMessenger;

    @NonNull
    public static MessengerInstImpl getInstance() {
        return INSTANCE;
    }

    /** Signs a user in (a messenger) or out (null). */
    public void setZoomMessenger(@Nullable ZoomMessenger messenger) {
        zoomMessenger = messenger;
    }

    @Nullable
    @Override
    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }

    @NonNull
    @Override
    public ZoomMessengerUIListenerMgr getMessengerUIListenerMgr() {
        return messengerUIListenerMgr;
    }

    @NonNull
    @Override
    public MentionGroupMgrUI getMentionGroupMgrUI() {
        return mentionGroupMgrUI;
    }

    // ---- appended for the fax history (PBXFaxHistoryFragment) ----
    private final ZMBuddySyncInstance buddySync = new ZMBuddySyncInstance();

    public boolean hasZoomMessenger() {
        return zoomMessenger != null;
    }

    @NonNull
    public ZMBuddySyncInstance buddySyncInstance() {
        return buddySync;
    }
}
