package us.zoom.zphone.server;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the phone engine's app-bridge hub (native): pages send app-bridge actions into it, which the
// engine hands to the registered action handler (PhoneServiceIActionHandlerUI.OnActionReceived) from its
// native library; the client's result events go back to the page through notifyEvent while an event sink
// is set. Input: sendAction (what a page sends). Output: getEvents (what the page was sent).
public class IPhoneAppBridgeHandlerHub {
    /** The native stand-in library, built by tools/prepare.sh from stubs/native. */
    public static final String NATIVE_LIBRARY = "zphone_stub";

    static {
        System.loadLibrary(NATIVE_LIBRARY);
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
