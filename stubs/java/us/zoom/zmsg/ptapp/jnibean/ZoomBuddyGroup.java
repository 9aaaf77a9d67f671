// Stand-in for the native buddy group bean: a group's name, id and members (jids or names).
package us.zoom.zmsg.ptapp.jnibean;

import java.util.LinkedHashSet;
import java.util.Set;

public class ZoomBuddyGroup {
    private final String name;
    private final String xmppGroupID;
    private final Set<String> members = new LinkedHashSet<>();

    public ZoomBuddyGroup(String name, String xmppGroupID) {
        this.name = name;
        this.xmppGroupID = xmppGroupID;
    }

    public String getName() {
        return name;
    }

    public String getXmppGroupID() {
        return xmppGroupID;
    }

    public boolean hasMember(String key) {
        return key != null && members.contains(key);
    }

    public void addMember(String key) {
        members.add(key);
    }

    public void removeMember(String key) {
        members.remove(key);
    }
}
