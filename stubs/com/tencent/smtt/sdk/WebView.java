// Stand-in for the Tencent X5 WebView: a FrameLayout around an android.webkit.WebView that loads the pages.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;

/**
 * Unlike the X5 WebView, this stub never uses an X5 core, so every X5-only feature is absent and
 * pages always render in the system view.
 */
public class WebView extends FrameLayout {

    public class WebViewTransport {
        private final android.webkit.WebView.WebViewTransport transport;
        private final Message message;
        private WebView webView;

        WebViewTransport(android.webkit.WebView.WebViewTransport transport, Message message) {
            this.transport = transport;
            this.message = message;
        }

        public synchronized void setWebView(WebView webView) {
            this.webView = webView;
            transport.setWebView(webView == null ? null : webView.view);
            // the message goes back to android.webkit, which reads its own transport
            message.obj = transport;
        }

        public synchronized WebView getWebView() {
            return webView;
        }
    }

    final android.webkit.WebView view;
    private final WebSettings settings;
    private WebViewClient client;
    private WebChromeClient chromeClient;
    private int progress;
    private String pageUrl; // the page that last started loading; a javascript: URL runs in it and is no address

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = new android.webkit.WebView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                WebView.this.onScrollChanged(l, t, oldl, oldt);
            }
        };
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(view.getSettings());
        // Only page start, URL override, page finish and load error reach the X5 WebViewClient;
        // the X5 client's other callbacks are never called here.
        view.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
                pageUrl = url;
                if (client != null) client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client != null && client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                if (client != null) client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, int code, String description, String failingUrl) {
                if (client != null) client.onReceivedError(WebView.this, code, description, failingUrl);
            }
        });
        // Only window creation, title and file chooser reach the X5 WebChromeClient; progress is
        // kept for getProgress rather than passed to the client as X5 does.
        view.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onCreateWindow(android.webkit.WebView v, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if (chromeClient == null) return false;
                Object transport = resultMsg.obj;
                WebViewTransport x5 = new WebViewTransport((android.webkit.WebView.WebViewTransport) transport, resultMsg);
                resultMsg.obj = x5;
                try {
                    return chromeClient.onCreateWindow(WebView.this, isDialog, isUserGesture, resultMsg);
                } finally {
                    if (resultMsg.obj == x5) { // the client did not take the window
                        resultMsg.obj = transport;
                    }
                }
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView v, String title) {
                if (chromeClient != null) chromeClient.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onProgressChanged(android.webkit.WebView v, int newProgress) {
                progress = newProgress;
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView v, android.webkit.ValueCallback<Uri[]> callback,
                    final FileChooserParams params) {
                if (chromeClient == null) return false;
                return chromeClient.onShowFileChooser(WebView.this, callback::onReceiveValue,
                        new WebChromeClient.FileChooserParams() {
                            @Override
                            public String[] getAcceptTypes() {
                                return params.getAcceptTypes();
                            }
                        });
            }
        });
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public String getUrl() {
        String url = view.getUrl();
        return url != null && url.startsWith("javascript:") && pageUrl != null ? pageUrl : url;
    }

    public String getTitle() {
        return view.getTitle();
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client;
    }

    /**
     * Takes android.webkit.DownloadListener, where the X5 WebView takes its own
     * com.tencent.smtt.sdk.DownloadListener.
     */
    public void setDownloadListener(DownloadListener listener) {
        view.setDownloadListener(listener);
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public boolean canGoBackOrForward(int steps) {
        return view.canGoBackOrForward(steps);
    }

    public void goBackOrForward(int steps) {
        view.goBackOrForward(steps);
    }

    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(view.copyBackForwardList());
    }

    public int getProgress() {
        return progress;
    }

    public void reload() {
        view.reload();
    }

    public void stopLoading() {
        view.stopLoading();
    }

    public void clearCache(boolean includeDiskFiles) {
        view.clearCache(includeDiskFiles);
    }

    public void destroy() {
        view.destroy();
    }

    public void addJavascriptInterface(Object object, String name) {
        view.addJavascriptInterface(object, name);
    }

    @Override
    public void scrollTo(int x, int y) {
        view.scrollTo(x, y);
    }
}
