/*
 * Holds the views of the shared message list layout. They are looked up by id once, when the
 * layout is inflated, and returned by getters. A binding can only be built through inflate, which
 * does not attach to the parent, so the caller returns the root itself. Each lookup is stored as
 * non-null, so the layout must contain every id.
 */
package us.zoom.zmsg.fragment.comm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import us.zoom.videomeetings.R;

/** Views of the common message list layout (zm_comm_msg_list). */
public final class CommBinding {

    @NonNull
    private final View root;
    @NonNull
    private final ViewStub topBarStub;
    /**
     * The fragment adds one item per filter to this bar, and each item's index must match its
     * filter's index.
     */
    @NonNull
    private final LinearLayout filterBar;
    @NonNull
    private final RecyclerView recyclerView;
    /**
     * Holds the empty view built by the fragment, which is shown instead of the list when there
     * are no items.
     */
    @NonNull
    private final FrameLayout emptyContainer;
    @NonNull
    private final ProgressBar progressBar;

    /**
     * Runs all lookups at once, so the getters never search the view tree.
     */
    private CommBinding(@NonNull View root) {
        this.root = root;
        topBarStub = root.findViewById(R.id.zm_comm_topbar_stub);
        filterBar = root.findViewById(R.id.zm_comm_filter_bar);
        recyclerView = root.findViewById(R.id.zm_comm_recycler_view);
        emptyContainer = root.findViewById(R.id.zm_comm_empty_container);
        progressBar = root.findViewById(R.id.zm_comm_progress);
    }

    @NonNull
    public static CommBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        return new CommBinding(inflater.inflate(R.layout.zm_comm_msg_list, parent, false));
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public ViewStub getTopBarStub() {
        return topBarStub;
    }

    @NonNull
    public LinearLayout getFilterBar() {
        return filterBar;
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    public FrameLayout getEmptyContainer() {
        return emptyContainer;
    }

    @NonNull
    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
