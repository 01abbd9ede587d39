/*
 * Checks MyApp's startup against the privacy consent flag. It calls onCreate again on the
 * manifest's application and counts calls recorded in the static call lists of the statistics
 * SDKs. Without consent no SDK call is recorded. With consent both SDKs start, but push only
 * registers after the splash's config services have stored the Umeng keys. The registered keys
 * must then equal the stored ones.
 */
package com.valmelia.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.mobstat.StatService;
import com.example.sdk.statisticssdk.StatisticsMainInit;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.valmelia.Jobs;
import com.valmelia.activity.WelcomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserPrefs;

/** The app's start: the Application from the manifest, its consent gate, and push waiting for the config's keys. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void withoutConsentNoSdkIsStarted() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // The application built from the manifest is MyApp, and getInstance returns that same
        // object.
        assertSame(app, MyApp.getInstance());
        // The call lists are static and keep entries from earlier starts, so they are cleared to
        // count only this onCreate.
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
        // Only the prefix of the first init call's text is checked, not the rest after the "|".
        assertTrue(StatisticsMainInit.calls.get(0).startsWith("SDKInit 0981|"));
        assertEquals("authorized false", StatService.calls.get(0));
        // No registration id exists yet because the config holding the push keys has not been
        // fetched.
        assertNull(PushAgent.getInstance(app).getRegistrationId());

        // the splash's config service stores the server's push keys and says so: push registers with them
        Jobs.backend();
        WelcomeActivityTest.configServices();
        // Registration happens asynchronously after the keys are stored, so the test waits for the
        // id before comparing the keys.
        Jobs.await(() -> PushAgent.getInstance(app).getRegistrationId() != null);
        assertEquals(UserPrefs.getUmengAppKey(app), UMConfigure.getAppKey());
        assertEquals(UserPrefs.getUmengMessageSecret(app), UMConfigure.getPushSecret());
    }
}
