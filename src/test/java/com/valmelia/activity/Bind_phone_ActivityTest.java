/*
 * Follows a WeChat login whose account has no phone to BindPhoneCheckNumActivity. A malformed
 * number is refused on the spot. The seeded, already taken number shows its account name, and
 * going back hands that name to the login screen. A free number leads to Bind_phone_Activity,
 * which demands a requested SMS code and matching passwords before binding with the code the
 * server sent. Resuming the login screen then logs in and stores the name, phone and WeChat union
 * id.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import unnamed.UserPrefs;

/** A WeChat sign-in without a phone checks a number (taken: "log in directly"), then binds a free one. */
@RunWith(RobolectricTestRunner.class)
public class Bind_phone_ActivityTest {

    @After
    public void tearDown() {
        // Clears the account given to WeChat sign-in, so other tests do not log in with it.
        ShareSDK.getPlatform(Wechat.NAME).setResult(null);
    }

    /**
     * Taps the view, waits for a dialog containing the message, then dismisses it so the next step
     * starts with no dialog open.
     */
    private static void click(android.app.Activity a, int id, String message) {
        a.findViewById(id).performClick();
        Jobs.await(() -> LoginActivityTest.dialogText().contains(message));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void checksThenBindsAfterWechatLogin() {
        Jobs.backend();
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> account = new HashMap<String, String>();
        account.put("userID", "wx-openid-14");
        account.put("nickname", "微信友");
        account.put("token", "t14");
        account.put("unionid", "wx-union-14");
        ShareSDK.getPlatform(Wechat.NAME).setResult(account);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = login.get();
        ((CheckBox) a.findViewById(com.daasuu.ei.R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.WX_login).performClick();
        Intent bind = Jobs.awaitStarted(a, BindPhoneCheckNumActivity.class);

        BindPhoneCheckNumActivity check = Robolectric.buildActivity(BindPhoneCheckNumActivity.class, bind).setup().get();
        EditText number = check.findViewById(R.id.phone_num_edit);
        shadowOf(check).setCurrentFocus(number);
        // Five digits: the toast is read right after the click with no wait, so this check runs
        // locally and at once.
        number.setText("12345");
        check.findViewById(R.id.yesbind).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The seeded account's number is taken, so the screen shows that account's name, xinfu,
        // instead of going on to binding.
        number.setText("13900000001");
        check.findViewById(R.id.yesbind).performClick();
        Jobs.await(() -> Jobs.find(check.getWindow().getDecorView(), "xinfu") != null);
        check.findViewById(R.id.to_loginin).performClick();
        // Hands the check screen's result code and Intent back to the login screen, as
        // onActivityResult would, which fills the name field with xinfu.
        shadowOf(a).receiveResult(bind, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertEquals("xinfu", a.nameEdit.getText().toString());

        // The same Intent is reused for a second check screen, with a number no account holds.
        BindPhoneCheckNumActivity again = Robolectric.buildActivity(BindPhoneCheckNumActivity.class, bind).setup().get();
        ((EditText) again.findViewById(R.id.phone_num_edit)).setText("13900001614");
        shadowOf(again).setCurrentFocus(again.findViewById(R.id.phone_num_edit));
        again.findViewById(R.id.yesbind).performClick();
        Bind_phone_Activity b = Robolectric.buildActivity(Bind_phone_Activity.class,
                Jobs.awaitStarted(again, Bind_phone_Activity.class)).setup().get();
        EditText code = b.findViewById(R.id.edit_yanzhengma);
        ((EditText) b.findViewById(R.id.edit_password)).setText("wx123456");
        code.setText("1234");
        ((EditText) b.findViewById(R.id.qr_pwd)).setText("wx123456");
        // The code field already holds 1234, but without a requested code the bind is still
        // refused.
        click(b, R.id.rejest, "请先获取验证码");
        b.findViewById(R.id.approve_verify).performClick();
        // The tap asks the server to send an SMS. The test polls the code the server recorded for
        // this number until it is non-empty.
        Jobs.await(() -> !Jobs.backend().smsCode("13900001614").isEmpty());
        ((EditText) b.findViewById(R.id.qr_pwd)).setText("wx1234567");
        // A confirmation differing by one character is caught before any request is sent.
        click(b, R.id.rejest, "两次填写的密码不一样");
        ((EditText) b.findViewById(R.id.qr_pwd)).setText("wx123456");
        // The real SMS code plus matching passwords let the bind request succeed.
        code.setText(Jobs.backend().smsCode("13900001614"));
        b.findViewById(R.id.rejest).performClick();
        Jobs.await(() -> LoginActivityTest.dialogText().contains("绑定成功"));
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(b.isFinishing());

        // Pausing and resuming the login screen makes it log in again with the now bound account,
        // after which it finishes.
        login.pause().resume(); // back on the login screen, which logs in again
        Jobs.await(a::isFinishing);
        assertEquals("微信友", UserPrefs.getUserName(app));
        assertEquals("13900001614", UserPrefs.getMobilePhone(app));
        // The union id is read from the "user" preferences file directly, where the login stored
        // it under unionId.
        assertEquals("wx-union-14", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("unionId", ""));
    }
}
