// Stand-in for the native messenger's UI callback adapter: empty bodies to override.
package us.zoom.zmsg.ptapp;

import java.util.List;

import us.zoom.zmsg.msgapp.MessengerInst;

public class SimpleZoomMessengerUIListener {
    public void Indicate_BuddyPresenceChanged(String jid) { }

    public void Indicate_OnlineBuddies(List<String> buddyJidList) { }

    public void onConnectReturn(int ret, MessengerInst messengerInst) { }
}
