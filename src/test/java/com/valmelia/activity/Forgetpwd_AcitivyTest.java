/*
 * Drives the forgotten-password screen under Robolectric against the test backend for the seeded
 * number 13900000001. Local checks run first: an empty number, submitting before a code is
 * requested, and a malformed number. An SMS code is then requested and read from the backend.
 * Mismatched passwords are refused before a wrong code, and the correct code resets the password
 * to abc12345, the value it already had, so the other tests still log in.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Forgotten password, reset with an SMS code (the seeded account keeps its password for the other tests). */
@RunWith(RobolectricTestRunner.class)
public class Forgetpwd_AcitivyTest {

    @Test
    public void resetsWithCode() {
        Jobs.backend();
        Forgetpwd_Acitivy a = Robolectric.buildActivity(Forgetpwd_Acitivy.class).setup().get();
        EditText phone = a.findViewById(R.id.edit_phone_num);
        EditText code = a.findViewById(R.id.edit_yanzhengma);
        EditText password = a.findViewById(R.id.edit_password);
        EditText confirm = a.findViewById(R.id.edit_qr_password);

        a.findViewById(R.id.rejest).performClick();
        assertTrue(LoginActivityTest.dialogText().contains("电话号码不能为空"));
        phone.setText("13900000001");
        a.findViewById(R.id.rejest).performClick();
        // Submitting before a code has been requested for the number is refused locally.
        assertTrue(LoginActivityTest.dialogText().contains("请先获取验证码"));
        // Ten digits are one short of a valid phone number, so the code is not requested.
        phone.setText("1390000000");
        a.findViewById(R.id.approve_verify).performClick();
        assertTrue(LoginActivityTest.dialogText().contains("请输入正确的手机号"));

        phone.setText("13900000001");
        a.findViewById(R.id.approve_verify).performClick();
        // The toast confirms that the backend has sent a code, so smsCode can read it.
        Jobs.await(() -> "短信发送成功，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        String sent = Jobs.backend().smsCode("13900000001");
        code.setText(sent);
        password.setText("abc12345");
        confirm.setText("abc12346");
        a.findViewById(R.id.rejest).performClick();
        assertTrue(LoginActivityTest.dialogText().contains("两次填写的密码不一样"));

        confirm.setText("abc12345");
        // The wrong code is chosen to differ from the one sent, so the test holds whatever code
        // the backend issued.
        code.setText(sent.equals("1234") ? "4321" : "1234");
        a.findViewById(R.id.rejest).performClick();
        Jobs.await(() -> LoginActivityTest.dialogText().contains("验证码错误"));
        // The error dialog is dismissed by hand, because dialogText reads only the latest dialog
        // that is still showing.
        ShadowDialog.getLatestDialog().dismiss();

        code.setText(sent);
        a.findViewById(R.id.rejest).performClick();
        Jobs.await(() -> LoginActivityTest.dialogText().contains("密码修改成功"));
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(a.isFinishing());
    }
}
