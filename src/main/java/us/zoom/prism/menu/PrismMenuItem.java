package us.zoom.prism.menu;

import androidx.annotation.NonNull;

/** An item of a page's menu, named by the page's action id. */
public class PrismMenuItem {

    @NonNull
    private final String actionId;

    public PrismMenuItem(@NonNull String actionId) {
        this.actionId = actionId;
    }

    @NonNull
    public String getActionId() {
        return actionId;
    }
}
