package us.zoom.hybrid.cookie.store;

import android.webkit.CookieManager;

import androidx.annotation.NonNull;

/** Cookies that hybrid pages get, kept in the web views' cookie manager. */
public class HybridCookieStore {

    private static final HybridCookieStore INSTANCE = new HybridCookieStore();

    @NonNull
    public static HybridCookieStore getInstance() {
        return INSTANCE;
    }

    public void setCookie(@NonNull String url, @NonNull String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
    }
}
