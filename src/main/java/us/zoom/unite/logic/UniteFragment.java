/*
 * Forwards its lifecycle callbacks to the logic from getLogic, which also builds the view.
 * getLogic is called again on each callback, so state the logic keeps between callbacks is only
 * seen if it returns the same object every time. Logic runs after super on the way up (create,
 * view created, resume) and before super on the way down (pause, destroy view).
 */
package us.zoom.unite.logic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.uicommon.fragment.ZMFragment;

/** A page that hands its lifecycle to its Unite logic. */
public abstract class UniteFragment extends ZMFragment {

    @NonNull
    protected abstract UniteFragmentLogic<?> getLogic();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLogic().onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return getLogic().onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getLogic().onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        getLogic().onResume();
    }

    @Override
    public void onPause() {
        // The logic pauses before the fragment does, so it still sees the fragment in its resumed
        // state.
        getLogic().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The logic tears down its views before super, while the fragment's view hierarchy still
        // exists.
        getLogic().onDestroyView();
        super.onDestroyView();
    }
}
