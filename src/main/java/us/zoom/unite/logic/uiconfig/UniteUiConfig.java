/*
 * Holds the UiRule a page starts with: whether the title bar is shown and whether the page is
 * immersive. withUiRule replaces the whole rule and returns this for chaining.
 */
package us.zoom.unite.logic.uiconfig;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/** The UI rule a Unite page starts with. */
public class UniteUiConfig {

    /**
     * Defaults to a new UiRule, so the title bar is shown and the page is not immersive until
     * another rule is given.
     */
    @NonNull
    private UiRule uiRule = new UiRule();

    /** The config is for this page. */
    public UniteUiConfig(@NonNull Fragment fragment) {
    }

    @NonNull
    public UniteUiConfig withUiRule(@NonNull UiRule rule) {
        // Stores the given object itself, so later setter calls on that rule still change what
        // getUiRule returns.
        uiRule = rule;
        return this;
    }

    @NonNull
    public UiRule getUiRule() {
        return uiRule;
    }

    public static class UiRule {
        private boolean showTitleBar = true;
        private boolean immersive;

        @NonNull
        public UiRule setShowTitleBar(boolean show) {
            showTitleBar = show;
            return this;
        }

        @NonNull
        public UiRule setImmersive(boolean immersive) {
            this.immersive = immersive;
            return this;
        }

        public boolean isShowTitleBar() {
            return showTitleBar;
        }

        public boolean isImmersive() {
            return immersive;
        }
    }
}
