package unnamed;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPrefsTest {

    @Test
    public void loginIsStoredAndLogoutClearsTheUser() {
        Context context = RuntimeEnvironment.getApplication();
        String deviceId = UserPrefs.getDeviceId(context);
        assertEquals("", UserPrefs.getUserId(context));

        UserPrefs.setUserId(context, "42");
        UserPrefs.setUserName(context, "张三");
        UserPrefs.setMobilePhone(context, "13812345678");
        UserPrefs.setPassword(context, "E10ADC3949BA59ABBE56E057F20F883E");
        UserPrefs.setAvatar(context, "upload/a.png");
        assertEquals("42", UserPrefs.getCustomerId(context));
        assertEquals("张三", UserPrefs.getUserName(context));
        assertEquals("13812345678", UserPrefs.getMobilePhone(context));
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", UserPrefs.getPassword(context));
        assertEquals("upload/a.png", UserPrefs.getAvatar(context));

        UserPrefs.setUserId(context, "");
        UserPrefs.setUserName(context, "");
        UserPrefs.setMobilePhone(context, "");
        UserPrefs.setPassword(context, "");
        UserPrefs.setAvatar(context, "");
        assertEquals("", UserPrefs.getUserId(context) + UserPrefs.getUserName(context)
                + UserPrefs.getMobilePhone(context) + UserPrefs.getPassword(context) + UserPrefs.getAvatar(context));
        assertEquals(deviceId, UserPrefs.getUserAgent(context));
    }
}
