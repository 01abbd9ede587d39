package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/** Ad pages shown in web views: the full-screen ad and the web ad modules of the home page. */
public final class AdLayoutBuilder {

    private AdLayoutBuilder() {
    }

    /** the ad markup (an iframe) filling the container */
    public static void addAdView(LinearLayout container, Activity activity, String advUrl) {
        WebView webView = newWebView(activity);
        container.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        webView.loadDataWithBaseURL(null, advUrl, "text/html", "utf-8", null);
    }

    /**
     * A web view with the ad server's page, scale times the screen width tall (0.5 when not set),
     * over the background picture bgImg. It is tagged with its style (3: the page plays while in
     * sight) and added to webViews.
     */
    public static void addAdWebView(LinearLayout parent, Activity activity, String adServerUrl, int screenWidth,
                                    int style, List<WebView> webViews, float scale, String bgImg) {
        WebView webView = newWebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (!TextUtils.isEmpty(bgImg)) {
            new BitmapUtils(activity).display(webView, SectionViews.imageUrl(activity, bgImg));
        }
        webView.setTag(Integer.valueOf(style));
        webViews.add(webView);
        parent.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (screenWidth * (scale > 0 ? scale : 0.5f))));
        webView.loadUrl(adServerUrl);
    }

    private static WebView newWebView(Activity activity) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }
}
