// Stand-in for the native messaging engine's messenger of the signed-in user (JNI wrapper; the engine and the
// chat cloud cannot be had here). It keeps the messages a run adds and answers requests from them: a fetch is
// answered later on the main thread, as the engine answers from its server; a run can take the connection
// down (the request cannot be sent) or make the server fail the next fetch.
package us.zoom.zmsg.ptapp.jnibean;

import com.belrozo.videobox.ptapp.IMProtos;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.zimmsg.module.MessengerInstImpl;

public class ZoomMessenger {

    @NonNull
    private final ZoomBuddy myself;
    private final Map<String, ZoomMessage> messages = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected = true;
    private int nextFetchError;
    private int requestCount;

    public ZoomMessenger(@NonNull String myJid, @Nullable String myName) {
        myself = new ZoomBuddy(myJid, myName);
    }

    @Nullable
    public ZoomBuddy getMyself() {
        return myself;
    }

    /** Input: a message arrives in a session. */
    public void addMessage(@NonNull ZoomMessage message) {
        messages.put(key(message.getSessionID(), message.getMessageID()), message);
    }

    @Nullable
    public ZoomMessage getMessage(@Nullable String sessionId, @Nullable String messageId) {
        return messages.get(key(sessionId, messageId));
    }

    /** Input: the connection to the chat server goes down or comes back. */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** Input: the server answers the next fetch with this error code. */
    public void failNextFetch(int errorCode) {
        nextFetchError = errorCode;
    }

    /**
     * Asks the server for the messages that mention the user (only unread ones if unreadOnly). Returns the
     * request id, answered by Indicate_FetchMentionMessagesResult, or null when the request cannot be sent.
     */
    @Nullable
    public String fetchMentionMessages(boolean unreadOnly) {
        if (!connected) {
            return null;
        }
        final String reqId = "mentions-" + (++requestCount);
        final int result = nextFetchError;
        nextFetchError = 0;
        final List<ZoomMessage> found = new ArrayList<>();
        if (result == 0) {
            for (ZoomMessage m : messages.values()) {
                if (m.isMentionMe() && (!unreadOnly || m.isUnread())) {
                    found.add(m);
                }
            }
        }
        handler.post(() -> MessengerInstImpl.getInstance().getMessengerUIListenerMgr()
                .Indicate_FetchMentionMessagesResult(reqId, result, found));
        return reqId;
    }

    /** Input: the user read a session (e.g. opened it); all its messages become read. */
    public void markSessionRead(@NonNull String sessionId) {
        for (ZoomMessage m : messages.values()) {
            if (sessionId.equals(m.getSessionID())) {
                m.setUnread(false);
            }
        }
        MessengerInstImpl.getInstance().getMessengerUIListenerMgr()
                .Indicate_SessionsUpdated(Collections.singletonList(sessionId));
    }

    /** Input: one message was read (e.g. on another device). */
    public void markMessageRead(@NonNull String sessionId, @NonNull String messageId) {
        ZoomMessage m = getMessage(sessionId, messageId);
        if (m == null) {
            return;
        }
        m.setUnread(false);
        MessengerInstImpl.getInstance().getMessengerUIListenerMgr()
                .Indicate_MessagesUpdated(Collections.singletonList(messageId));
    }

    /** Input: the key of an E2E message arrived, so its body can be read (the engine sends no UI event). */
    public void decryptMessage(@NonNull String sessionId, @NonNull String messageId, @NonNull String body) {
        ZoomMessage m = getMessage(sessionId, messageId);
        if (m != null) {
            m.setBody(body);
        }
    }

    @NonNull
    private static String key(@Nullable String sessionId, @Nullable String messageId) {
        return sessionId + "/" + messageId;
    }

    // ---- appended for the fax history (PBXFaxHistoryFragment): VIP groups and personal contacts;
    // a run adds groups with addVipGroup, VIP requests change the groups at once ----
    private final List<ZoomBuddyGroup> vipGroups = new ArrayList<>();
    private int personalContactsOption = 1;
    private boolean createPersonalContacts = true;

    public List<ZoomBuddyGroup> getVipGroups() {
        return new ArrayList<>(vipGroups);
    }

    public void requestVipGroupAddItems(IMProtos.VipGroup group) {
        ZoomBuddyGroup target = find(group.getGroupId());
        if (target == null) return;
        for (IMProtos.VipGroupItem item : group.getItemsList()) target.addMember(key(item));
    }

    public void requestVipGroupRemoveItems(IMProtos.VipGroupList list) {
        for (IMProtos.VipGroup group : list.getVipGroupListList()) {
            ZoomBuddyGroup target = find(group.getGroupId());
            if (target == null) continue;
            for (IMProtos.VipGroupItem item : group.getItemsList()) target.removeMember(key(item));
        }
    }

    public int personalContactsGetOption() {
        return personalContactsOption;
    }

    public boolean enableCreatePersonalContacts() {
        return createPersonalContacts;
    }

    private static String key(IMProtos.VipGroupItem item) {
        return item.getJid().isEmpty() ? item.getFirstName() : item.getJid();
    }

    private ZoomBuddyGroup find(String id) {
        for (ZoomBuddyGroup g : vipGroups) if (g.getXmppGroupID().equals(id)) return g;
        return null;
    }

    // ---- inputs a run or test drives ----

    public void addVipGroup(ZoomBuddyGroup group) {
        vipGroups.add(group);
    }

    public void setPersonalContacts(int option, boolean canCreate) {
        personalContactsOption = option;
        createPersonalContacts = canCreate;
    }
}
