// Stand-in for the engine's JNI wrapper of a contact (buddy).
package us.zoom.zmsg.ptapp.jnibean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomBuddy {

    @NonNull
    private final String jid;
    @Nullable
    private final String screenName;

    public ZoomBuddy(@NonNull String jid, @Nullable String screenName) {
        this.jid = jid;
        this.screenName = screenName;
    }

    @Nullable
    public String getJid() {
        return jid;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }
}
