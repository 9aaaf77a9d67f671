package us.zoom.unite.navigation;

import androidx.annotation.NonNull;

import us.zoom.prism.menu.PrismMenuItem;

/** The navigation bar a page asks for. */
public class NavigationConfig {

    /** A button at the right of the navigation bar, named by the page's action id. */
    public static class NavBarRightItem extends PrismMenuItem {
        public NavBarRightItem(@NonNull String actionId) {
            super(actionId);
        }
    }
}
