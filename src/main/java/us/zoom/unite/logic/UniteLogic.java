package us.zoom.unite.logic;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import us.zoom.unite.wrapper.UniteWebClient;

/** Logic half of a Unite page: the fragment it serves and the UI it drives. */
public abstract class UniteLogic<T extends Fragment> {

    @NonNull
    protected final T mAttachedFragment;
    @NonNull
    protected final UniteUi mUi;

    protected UniteLogic(@NonNull T fragment, @NonNull UniteUi ui) {
        mAttachedFragment = fragment;
        mUi = ui;
    }

    @NonNull
    public T getFragment() {
        return mAttachedFragment;
    }

    @NonNull
    public String getTag() {
        return getClass().getSimpleName();
    }

    /** The page's name in the framework; part of its web view id. */
    @NonNull
    public abstract String getUniteName();

    /** The module the page belongs to; part of its web view id. */
    protected int getModuleType() {
        return 0;
    }

    public static class LogicWebClient extends UniteWebClient {
        public LogicWebClient(@NonNull UniteLogic<?> logic, @NonNull UniteUi ui) {
            super(logic, ui);
        }
    }
}
