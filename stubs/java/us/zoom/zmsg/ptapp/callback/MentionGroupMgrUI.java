// Stand-in for the native mention-group callback dispatcher (the engine calls onMentionGroupAction when a
// group's members or state change). A run delivers an action by calling onMentionGroupAction.
package us.zoom.zmsg.ptapp.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.zmsg.model.MentionGroupAction;

public class MentionGroupMgrUI {

    public interface MentionGroupUICallback {
        void onMentionGroupAction(@NonNull MentionGroupAction action, @Nullable String messageId);
    }

    private final List<MentionGroupUICallback> listeners = new ArrayList<>();

    public void addListener(@NonNull MentionGroupUICallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull MentionGroupUICallback listener) {
        listeners.remove(listener);
    }

    /** Entry point of the engine: one action on a group, optionally about one message. */
    public void onMentionGroupAction(@NonNull MentionGroupAction action, @Nullable String messageId) {
        for (MentionGroupUICallback l : new ArrayList<>(listeners)) {
            l.onMentionGroupAction(action, messageId);
        }
    }
}
