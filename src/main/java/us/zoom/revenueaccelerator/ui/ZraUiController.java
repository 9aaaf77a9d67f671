package us.zoom.revenueaccelerator.ui;

import androidx.annotation.NonNull;

import us.zoom.unite.logic.UniteUi;
import us.zoom.unite.logic.uiconfig.UniteUiConfig;

/** The IQ page's UI; in error mode it shows the title bar, so an immersive page can still be left. */
public class ZraUiController extends UniteUi {

    private boolean showTitleBarByRule;
    private boolean errorMode;

    public ZraUiController(@NonNull ZoomRevenueAcceleratorFragment fragment, @NonNull UniteUiConfig config) {
        super(fragment, config.getUiRule().isShowTitleBar(), true, config.getUiRule().isImmersive());
        showTitleBarByRule = showTitleBar;
    }

    public void updateUiRule(@NonNull UniteUiConfig.UiRule rule) {
        showTitleBarByRule = rule.isShowTitleBar();
        immersive = rule.isImmersive();
        refresh();
    }

    public void setErrorMode(boolean errorMode) {
        this.errorMode = errorMode;
        refresh();
    }

    private void refresh() {
        showTitleBar = showTitleBarByRule || errorMode;
        applyUiRule();
    }
}
