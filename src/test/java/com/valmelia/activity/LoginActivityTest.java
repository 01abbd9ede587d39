/*
 * Drives the login screen under Robolectric against the test backend. Jobs.login stores the seeded
 * account and its points. LoginActivity is checked for its captcha, empty fields, the back key
 * during a request and a wrong password. Third-party sign-in is driven by the result set on the
 * ShareSDK platform object, first without a result, then without a user id, then with one, which
 * leads to the bind-phone screen and its skip option. tearDown clears that result so it cannot
 * carry over into another test.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import unnamed.UserPrefs;

/** Log in with account and password; its checks (captcha, empty fields, wrong password). QQ sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @After
    public void tearDown() {
        // The platform result is shared state, so it is cleared after every test.
        ShareSDK.getPlatform(QQ.NAME).setResult(null);
    }

    /**
     * Returns an empty string when there is no dialog or the latest one is closed, so callers can
     * poll it with contains until the expected dialog appears.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : Jobs.text(d.getWindow().getDecorView());
    }

    @Test
    public void logsInWithPoints() {
        Context app = RuntimeEnvironment.getApplication();
        Jobs.login(app);
        assertEquals("13900000001", UserPrefs.getMobilePhone(app));
        assertEquals("xinfu", UserPrefs.getUserName(app));
        assertFalse(UserPrefs.getFreshToken(app).isEmpty());
        // The score is stored as a string; the seeded 20 plus the 5 for the daily login gives at
        // least 25.
        int score = Integer.parseInt(app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("score", "0"));
        assertTrue("seeded 20 + daily login 5: " + score, score >= 25);
    }

    @Test
    public void checksBeforeAndAfterSending() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A wrong captcha gives a toast and sends nothing.
        Jobs.enter(a, "13900000001", "abc12345", "0000");
        a.findViewById(R.id.denglu).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        Jobs.enter(a, "", "abc12345", Jobs.captcha(a));
        a.findViewById(R.id.denglu).performClick();
        assertTrue(dialogText().contains("登录帐号不能为空"));
        ShadowDialog.getLatestDialog().dismiss();

        // The slash and the at sign are stripped from the account field, which 638 confirms; the
        // empty password is then reported.
        Jobs.enter(a, "1390000/0001@", "", Jobs.captcha(a));
        a.findViewById(R.id.denglu).performClick();
        assertTrue(dialogText().contains("登录密码不能为空"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("13900000001", a.nameEdit.getText().toString());

        Jobs.enter(a, "13900000001", "wrong123", Jobs.captcha(a));
        a.findViewById(R.id.denglu).performClick();
        // While the request is running, back is consumed and a toast asks the user to wait instead
        // of leaving the screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("正在登录，请稍候...", ShadowToast.getTextOfLatestToast());
        Jobs.await(() -> dialogText().contains("用户名或密码错误"));
        assertFalse(a.isFinishing());
        // The failed login stores no user id and leaves the screen open.
        assertTrue(UserPrefs.getUserId(a).isEmpty());
    }

    @Test
    public void logsInWithQq() {
        Context app = RuntimeEnvironment.getApplication();
        // Third-party sign-in only starts once an app id is configured.
        UserPrefs.setConfig(app, "qqAppId", "qq-standin");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.QQ_login).performClick();
        // Without the agreement checkbox ticked, sign-in stops with a toast.
        assertEquals("请阅读并同意《用户隐私》及《隐私政策》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) a.findViewById(com.daasuu.ei.R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.QQ_login).performClick(); // the stand-in reports an error: nothing is sent
        // The attempt is over when the progress layout is hidden again.
        Jobs.await(() -> a.progressLayout.getVisibility() == android.view.View.GONE);
        Map<String, String> account = new HashMap<String, String>();
        account.put("nickname", "QQ友");
        account.put("token", "t1");
        // This result has a nickname and a token but no userID, so it is refused as bad
        // third-party data.
        ShareSDK.getPlatform(QQ.NAME).setResult(account);
        a.findViewById(R.id.QQ_login).performClick();
        Jobs.await(() -> "第三方数据异常，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        account.put("userID", "qq-openid-7");
        a.findViewById(R.id.QQ_login).performClick();
        // With a userID the login continues to the bind-phone screen, which gets the nickname as
        // sName.
        Intent bind = Jobs.awaitStarted(a, BindPhoneCheckNumActivity.class);
        assertEquals("QQ友", bind.getStringExtra("sName"));
        BindPhoneCheckNumActivity check = Robolectric.buildActivity(BindPhoneCheckNumActivity.class, bind).setup().get();
        check.findViewById(R.id.nobind).performClick();
        // Choosing nobind sets a result, and handing it back to the login screen completes the
        // login.
        shadowOf(a).receiveResult(bind, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        Jobs.await(a::isFinishing);
        assertEquals("QQ友", UserPrefs.getUserName(app));
        // Type 3 is what this path stores for the account type.
        assertEquals(3, app.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("type", 0));
    }
}
