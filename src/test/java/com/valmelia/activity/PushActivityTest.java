package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.valmelia.application.MyApp;
import com.valmelia.xinfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserPrefs;

/** J33: the push switch turns delivery off and on again, and the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    @Test
    public void switchesPushOffAndOn() {
        Context ctx = RuntimeEnvironment.getApplication();
        // the push keys of the server configuration, then the app's push start-up registers the device
        UserPrefs.setConfig(ctx, "umengAppKey", "push-key");
        UserPrefs.setConfig(ctx, "umengMessageSecret", "push-secret");
        ((MyApp) ctx).startPushInit();

        PushActivity a = Robolectric.buildActivity(PushActivity.class).setup().get();
        a.findViewById(R.id.switch_btn).performClick();
        assertEquals("1", UserPrefs.getPushDisabled(a));
        assertFalse(PushAgent.getInstance(a).isEnabled());
        a.findViewById(R.id.switch_btn).performClick();
        assertEquals("", UserPrefs.getPushDisabled(a));
        assertTrue(PushAgent.getInstance(a).isEnabled());
    }
}
