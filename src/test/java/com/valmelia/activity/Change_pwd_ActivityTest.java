/*
 * Drives the password change screen, opened with leibie_type 1, against the test backend for the
 * logged-in user. A wrong captcha comes first, then the old, new and confirm fields, the
 * old-password check on the server, and a successful change. submit fills all three fields, reads
 * the current captcha through Jobs.captcha, presses ok, waits for the expected dialog message and
 * closes the dialog. A second change on a fresh screen restores abc12345, the password the other
 * tests log in with.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.valmelia.Jobs;
import com.valmelia.util.MD5util;
import com.valmelia.xinfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserPrefs;

/** Change the password (captcha, field rules, wrong old password, success); the seeded one is put back after. */
@RunWith(RobolectricTestRunner.class)
public class Change_pwd_ActivityTest {

    private static Change_pwd_Activity open(Context app) {
        return Robolectric.buildActivity(Change_pwd_Activity.class,
                new Intent(app, Change_pwd_Activity.class).putExtra("leibie_type", 1)).setup().get();
    }

    /**
     * The captcha is read again on every call rather than once, so each submission carries the
     * text the activity currently expects.
     */
    private static void submit(Change_pwd_Activity a, String old, String fresh, String confirm, String message) {
        ((EditText) a.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.new_pwd)).setText(fresh);
        ((EditText) a.findViewById(R.id.qr_pwd)).setText(confirm);
        ((EditText) a.findViewById(R.id.code)).setText(Jobs.captcha(a, "verifyCode"));
        a.findViewById(R.id.ok).performClick();
        Jobs.await(() -> LoginActivityTest.dialogText().contains(message));
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void changesPassword() {
        Context app = RuntimeEnvironment.getApplication();
        Jobs.login(app);
        Change_pwd_Activity a = open(app);
        ((EditText) a.findViewById(R.id.code)).setText("0000");
        a.findViewById(R.id.ok).performClick();
        // A wrong captcha is reported as a toast, before any field is checked and without opening
        // a dialog.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        submit(a, "", "abcd5678", "abcd5678", "旧密码不能为空");
        // abcd has four characters, below the eight-character minimum in the message.
        submit(a, "abc12345", "abcd", "abcd", "密码不能低于八位字符");
        submit(a, "abc12345", "abcd5678", "abcd5679", "两次填写的密码不一致");
        // The fields are valid here, so the refusal comes from the server's check of the old
        // password.
        submit(a, "abc99999", "abcd5678", "abcd5678", "旧密码错误");
        submit(a, "abc12345", "abcd5678", "abcd5678", "密码修改成功");
        assertTrue(a.isFinishing());
        // The stored password is the MD5 of the new one, not the plain text.
        assertEquals(MD5util.md5("abcd5678"), UserPrefs.getPassword(app));

        // This screen is new because the first one is finishing; it changes abcd5678 back to
        // abc12345.
        submit(open(app), "abcd5678", "abc12345", "abc12345", "密码修改成功");
        assertEquals(MD5util.md5("abc12345"), UserPrefs.getPassword(app));
    }
}
