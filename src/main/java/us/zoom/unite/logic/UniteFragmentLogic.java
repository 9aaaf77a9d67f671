package us.zoom.unite.logic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** A Unite logic whose fragment forwards its lifecycle here (see UniteFragment). */
public abstract class UniteFragmentLogic<T extends Fragment> extends UniteLogic<T> {

    protected UniteFragmentLogic(@NonNull T fragment, @NonNull UniteUi ui) {
        super(fragment, ui);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return mUi.onCreateView(inflater, container);
    }

    /** Once the page's views exist, the page does its business: builds its content and navigates. */
    public void onViewCreated() {
        executeBusinessForNavigate();
    }

    public abstract void executeBusinessForNavigate();

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }
}
