/*
 * Tests registration on Rejest_Acitivy. Each check clicks either the code button or the register
 * button and waits for a dialog holding the expected message. expect() dismisses that dialog, so
 * the next check reads a new one. fill() overwrites all four fields at once. The order of the
 * expectations follows the order in which the screen validates its fields: the first failing rule
 * produces the message. The verification code is read back from the test backend after the "SMS
 * sent" toast appears.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.BackendServer;
import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.UserPrefs;

/** Register (get a code: phone checks, taken phone; submit: each field rule, then success with points). */
@RunWith(RobolectricTestRunner.class)
public class Rejest_AcitivyTest {
    /**
     * A new screen is built for each test in setUp.
     */
    private Rejest_Acitivy a;

    @Before
    public void setUp() {
        Jobs.backend();
        // Built after the backend call so that its requests reach the backend from the start.
        a = Robolectric.buildActivity(Rejest_Acitivy.class).setup().get();
    }

    /**
     * Waits until the latest dialog's text contains the message, then dismisses it so the next
     * expectation cannot match an old dialog.
     */
    private void expect(int button, String message) {
        a.findViewById(button).performClick();
        Jobs.await(() -> LoginActivityTest.dialogText().contains(message));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Sets all four fields every time: a blank argument clears a field left filled by an earlier
     * step.
     */
    private void fill(String name, String phone, String code, String password) {
        ((EditText) a.findViewById(R.id.edit_name)).setText(name);
        ((EditText) a.findViewById(R.id.edit_phone_num)).setText(phone);
        ((EditText) a.findViewById(R.id.edit_yanzhengma)).setText(code);
        ((EditText) a.findViewById(R.id.edit_password)).setText(password);
    }

    @Test
    public void registersWithCode() {
        expect(R.id.approve_verify, "手机号不能为空");
        fill("", "1390000", "", "");
        expect(R.id.approve_verify, "请输入正确的手机号");
        fill("", "13900000001", "", "");
        // A phone that is already registered is refused when a code is requested.
        expect(R.id.approve_verify, "该手机号已被占用");

        fill("", "13900001612", "", "");
        a.findViewById(R.id.approve_verify).performClick();
        Jobs.await(() -> "短信发送成功，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        // The code that the backend sent to this phone. It is used below both as the correct code
        // and as the one to differ from.
        String code = Jobs.backend().smsCode("13900001612");

        expect(R.id.rejest, "用户名不能为空");
        fill("新用户", "", "", "");
        expect(R.id.rejest, "手机号不能为空");
        fill("新用户", "13900001612", "", "");
        expect(R.id.rejest, "验证码不能为空");
        fill("新用户", "13900001612", "12345", "");
        // "12345" fails the format check; the four-digit codes used below pass it.
        expect(R.id.rejest, "验证码格式不对");
        fill("新用户", "13900001612", code, "");
        expect(R.id.rejest, "密码不能为空");
        fill("新用户", "13900001612", code, "ab12");
        // "ab12" is under eight characters; "abcdefgh" is long enough but has no digit.
        expect(R.id.rejest, "密码不能低于八位数");
        fill("新用户", "13900001612", code, "abcdefgh");
        expect(R.id.rejest, "密码应包含字母与数字");
        fill("新用户", "13900001612", code, "abcd1234");
        // Every field rule passes here, so the agreement checkbox is the next check.
        expect(R.id.rejest, "请阅读并同意《用户隐私》及《隐私政策》");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        // The code is valid, but this phone differs by one digit from the one the code was sent
        // to.
        fill("新用户", "13900001613", code, "abcd1234");
        expect(R.id.rejest, "请使用发送验证码的手机号进行注册");
        // Whichever of 1234 and 4321 is not the real code: it passes the format check and then
        // fails the match.
        fill("新用户", "13900001612", code.equals("1234") ? "4321" : "1234", "abcd1234");
        expect(R.id.rejest, "验证码错误");

        fill("新用户", "13900001612", code, "abcd1234");
        a.findViewById(R.id.rejest).performClick();
        // A successful registration finishes the screen.
        Jobs.await(a::isFinishing);
        assertTrue(Rejest_Acitivy.registerDone);
        assertEquals("新用户", UserPrefs.getUserName(a));
        assertEquals("13900001612", UserPrefs.getMobilePhone(a));
        // The new account's points are stored as the string "20" under "score" in the "user"
        // preferences.
        assertEquals("20", a.getSharedPreferences("user", Context.MODE_PRIVATE).getString("score", ""));
    }

    @Test
    public void failedAvatarUploadIsShown() throws Exception {
        fill("", "13900001614", "", "");
        a.findViewById(R.id.approve_verify).performClick();
        Jobs.await(() -> "短信发送成功，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        fill("新用户", "13900001614", Jobs.backend().smsCode("13900001614"), "abcd1234");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        // An empty temporary file as the avatar, so that submitting also uploads an image.
        a.avatarPath = File.createTempFile("avatar", ".jpg").getPath();
        BackendServer.stop();   // the network is gone by the time the avatar goes up
        expect(R.id.rejest, "头像上传失败");
    }
}
