// Stand-in for the native messenger: the user's VIP groups (a run adds them with addVipGroup) and
// the personal-contacts options; VIP requests change the groups at once.
package us.zoom.zmsg.ptapp;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.ArrayList;
import java.util.List;

import us.zoom.zmsg.ptapp.jnibean.ZoomBuddyGroup;

public class ZoomMessenger {
    private final List<ZoomBuddyGroup> vipGroups = new ArrayList<>();
    private int personalContactsOption = 1;
    private boolean createPersonalContacts = true;

    public List<ZoomBuddyGroup> getVipGroups() {
        return new ArrayList<>(vipGroups);
    }

    public void requestVipGroupAddItems(IMProtos.VipGroup group) {
        ZoomBuddyGroup target = find(group.getGroupId());
        if (target == null) return;
        for (IMProtos.VipGroupItem item : group.getItemsList()) target.addMember(key(item));
    }

    public void requestVipGroupRemoveItems(IMProtos.VipGroupList list) {
        for (IMProtos.VipGroup group : list.getVipGroupListList()) {
            ZoomBuddyGroup target = find(group.getGroupId());
            if (target == null) continue;
            for (IMProtos.VipGroupItem item : group.getItemsList()) target.removeMember(key(item));
        }
    }

    public int personalContactsGetOption() {
        return personalContactsOption;
    }

    public boolean enableCreatePersonalContacts() {
        return createPersonalContacts;
    }

    private static String key(IMProtos.VipGroupItem item) {
        return item.getJid().isEmpty() ? item.getFirstName() : item.getJid();
    }

    private ZoomBuddyGroup find(String id) {
        for (ZoomBuddyGroup g : vipGroups) if (g.getXmppGroupID().equals(id)) return g;
        return null;
    }

    // ---- inputs a run or test drives ----

    public void addVipGroup(ZoomBuddyGroup group) {
        vipGroups.add(group);
    }

    public void setPersonalContacts(int option, boolean canCreate) {
        personalContactsOption = option;
        createPersonalContacts = canCreate;
    }
}
