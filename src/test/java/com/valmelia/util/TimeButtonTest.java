/*
 * Drives a TimeButton on Robolectric's main looper. start() disables the button and counts whole
 * seconds down from the set length, then restores the before-text and the enabled state; clear()
 * stops the countdown where it stands.
 */
package com.valmelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeButtonTest {

    @Test
    public void countsDownThenEnablesAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeButton button = new TimeButton(activity, null);
        // The length is in milliseconds: 3000 shows first as "3秒后重新获取".
        button.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(3000);
        assertEquals("获取验证码", button.getText().toString());

        button.start();
        assertFalse(button.isEnabled());
        assertEquals("3秒后重新获取", button.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2秒后重新获取", button.getText().toString());
        // After three seconds in total the countdown has ended.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());

        button.start();
        button.clear();
        // Five idle seconds after clear() leave the text at 3, so no tick ran after it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("3秒后重新获取", button.getText().toString());
    }
}
