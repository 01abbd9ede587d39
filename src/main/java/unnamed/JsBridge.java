package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.valmelia.activity.ImagePagerActivity;
import com.valmelia.activity.LoginActivity;
import com.valmelia.activity.WebActivity;
import com.valmelia.activity.WebShopActivity;

/**
 * The object the web screens give their pages as window.android: a tapped picture opens in the
 * picture viewer, a page may ask for the share dialog, and a page may ask the user to log in and
 * name a script function to call when that succeeds.
 */
public class JsBridge {
    private final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    /** the name the pages reach the bridge under */
    public String getInterface() {
        return "android";
    }

    @JavascriptInterface
    public void openImage(String url) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", new String[]{url});
        intent.putExtra("image_index", 0);
        intent.putExtra("image_contents", new String[]{""});
        activity.startActivity(intent);
    }

    /** opens the web screen's share dialog */
    @JavascriptInterface
    public void share() {
        activity.sendBroadcast(new Intent("com.valmelia.xinfuWEB_PAGETOSHARE").setPackage(activity.getPackageName()));
    }

    /** opens the login screen; once logged in, the web screen calls the page's function callbackName() */
    @JavascriptInterface
    public void login(String callbackName) {
        if (activity instanceof WebShopActivity) {
            WebShopActivity.jsCallbackName = callbackName;
        } else {
            WebActivity.jsCallbackName = callbackName;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("js_jave", 1));
    }
}
