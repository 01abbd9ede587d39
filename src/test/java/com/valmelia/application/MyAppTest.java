package com.valmelia.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.mobstat.StatService;
import com.example.sdk.statisticssdk.StatisticsMainInit;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserPrefs;

/** The app's start: the Application from the manifest, its consent gate and the Umeng key broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void withoutConsentNoSdkIsStarted() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, MyApp.getInstance());
        StatisticsMainInit.calls.clear();
        StatService.calls.clear();
        app.onCreate();
        assertTrue(StatisticsMainInit.calls.isEmpty());
        assertTrue(StatService.calls.isEmpty());
    }

    @Test
    public void withConsentSdksStartAndUmengWaitsForItsKeys() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        UserPrefs.setPrivacyAgreed(app, true);
        StatisticsMainInit.calls.clear();
        StatService.calls.clear();
        app.onCreate();
        assertTrue(StatisticsMainInit.calls.get(0).startsWith("SDKInit 0981|"));
        assertEquals("authorized false", StatService.calls.get(0));
        assertNotEquals("key-1", UMConfigure.getAppKey());

        UserPrefs.setConfig(app, "umengAppKey", "key-1");
        UserPrefs.setConfig(app, "umengMessageSecret", "secret-1");
        app.sendBroadcast(new Intent(app.getPackageName() + "_initumeng"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("key-1", UMConfigure.getAppKey());
        assertEquals("secret-1", UMConfigure.getPushSecret());
    }
}
