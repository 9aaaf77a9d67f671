package us.zoom.zphone;

/** The outcome of a SIP line registration. */
public class SipRegResult {
    private final boolean registered;

    public SipRegResult(boolean registered) {
        this.registered = registered;
    }

    public boolean isRegistered() {
        return registered;
    }
}
