// Stand-in for the native SIP/PBX call manager: the user's fax numbers, placed calls, an active
// call that takes over new ones, and the VIP contact rules over the messenger's VIP groups. A run
// sets the fax numbers (addFaxNumber) and sees the placed calls (placedCalls).
package us.zoom.zphone.server;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.zoom.business.buddy.ZmContactManager;
import us.zoom.zimmsg.module.MessengerInstImpl;
import us.zoom.zmsg.model.ZmBuddyMetaInfo;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddyGroup;

public class CmmSIPCallManager {
    private static final CmmSIPCallManager instance = new CmmSIPCallManager();
    private final List<String> faxNumbers = new ArrayList<>();
    private final List<String> placedCalls = new ArrayList<>();
    private String activeCallNumber;
    private boolean cloudPBXEnabled = true;

    public static CmmSIPCallManager getInstance() {
        return instance;
    }

    public boolean isCloudPBXEnabled() {
        return cloudPBXEnabled;
    }

    public List<String> getFaxNumbers() {
        return new ArrayList<>(faxNumbers);
    }

    /** A new call is taken over (not placed) while another call is going on. */
    public boolean interceptCall(Activity activity, String number) {
        return activeCallNumber != null && !activeCallNumber.equals(number);
    }

    public void callNumber(String number, String displayName, String peerLocation) {
        placedCalls.add(number);
        activeCallNumber = number;
    }

    public ZoomBuddyGroup getVipGroup(ZoomMessenger messenger) {
        List<ZoomBuddyGroup> groups = messenger.getVipGroups();
        return groups.isEmpty() ? null : groups.get(0);
    }

    public Map<String, String> getLabelledPhones(ZmContactManager.Contact contact) {
        return contact.getLabelledPhones();
    }

    public List<ZoomBuddyGroup> getVipGroupsToAdd(ZmBuddyMetaInfo buddy) {
        return vipGroups(buddy, false);
    }

    public List<ZoomBuddyGroup> getVipGroupsToRemove(ZmBuddyMetaInfo buddy) {
        return vipGroups(buddy, true);
    }

    private List<ZoomBuddyGroup> vipGroups(ZmBuddyMetaInfo buddy, boolean member) {
        List<ZoomBuddyGroup> result = new ArrayList<>();
        ZoomMessenger messenger = MessengerInstImpl.getInstance().getZoomMessenger();
        if (buddy == null || messenger == null) return result;
        String key = buddy.getJid() != null ? buddy.getJid() : buddy.getScreenName();
        for (ZoomBuddyGroup group : messenger.getVipGroups()) {
            if (group.hasMember(key) == member) result.add(group);
        }
        return result;
    }

    public boolean isVipContactsEnabled() {
        ZoomMessenger messenger = MessengerInstImpl.getInstance().getZoomMessenger();
        return messenger != null && !messenger.getVipGroups().isEmpty();
    }

    public boolean canCreateVipContact() {
        return isVipContactsEnabled();
    }

    // ---- inputs a run or test drives ----

    public void addFaxNumber(String number) {
        faxNumbers.add(number);
    }

    public List<String> placedCalls() {
        return placedCalls;
    }

    public void endCall() {
        activeCallNumber = null;
    }

    public void reset() {
        faxNumbers.clear();
        placedCalls.clear();
        activeCallNumber = null;
    }
}
