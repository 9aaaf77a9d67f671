// Stand-in for Team Chat's navigation: the chat screen belongs to a module of the client that is not in this
// project. Opening a chat is kept in a list (what a run can read back) and, as the chat screen would, the
// session is shown to the user, so the messenger marks it read.
package us.zoom.zimmsg.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.zimmsg.module.MessengerInstImpl;
import us.zoom.zmsg.navigation.NavContext;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger;

public class NavContextImpl implements NavContext {

    private static final NavContextImpl INSTANCE = new NavContextImpl();

    private final List<String> openedChats = new ArrayList<>();

    @NonNull
    public static NavContextImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void openChat(@NonNull String sessionId, @Nullable String messageId) {
        openedChats.add(sessionId + "/" + messageId);
        ZoomMessenger messenger = MessengerInstImpl.getInstance().getZoomMessenger();
        if (messenger != null) {
            messenger.markSessionRead(sessionId);
        }
    }

    /** The chats opened so far, as "sessionId/messageId". */
    @NonNull
    public List<String> getOpenedChats() {
        return openedChats;
    }
}
