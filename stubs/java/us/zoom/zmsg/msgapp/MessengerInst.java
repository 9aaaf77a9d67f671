// Stand-in for the client's messenger instance: the facade over the native messaging engine (the engine and
// the chat cloud behind it cannot be had here). It hands out the engine's messenger and its callback hubs.
package us.zoom.zmsg.msgapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.zmsg.ptapp.ZoomMessengerUIListenerMgr;
import us.zoom.zmsg.ptapp.callback.MentionGroupMgrUI;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger;

public abstract class MessengerInst {

    /** The signed-in user's messenger, or null while nobody is signed in. */
    @Nullable
    public abstract ZoomMessenger getZoomMessenger();

    @NonNull
    public abstract ZoomMessengerUIListenerMgr getMessengerUIListenerMgr();

    @NonNull
    public abstract MentionGroupMgrUI getMentionGroupMgrUI();
}
