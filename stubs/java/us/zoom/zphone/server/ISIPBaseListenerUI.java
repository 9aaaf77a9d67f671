package us.zoom.zphone.server;

import us.zoom.core.data.ListenerList;
import us.zoom.core.interfaces.IListener;

// Stand-in for the phone engine's base of native-to-Java listener bridges: init() creates the native peer
// (in the engine's library, here the stand-in built from stubs/native), release() frees it; the engine then
// calls the subclass's callbacks, which tell the listeners.
public abstract class ISIPBaseListenerUI {
    static {
        System.loadLibrary(IPhoneAppBridgeHandlerHub.NATIVE_LIBRARY);
    }

    protected long mNativeHandler = 0;
    protected final ListenerList mListenerList = new ListenerList();

    protected abstract long nativeInit();

    protected abstract void nativeUninit();

    public void init() {
        if (!initialized()) {
            mNativeHandler = nativeInit();
        }
    }

    public void release() {
        nativeUninit();
    }

    public boolean initialized() {
        return mNativeHandler != 0;
    }

    public void addListener(IListener listener) {
        mListenerList.add(listener);
    }

    public void removeListener(IListener listener) {
        mListenerList.remove(listener);
    }
}
