package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.message.PushAgent;
import com.valmelia.Jobs;
import com.valmelia.application.MyApp;
import com.valmelia.xinfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserPrefs;

/** The push switch turns delivery off, the choice is kept on reopening, and it turns delivery on again. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    @Test
    public void switchesPushOffAndOn() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // a start after the consent: push waits for its keys, which the splash's config service stores
        Jobs.backend();
        UserPrefs.setPrivacyAgreed(app, true);
        app.onCreate();
        WelcomeActivityTest.configServices();
        Jobs.await(() -> PushAgent.getInstance(app).getRegistrationId() != null);

        PushActivity a = Robolectric.buildActivity(PushActivity.class).setup().get();
        a.findViewById(R.id.switch_btn).performClick();
        assertEquals("1", UserPrefs.getPushDisabled(a));
        assertFalse(PushAgent.getInstance(a).isEnabled());

        // reopened, the switch shows off: a tap turns push on
        a = Robolectric.buildActivity(PushActivity.class).setup().get();
        a.findViewById(R.id.switch_btn).performClick();
        assertEquals("", UserPrefs.getPushDisabled(a));
        assertTrue(PushAgent.getInstance(a).isEnabled());
    }
}
