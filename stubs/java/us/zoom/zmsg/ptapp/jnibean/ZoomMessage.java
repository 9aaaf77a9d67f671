// Stand-in for the engine's JNI wrapper of one chat message. A run builds messages and adds them to a
// ZoomMessenger; read state and (for E2E messages) the decrypted body are then changed through the messenger.
package us.zoom.zmsg.ptapp.jnibean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomMessage {

    @NonNull
    private final String sessionId;
    @NonNull
    private final String messageId;
    @Nullable
    private final String senderJid;
    @Nullable
    private final String senderName;
    private final long serverSideTime;
    private final boolean mentionMe;
    private final boolean e2e;
    @Nullable
    private String body;
    private boolean unread = true;

    /** body is null for an E2E message whose key has not arrived yet. */
    public ZoomMessage(@NonNull String sessionId, @NonNull String messageId, @Nullable String senderJid,
                       @Nullable String senderName, @Nullable String body, long serverSideTime,
                       boolean mentionMe, boolean e2e) {
        this.sessionId = sessionId;
        this.messageId = messageId;
        this.senderJid = senderJid;
        this.senderName = senderName;
        this.body = body;
        this.serverSideTime = serverSideTime;
        this.mentionMe = mentionMe;
        this.e2e = e2e;
    }

    @NonNull
    public String getSessionID() {
        return sessionId;
    }

    @Nullable
    public String getMessageID() {
        return messageId;
    }

    @Nullable
    public String getSenderID() {
        return senderJid;
    }

    @Nullable
    public String getSenderName() {
        return senderName;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    public long getServerSideTime() {
        return serverSideTime;
    }

    /** The message @-mentions the signed-in user. */
    public boolean isMentionMe() {
        return mentionMe;
    }

    public boolean isE2EMessage() {
        return e2e;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    void setBody(@Nullable String body) {
        this.body = body;
    }
}
