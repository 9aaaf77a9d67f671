package us.zoom.zphone.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

// Stand-in for the phone engine's app-bridge hub (native): pages send app-bridge actions into it, which the
// engine hands to the registered action handler (PhoneServiceIActionHandlerUI.OnActionReceived) from its
// native library; the client's result events go back to the page through notifyEvent while an event sink
// is set. Input: sendAction (what a page sends). Output: getEvents (what the page was sent).
public class IPhoneAppBridgeHandlerHub {
    /** The native stand-in library, built by tools/prepare.sh from stubs/native. */
    public static final String NATIVE_LIBRARY = "zphone_stub";

    private static boolean nativeLoaded;

    static {
        loadNativeLibrary();
    }

    /**
     * Loads the native stand-in once. A JVM that holds the app in several class loaders (Robolectric's
     * sandboxes) cannot share one library between them, so a later loader gets its own copy.
     */
    static synchronized void loadNativeLibrary() {
        if (nativeLoaded) {
            return;
        }
        try {
            System.loadLibrary(NATIVE_LIBRARY);
        } catch (UnsatisfiedLinkError e) {
            if (!String.valueOf(e.getMessage()).contains("another classloader")) {
                throw e;
            }
            System.load(copyOfLibrary(e));
        }
        nativeLoaded = true;
    }

    private static String copyOfLibrary(UnsatisfiedLinkError cause) {
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            File lib = new File(dir, System.mapLibraryName(NATIVE_LIBRARY));
            if (lib.isFile()) {
                try {
                    File copy = File.createTempFile(NATIVE_LIBRARY, ".so");
                    copy.deleteOnExit();
                    Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return copy.getAbsolutePath();
                } catch (IOException e) {
                    break;
                }
            }
        }
        throw cause;
    }

    private boolean eventSinkSet;
    private final List<String> events = new ArrayList<>();

    public void setEventSink() {
        eventSinkSet = true;
    }

    public void removeEventSink() {
        eventSinkSet = false;
    }

    /** Sends an event to the page; false when no event sink is set. */
    public boolean notifyEvent(int serviceType, String event, String json) {
        if (!eventSinkSet) {
            return false;
        }
        events.add(serviceType + " " + event + " " + json);
        return true;
    }

    /** Events sent to the page, each "serviceType event json". */
    public List<String> getEvents() {
        return events;
    }

    /** A page sends an action (a serialized UnifyWebViewActionProto); the handler's result comes back. */
    public boolean sendAction(byte[] action, String jsCallId) {
        return nativeDispatchAction(action, jsCallId);
    }

    private static native boolean nativeDispatchAction(byte[] action, String jsCallId);
}
