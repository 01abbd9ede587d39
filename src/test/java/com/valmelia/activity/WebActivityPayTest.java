/*
 * Tests WeChat Pay started from a pay link in a web or shop page. setUp runs UserUpDateService and
 * waits until the WeChat app id is stored, because the request checked later carries it. Without
 * WeChat installed, the screen only raises a toast. With a com.tencent.mm package installed, the
 * Open SDK starts an activity in that package whose extras hold the PayReq, and its sign is
 * recomputed here and compared. A cancelled PayResp is then sent back through the SDK's channel to
 * show that the callback screen reopens the shop page on its result address.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.valmelia.Jobs;
import com.valmelia.service.UserUpDateService;
import com.valmelia.xinfu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.UserPrefs;

/** A WeChat pay link of a web or shop page: the sign packet is fetched, signed and handed to WeChat; WeChat's
 * reply reopens the result page. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityPayTest {
    /**
     * This link carries trade number T100. The page's client must consume it rather than load it.
     */
    private static final String PAY_LINK = AppConfig.HOST + "/shadtpay/trade.intercept?tradeno=T100";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Jobs.backend();
        Robolectric.buildService(UserUpDateService.class).create().startCommand(0, 1);
        Jobs.await(() -> !UserPrefs.getWxAppId(app).isEmpty());
    }

    private WebActivity tapPayLink() {
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("url", AppConfig.HOST + "/page/shop")).setup().get();
        // WebActivityTest.page takes the WebView out of the web_x5 container.
        android.webkit.WebView web = WebActivityTest.page(a);
        // A return of true means the client handled the link itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAY_LINK));
        return a;
    }

    @Test
    public void needsWechat() {
        tapPayLink();
        // No com.tencent.mm package is installed in this test, so the flow stops at the "WeChat
        // client required" toast.
        assertEquals("使用微信支付需要安装微信客户端！", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat as installed: the Open SDK reads its version and pay entry from the package's metadata. */
    private void installWechat() {
        // The Open SDK looks up com.tencent.mm through the package manager. The package, with this
        // metadata, must therefore be installed before a pay link is tapped.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000000);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** The PayReq that a screen handed to WeChat. */
    private static Bundle payRequest(Activity screen) {
        Intent[] sent = new Intent[1];
        // The one-element array lets the lambda keep the Intent it polled. An Intent without a
        // component is used up and the polling goes on until one aimed at a named class arrives.
        Jobs.await(() -> (sent[0] = shadowOf(screen).getNextStartedActivity()) != null && sent[0].getComponent() != null);
        // The Intent must target a class in com.tencent.mm, which shows that the request was
        // handed to WeChat.
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        // The extras are the PayReq fields, stored under _wxapi_payreq_ keys.
        return sent[0].getExtras();
    }

    @Test
    public void signsAndHandsToWechat() throws Exception {
        installWechat();
        Bundle req = payRequest(tapPayLink());
        assertEquals("wx-standin", req.getString("_wxapi_payreq_appid"));
        assertTrue(req.getString("_wxapi_payreq_prepayid").startsWith("wx"));
        // signed with the key of the server's packet ("standin")
        String signed = "appid=wx-standin&noncestr=" + req.getString("_wxapi_payreq_noncestr") + "&package=Sign=WXPay"
                + "&partnerid=" + req.getString("_wxapi_payreq_partnerid") + "&prepayid=" + req.getString("_wxapi_payreq_prepayid")
                + "&timestamp=" + req.getString("_wxapi_payreq_timestamp") + "&key=standin";
        // The digest is printed as 32 uppercase hex digits. BigInteger drops leading zero bytes,
        // so %032X pads them back. A digest starting 0x0A still gives 32 characters, beginning
        // "0A".
        assertEquals(String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes()))),
                req.getString("_wxapi_payreq_sign"));
    }

    /** From a shop page: WeChat's reply (cancelled), delivered to the app's callback screen, reopens the result page. */
    @Test
    public void shopPayReplyReopensResultPage() throws Exception {
        installWechat();
        WebShopActivity shop = Robolectric.buildActivity(WebShopActivity.class,
                new Intent(app, WebShopActivity.class).putExtra("url", AppConfig.HOST + "/page/shop")).setup().get();
        // WebShopActivity keeps its WebView in a static field, which is read here after setup.
        android.webkit.WebView web = WebShopActivity.webView;
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                AppConfig.HOST + "/vendorpay/trade.intercept?tradeno=T200"));
        Bundle req = payRequest(shop);
        assertEquals("wx-standin", req.getString("_wxapi_payreq_appid"));

        // WeChat answers through the SDK's channel to <package>.wxapi.WXPayEntryActivity
        PayResp resp = new PayResp();
        // ERR_USER_CANCEL is -2, the result value expected in the reopened page's address.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The prepay id ties this reply to the request that was just sent.
        resp.prepayId = req.getString("_wxapi_payreq_prepayid");
        Bundle reply = new Bundle();
        resp.toBundle(reply);
        reply.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = reply;
        // The context reports WeChat's package name, so the message leaves as if WeChat had sent
        // it.
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        // The callback activity is started through the application, so its Intent is read from the
        // application's shadow, not the shop's.
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The callback screen must be exported, because WeChat, a separate app, starts it.
        assertTrue(app.getPackageManager().getActivityInfo(callback.getComponent(), 0).exported);
        // WXPayEntryActivity handles the reply during setup and then finishes itself.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, callback).setup().get().isFinishing());

        // The callback makes the shop start a fresh WebShopActivity, and the old shop finishes.
        Intent reopen = Jobs.awaitStarted(shop, WebShopActivity.class);
        assertTrue(shop.isFinishing());
        Robolectric.buildActivity(WebShopActivity.class, reopen).setup();
        String url = shadowOf(WebShopActivity.webView).getLastLoadedUrl();
        // tradeNo is T200, taken from the tapped link, and result is -2, the cancel code.
        assertEquals(AppConfig.HOST + "/page/payResult?tradeNo=T200&result=-2", url);
        // what the page shows: the trade and the state the server holds for it
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            String html = page.next();
            assertTrue(html, html.contains("订单号：T200") && html.contains("未支付"));
        }
    }
}
