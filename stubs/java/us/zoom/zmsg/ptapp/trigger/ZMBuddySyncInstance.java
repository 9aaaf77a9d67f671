// Stand-in for the native buddy list sync: tells listeners when buddies' info or the list changes
// (a run reports changes with buddyInfoUpdated / buddyListUpdated).
package us.zoom.zmsg.ptapp.trigger;

import java.util.ArrayList;
import java.util.List;

public class ZMBuddySyncInstance {
    public interface ZMBuddyListListener {
        void onBuddyInfoUpdate(List<String> presenceChangeJids, List<String> infoChangeJids);

        void onBuddyListUpdate();
    }

    private final List<ZMBuddyListListener> listeners = new ArrayList<>();

    public void addListener(ZMBuddyListListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ZMBuddyListListener listener) {
        listeners.remove(listener);
    }

    public void buddyInfoUpdated(List<String> infoChangeJids) {
        for (ZMBuddyListListener l : new ArrayList<>(listeners)) l.onBuddyInfoUpdate(new ArrayList<>(), infoChangeJids);
    }

    public void buddyListUpdated() {
        for (ZMBuddyListListener l : new ArrayList<>(listeners)) l.onBuddyListUpdate();
    }
}
