// Stand-in for the Tencent X5 CookieManager: the android.webkit cookie store of the pages.
package com.tencent.smtt.sdk;

/**
 * All calls reach android.webkit's cookie store; the real X5 class uses its core's store once
 * loaded.
 */
public class CookieManager {
    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    private android.webkit.CookieManager cookies() {
        return android.webkit.CookieManager.getInstance();
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        cookies().removeSessionCookies(callback);
    }

    public void removeAllCookie() {
        cookies().removeAllCookie();
    }

    public void flush() {
        cookies().flush();
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        cookies().setAcceptThirdPartyCookies(webView.view, accept);
    }
}
