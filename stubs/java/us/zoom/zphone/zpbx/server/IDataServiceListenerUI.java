package us.zoom.zphone.zpbx.server;

import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXFeatureOptionBit;

import java.util.List;

import us.zoom.core.interfaces.IListener;
import us.zoom.zphone.server.StubEventSink;

// Stand-in for the PBX data service's event sink (native): the stand-in PBX module fires it when the
// server changes feature options.
public class IDataServiceListenerUI extends StubEventSink<IDataServiceListenerUI.SimpleListener> {
    private static final IDataServiceListenerUI instance = new IDataServiceListenerUI();

    public static IDataServiceListenerUI getInstance() {
        return instance;
    }

    public static class SimpleListener implements IListener {
        public void OnPBXFeatureOptionsChanged(List<CmmPBXFeatureOptionBit> changedBits) {
        }
    }
}
