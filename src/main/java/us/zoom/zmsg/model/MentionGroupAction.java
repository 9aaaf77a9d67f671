package us.zoom.zmsg.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** One change to a mention group (a group channel), as the messenger engine reports it. */
public class MentionGroupAction {

    @Nullable
    private final String groupId;
    private final int actionType;
    @NonNull
    private final List<String> membersToRemove;

    public MentionGroupAction(@Nullable String groupId, int actionType, @NonNull List<String> membersToRemove) {
        this.groupId = groupId;
        this.actionType = actionType;
        this.membersToRemove = membersToRemove;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    public int getActionType() {
        return actionType;
    }

    /** JIDs of the members leaving the group. */
    @NonNull
    public List<String> getMembersToRemove() {
        return membersToRemove;
    }
}
