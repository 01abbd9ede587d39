package com.valmelia.util;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignCheckUtilsTest {

    @Test
    public void refusesTheUnsignedPackage() {
        assertFalse(new SignCheckUtils(RuntimeEnvironment.getApplication(), AppConfig.APP_TYPE).check());
    }
}
