/*
 * Drives WebActivity through the shadow WebView. The screen reads its URL from the Intent. The
 * test then calls the WebViewClient and WebChromeClient callbacks by hand to play a page start,
 * finish and title. It feeds links to shouldOverrideUrlLoading to see which ones start screens and
 * which ones stay in the page, and calls the JsBridge registered as window.android directly. A
 * second test follows the bridge's login request through LoginActivity and back, and a third opens
 * the screen with no url.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppConfig;
import unnamed.JsBridge;

/** A web page with the JS bridge, its link routing and its empty-address message. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Jobs.backend();
    }

    static android.webkit.WebView page(WebActivity a) {
        // The WebView is the first child of the web_x5 container. WebActivityPayTest reuses this
        // helper to reach the page.
        return (android.webkit.WebView) ((ViewGroup) a.findViewById(R.id.web_x5)).getChildAt(0);
    }

    @Test
    public void loadsPageRoutesLinksAndOpensImages() {
        String url = AppConfig.HOST + "/page/news?id=7";
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                new Intent(ctx, WebActivity.class).putExtra("url", url).putExtra("id", "7")).setup().get();
        android.webkit.WebView web = page(a);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The user agent must contain the " PortalApp/" mark, including its leading space.
        assertTrue(web.getSettings().getUserAgentString().contains(" PortalApp/"));

        // The shadow WebView does not call these client callbacks itself, so the test calls
        // onPageStarted and onPageFinished the way a real load would.
        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebViewClient().onPageFinished(web, url);
        // On finish, the screen loads a javascript: script that links the page's pictures to
        // window.android.openImage. The last loaded URL is therefore that script rather than the
        // page.
        assertTrue(shadow.getLastLoadedUrl().contains("window.android.openImage"));
        shadow.getWebChromeClient().onReceivedTitle(web, "本地新闻");
        assertEquals("本地新闻", ((TextView) a.findViewById(com.daasuu.ei.R.id.title)).getText().toString());
        // currentUrl is static on the class and must hold the finished page's address.
        assertEquals(url, WebActivity.currentUrl);

        // app links open their screens; web links stay in the page
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "callapp:zhibo"));
        assertEquals(Zhibo_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The Intent's vodData must hold 3, the field after qb, at index 1.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "calldp:qb:3:综艺"));
        Intent vod = shadowOf(a).getNextStartedActivity();
        assertEquals(DianBoNewsActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("3", vod.getStringArrayExtra("vodData")[1]);
        // Returning false leaves an ordinary page address on the same host to load in the WebView.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, AppConfig.HOST + "/page/news?id=8"));

        // the page's pictures open in the viewer through window.android
        JsBridge bridge = (JsBridge) shadow.getJavascriptInterface("android");
        bridge.openImage(AppConfig.HOST + "/img/1.png");
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(AppConfig.HOST + "/img/1.png", image.getStringArrayExtra("image_urls")[0]);

        a.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Sharedialog_Activity.class.getName(), share.getComponent().getClassName());
        // is_video must be 0. The default of -1 makes a missing extra fail.
        assertEquals(0, share.getIntExtra("is_video", -1));

        ConnectivityManager net = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the refresh button only raises the no-network toast.
        shadowOf(net).setActiveNetworkInfo(null);
        a.findViewById(R.id.refrash_image).performClick();
        assertEquals(a.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageAsksForLoginAndIsCalledBack() {
        String url = AppConfig.HOST + "/page/news?id=7";
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class,
                new Intent(ctx, WebActivity.class).putExtra("url", url)).setup();
        android.webkit.WebView web = page(page.get());
        ((JsBridge) shadowOf(web).getJavascriptInterface("android")).login("afterLogin");
        // The bridge's login call must start LoginActivity from the page.
        Intent ask = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), ask.getComponent().getClassName());

        // The page is paused and stopped as if covered by the login screen, and restarted only
        // after login finishes. This order puts the return to the page after a login has been
        // made.
        page.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, ask).setup().get();
        // Fills in the phone number, the password and the captcha obtained from the login screen.
        Jobs.enter(login, "13900000001", "abc12345", Jobs.captcha(login));
        login.findViewById(R.id.denglu).performClick();
        Jobs.await(login::isFinishing);
        page.restart().start().resume();
        // On return the page runs the callback name that was passed to login, as
        // javascript:afterLogin().
        assertEquals("javascript:afterLogin()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void emptyAddressIsReported() {
        Robolectric.buildActivity(WebActivity.class, new Intent(ctx, WebActivity.class)).setup();
        // Without a url extra the address is empty, and the screen reports this with the "address
        // is empty" toast.
        assertEquals("提示：地址为空", ShadowToast.getTextOfLatestToast());
    }
}
