// Stand-in for the embedded-apps runtime of the native engine and its cloud (ZmAppManager, app
// sessions, app info). Plain inputs: installApp(id, homeUrl) installs an app for the account;
// setOpenErrorCode(code) makes the cloud refuse opens with that code (0 = accept); setOnline(false)
// makes opens stall with no answer. An accepted open loads the app's home URL with the payload as
// the "payload" query parameter and the sink's extra parameters as request headers into the web view
// of the session, then answers success; answers come later on the main thread, as the engine's do.
package us.zoom.apps.framework.internal;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.apps.framework.internal.sink.AppSink;
import us.zoom.hybrid.safeweb.core.SafeWebViewWrapper;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.zapp.common.jni.OpenAppRequest;
import us.zoom.zapp.protos.ZappProtos;

public class ZmAppManager {

    /** The cloud knows no app with the requested id. */
    public static final int ERROR_APP_NOT_FOUND = 404;

    private static final ZmAppManager INSTANCE = new ZmAppManager();

    private final List<AppInfo> apps = new ArrayList<>();
    private final Map<String, AppSession> sessions = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int openErrorCode;
    private boolean online = true;

    @NonNull
    public static ZmAppManager getInstance() {
        return INSTANCE;
    }

    public void installApp(@NonNull String appId, @NonNull String homeUrl) {
        apps.add(new AppInfo(appId, homeUrl));
    }

    public void setOpenErrorCode(int code) {
        openErrorCode = code;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @NonNull
    public AppSession getAppSession(@NonNull String webViewId) {
        AppSession session = sessions.get(webViewId);
        if (session == null) {
            session = new AppSession();
            sessions.put(webViewId, session);
        }
        return session;
    }

    public void removeAppSession(@NonNull String webViewId) {
        sessions.remove(webViewId);
    }

    @Nullable
    private AppInfo findApp(@NonNull String appId) {
        for (AppInfo app : apps) {
            if (app.appId.equals(appId)) {
                return app;
            }
        }
        return null;
    }

    public static class AppInfo {
        @NonNull
        public final String appId;
        @NonNull
        public final String homeUrl;

        AppInfo(@NonNull String appId, @NonNull String homeUrl) {
            this.appId = appId;
            this.homeUrl = homeUrl;
        }
    }

    public class AppSession {
        @Nullable
        private SafeWebViewWrapper wrapper;

        public void attach(@NonNull SafeWebViewWrapper wrapper) {
            this.wrapper = wrapper;
        }

        /** The account's installed app at this index; null when there is none. */
        public AppInfo getAppInfo(int index) {
            return index < apps.size() ? apps.get(index) : null;
        }

        public void openApp(@NonNull OpenAppRequest request, @NonNull AppSink sink) {
            if (!online) {
                return;
            }
            mainHandler.post(() -> {
                AppInfo app = findApp(request.getAppId());
                int errorCode = app == null ? ERROR_APP_NOT_FOUND : openErrorCode;
                ZmSafeWebView webView = wrapper == null ? null : wrapper.getWebView();
                if (errorCode == 0 && webView != null) {
                    wrapper.setAppId(app.appId);
                    webView.loadUrl(Uri.parse(app.homeUrl).buildUpon()
                            .appendQueryParameter("payload", request.getPayload()).build().toString(), sink.getExtraParams());
                }
                sink.onOpenAppResult(ZappProtos.OpenAppResult.newBuilder()
                        .setBSuccess(errorCode == 0).setErrorCode(errorCode).build());
            });
        }
    }
}
