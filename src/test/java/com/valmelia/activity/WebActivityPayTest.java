package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.valmelia.Jobs;
import com.valmelia.service.UserUpDateService;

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

/** J27: a WeChat pay link of a web page: the sign packet is fetched, signed and handed to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityPayTest {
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
        android.webkit.WebView web = WebActivityTest.page(a);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAY_LINK));
        return a;
    }

    @Test
    public void needsWechat() {
        tapPayLink();
        assertEquals("使用微信支付需要安装微信客户端！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signsAndHandsToWechat() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000000);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        WebActivity a = tapPayLink();
        Intent[] sent = new Intent[1];
        Jobs.await(() -> (sent[0] = shadowOf(a).getNextStartedActivity()) != null && sent[0].getComponent() != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        Bundle req = sent[0].getExtras();
        assertEquals("wx-standin", req.getString("_wxapi_payreq_appid"));
        assertTrue(req.getString("_wxapi_payreq_prepayid").startsWith("wx"));
        // signed with the key of the server's packet ("standin")
        String signed = "appid=wx-standin&noncestr=" + req.getString("_wxapi_payreq_noncestr") + "&package=Sign=WXPay"
                + "&partnerid=" + req.getString("_wxapi_payreq_partnerid") + "&prepayid=" + req.getString("_wxapi_payreq_prepayid")
                + "&timestamp=" + req.getString("_wxapi_payreq_timestamp") + "&key=standin";
        assertEquals(String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes()))),
                req.getString("_wxapi_payreq_sign"));
    }
}
