// Stand-in for the native PBX data service's event sink: the engine (and runs, through the engine
// stand-ins) call its On... methods, which it hands to the registered listeners.
package us.zoom.zphone.zpbx.server;

import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXFeatureOptionBit;

import java.util.ArrayList;
import java.util.List;

public class IDataServiceListenerUI {
    /** Listener with empty bodies; override what you need. */
    public static class SimpleListener {
        public void OnPBXFeatureOptionsChanged(List<CmmPBXFeatureOptionBit> changedBits) { }

        public void OnRequestDoneForUpdatePBXFeatureOptions(boolean is_ok, List<CmmPBXFeatureOptionBit> changedBits) { }

        public void onFaxHistoryChanged() { }
    }

    private static final IDataServiceListenerUI instance = new IDataServiceListenerUI();
    private final List<SimpleListener> listeners = new ArrayList<>();

    public static IDataServiceListenerUI getInstance() {
        return instance;
    }

    public void addListener(SimpleListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(SimpleListener listener) {
        listeners.remove(listener);
    }

    public void OnPBXFeatureOptionsChanged(List<CmmPBXFeatureOptionBit> changedBits) {
        for (SimpleListener l : new ArrayList<>(listeners)) l.OnPBXFeatureOptionsChanged(changedBits);
    }

    public void onFaxHistoryChanged() {
        for (SimpleListener l : new ArrayList<>(listeners)) l.onFaxHistoryChanged();
    }
}
