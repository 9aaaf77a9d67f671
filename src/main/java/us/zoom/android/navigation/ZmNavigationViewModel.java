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
}
