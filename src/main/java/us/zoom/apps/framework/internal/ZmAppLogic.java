package us.zoom.apps.framework.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import us.zoom.apps.framework.internal.sink.AppSink;
import us.zoom.core.helper.ZmLogger;
import us.zoom.unite.logic.UniteUi;
import us.zoom.unite.logic.UniteWebFragmentLogic;
import us.zoom.zapp.protos.ZappProtos;

/**
 * A page that shows an embedded app in its web view: the apps runtime opens the app there and answers
 * through the page's app sink.
 */
public abstract class ZmAppLogic<F extends Fragment> extends UniteWebFragmentLogic<F> {

    @Nullable
    private AppSink internalAppSink;

    protected ZmAppLogic(@NonNull F fragment, @NonNull UniteUi ui) {
        super(fragment, ui);
    }

    @NonNull
    public abstract AppSink createAppSink();

    /** The sink the runtime answers this page through; none before the page navigates or after it is gone. */
    @Nullable
    public AppSink getInternalAppSink() {
        return internalAppSink;
    }

    @Override
    public void executeBusinessForNavigate() {
        super.executeBusinessForNavigate();
        ZmAppManager.getInstance().getAppSession(safeWebViewWrapper.getSafeWebViewId()).attach(safeWebViewWrapper);
        internalAppSink = createAppSink();
    }

    public void onOpenAppResult(@NonNull ZappProtos.OpenAppResult result) {
        ZmLogger.info(getTag(), "onOpenAppResult success=" + result.getBSuccess() + " errorCode=" + result.getErrorCode());
    }

    @Override
    public void onDestroyView() {
        internalAppSink = null;
        ZmAppManager.getInstance().removeAppSession(safeWebViewWrapper.getSafeWebViewId());
        super.onDestroyView();
    }

    /** Hands the runtime's answers to the page while it is shown; no extra launch parameters. */
    public static class DefaultAppSink implements AppSink {
        @NonNull
        private final ZmAppLogic<?> logic;

        public DefaultAppSink(@NonNull ZmAppLogic<?> logic) {
            this.logic = logic;
        }

        @Override
        public void onOpenAppResult(@NonNull ZappProtos.OpenAppResult result) {
            if (logic.getInternalAppSink() == this) {
                logic.onOpenAppResult(result);
            }
        }

        @NonNull
        @Override
        public Map<String, String> getExtraParams() {
            return new HashMap<>();
        }
    }
}
