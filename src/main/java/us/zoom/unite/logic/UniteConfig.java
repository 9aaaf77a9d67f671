/*
 * Keeps a page's view-visibility settings in a builder and provides an exit action that either
 * finishes the hosting activity or removes the fragment. The builder keeps only the ViewVisible it
 * was given. ExitAction fixes its behaviour once, at construction, and is generic over the
 * fragment type it acts on.
 */
package us.zoom.unite.logic;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** How a Unite page looks (Builder) and how it is left (ExitAction). */
public class UniteConfig {

    public static class Builder {

        /**
         * Starts with both the title bar and the progress bar shown, so a builder that never calls
         * setViewVisible reports both as visible.
         */
        @NonNull
        private ViewVisible viewVisible = new ViewVisible();

        /** The config is for this page. */
        public Builder(@NonNull Fragment fragment) {
        }

        @NonNull
        public Builder setStyle(@NonNull Style style) {
            return this;
        }

        @NonNull
        public Builder setViewVisible(@NonNull ViewVisible viewVisible) {
            // Stores the given object itself, so later setter calls on that same ViewVisible still
            // change what getViewVisible returns.
            this.viewVisible = viewVisible;
            return this;
        }

        @NonNull
        public ViewVisible getViewVisible() {
            return viewVisible;
        }

        /** The page's look; the default look has nothing to set. */
        public static class Style {
        }

        public static class ViewVisible {
            private boolean titleBarVisible = true;
            private boolean progressBarVisible = true;

            @NonNull
            public ViewVisible setTitleBarVisible(boolean visible) {
                titleBarVisible = visible;
                return this;
            }

            @NonNull
            public ViewVisible setProgressBarVisible(boolean visible) {
                progressBarVisible = visible;
                return this;
            }

            public boolean isTitleBarVisible() {
                return titleBarVisible;
            }

            public boolean isProgressBarVisible() {
                return progressBarVisible;
            }
        }
    }

    /** Leaves a page: finishes its activity, or else removes the page from its activity. */
    public static class ExitAction<F extends Fragment> {
        /**
         * Set once in the constructor; true finishes the whole activity, false removes only the
         * fragment.
         */
        private final boolean finishActivity;

        public ExitAction(boolean finishActivity) {
            this.finishActivity = finishActivity;
        }

        public void perform(@NonNull F fragment) {
            FragmentActivity activity = fragment.getActivity();
            // A fragment with no activity cannot be exited either way, so the call does nothing.
            if (activity == null) {
                return;
            }
            if (finishActivity) {
                activity.finish();
            } else if (fragment.isAdded()) {
                fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }
}
