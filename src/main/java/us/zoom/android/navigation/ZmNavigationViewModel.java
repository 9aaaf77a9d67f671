package us.zoom.android.navigation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

/** Navigation state of an activity's pages. */
public class ZmNavigationViewModel extends ViewModel {

    /** A page is embedded when it is shown inside another page (a tab host) rather than on its own. */
    public boolean isEmbedded(@NonNull Fragment fragment) {
        return fragment.getParentFragment() != null;
    }

    // ---- for tab pages (the fax history): the host adds its tabs, a page looks its own up by name ----
    private final java.util.Map<String, ZmNavigationTab> tabs = new java.util.LinkedHashMap<>();

    public void addTab(@NonNull ZmNavigationTab tab) {
        tabs.put(tab.getName(), tab);
    }

    @androidx.annotation.Nullable
    public ZmNavigationTab findTab(@NonNull String name) {
        return tabs.get(name);
    }
}
