/*
 * Drives the phone-number change screen under Robolectric against the test backend, with the user
 * logged in through Jobs.login. The validation messages come first, then a wrong password, then a
 * real change and a change back. click presses a button, waits for the expected message in the
 * latest dialog and closes that dialog with its 确定 button. change opens a fresh screen, requests
 * an SMS code, reads that code from the backend and submits it. The last change restores the
 * number that Jobs.login stores, which the other tests rely on.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.UserPrefs;

/** Change the phone number with an SMS code and the password; the seeded number is put back (login check on). */
@RunWith(RobolectricTestRunner.class)
public class Change_phone_ActivityTest {

    /**
     * Each click is followed by a wait for the message and a press of 确定, so the dialog is closed
     * before the next check and an old dialog can never satisfy a later wait.
     */
    private static void click(Change_phone_Activity a, int id, String message) {
        a.findViewById(id).performClick();
        Jobs.await(() -> LoginActivityTest.dialogText().contains(message));
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /** Gets a code for the phone and submits it with the password. */
    private static Change_phone_Activity change(String phone, String password, String message) {
        Change_phone_Activity a = Robolectric.buildActivity(Change_phone_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_phone_num)).setText(phone);
        a.findViewById(R.id.approve_verify).performClick();
        // The code is only read from the backend after the activity records sentPhone, so smsCode
        // is not asked for before the request has gone out.
        Jobs.await(() -> phone.equals(a.sentPhone));
        ((EditText) a.findViewById(R.id.edit_yanzhengma)).setText(Jobs.backend().smsCode(phone));
        ((EditText) a.findViewById(R.id.edit_password)).setText(password);
        click(a, R.id.rejest, message);
        return a;
    }

    @Test
    public void changesPhone() {
        Context app = RuntimeEnvironment.getApplication();
        Jobs.login(app);
        Change_phone_Activity a = Robolectric.buildActivity(Change_phone_Activity.class).setup().get();
        EditText phone = a.findViewById(R.id.edit_phone_num);
        click(a, R.id.approve_verify, "手机号不能为空");
        phone.setText("1390000");
        click(a, R.id.approve_verify, "请输入正确的手机号");
        phone.setText("13900000001");
        // 13900000001 is the number the logged-in user already has, so it is refused as identical
        // to the current one.
        click(a, R.id.approve_verify, "手机号不能和原号码相同");
        phone.setText("13900001617");
        ((EditText) a.findViewById(R.id.edit_yanzhengma)).setText("123");
        ((EditText) a.findViewById(R.id.edit_password)).setText("abc12345");
        click(a, R.id.rejest, "验证码格式不对");
        ((EditText) a.findViewById(R.id.edit_yanzhengma)).setText("1234");
        // Four digits pass the format check that rejected three at 58, but this screen has not
        // requested a code yet.
        click(a, R.id.rejest, "请先获取验证码");

        // A wrong password is refused, and the stored number must stay unchanged for the next
        // call.
        change("13900001617", "abc99999", "密码错误");
        // A successful change closes the screen, which isFinishing shows.
        assertTrue(change("13900001617", "abc12345", "手机号修改成功").isFinishing());
        assertEquals("13900001617", UserPrefs.getMobilePhone(app));
        UserPrefs.setConfig(app, "loginCheckFlag", "1"); // each request then passes the single-device login check first
        // The same flow has to succeed with the login check turned on; it also puts the seeded
        // number back.
        change("13900000001", "abc12345", "手机号修改成功");
        assertEquals("13900000001", UserPrefs.getMobilePhone(app));
    }
}
