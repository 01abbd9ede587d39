/*
 * Follows a shop link from JumpInterfaceUtil.setData into WebShopActivity, then drives the shadow
 * WebView's client. The loaded address gains onapp=yes, and onPageStarted records the sync base
 * URL. Each app link in the route table must be consumed and must start its screen. A tel link
 * opens the dialer, the report link asks for a login, and of two ordinary links only the one on
 * another host gets the app marks added.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmelia.Jobs;
import com.valmelia.util.JumpInterfaceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserPrefs;

/** A shop page opened from a shop link, and the app links it routes. */
@RunWith(RobolectricTestRunner.class)
public class WebShopActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @Test
    public void routesShopLinks() {
        // setData starts the shop screen from the application context, so the Intent is read from
        // the application's shadow.
        JumpInterfaceUtil.setData(ctx, "http://shop.example/mall?c=1", null, null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebShopActivity.class.getName(), start.getComponent().getClassName());
        WebShopActivity a = Robolectric.buildActivity(WebShopActivity.class, start).setup().get();
        WebView web = WebShopActivity.webView;
        // The address already has a query (c=1), so the mark is appended with &, giving
        // c=1&onapp=yes.
        assertEquals("http://shop.example/mall?c=1&onapp=yes", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://shop.example/syncott", null);
        // syncBaseUrl is a static field taken from the URL of the page that started.
        assertEquals("http://shop.example/syncott", WebShopActivity.syncBaseUrl);

        String[][] routes = {
                {"callapp:zhibo", Zhibo_Activity.class.getName()},
                {"callapp:dianbo", Dianbo_Activitys.class.getName()},
                {"http://shop.example/Callsm", CaptureActivity.class.getName()},
                {"calldp:dl:5:电影", DianBoNewsActivity.class.getName()},
        };
        // Passing route[0] as the message names the failing link in the report.
        for (String[] route : routes) {
            assertTrue(client.shouldOverrideUrlLoading(web, route[0]));
            assertEquals(route[0], route[1], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // A tel: link opens the dialer with ACTION_DIAL rather than placing a call.
        client.shouldOverrideUrlLoading(web, "tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());

        // the reporter needs a logged-in user
        client.shouldOverrideUrlLoading(web, "http://shop.example/callcms");
        // No one is logged in here, so the report link only raises the login toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // partner pages get the app marks, other pages load as they are
        client.shouldOverrideUrlLoading(web, "http://vendor.example/item?id=1");
        // The link on the other host is loaded with onapp=yes and uuid set to the device id
        // appended.
        assertEquals("http://vendor.example/item?id=1&onapp=yes&uuid=" + UserPrefs.getDeviceId(a), shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "http://shop.example/cart");
        // A link on the shop's own host is loaded unchanged.
        assertEquals("http://shop.example/cart", shadowOf(web).getLastLoadedUrl());
    }
}
