/*
 * Begins a transaction on the given manager, lets the caller's Body add operations to it, then
 * commits.
 */
package us.zoom.libtools.fragmentmanager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/** Runs the given changes as one fragment transaction and commits it. */
public class FragmentTransactionHelper {
    public interface Body {
        void apply(@NonNull FragmentTransaction transaction);
    }

    private final FragmentManager mFragmentManager;

    public FragmentTransactionHelper(@NonNull FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void execute(@NonNull Body body) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        body.apply(transaction);
        // commit() schedules the work on the main thread rather than running it now, and it throws
        // once the manager has saved state; Body must not commit the transaction itself.
        transaction.commit();
    }
}
