package us.zoom.unite.navigation;

import androidx.annotation.NonNull;

/** The navigation bar a page asks for. */
public class NavigationConfig {

    /** A button at the right of the navigation bar, named by the page's action id. */
    public static class NavBarRightItem {
        @NonNull
        private final String actionId;

        public NavBarRightItem(@NonNull String actionId) {
            this.actionId = actionId;
        }

        @NonNull
        public String getActionId() {
            return actionId;
        }
    }
}
