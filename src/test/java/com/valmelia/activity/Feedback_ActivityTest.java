/*
 * Drives the feedback screen under Robolectric against the test backend. Local checks answer in
 * dialogs: the contact field must not be empty and the content must be at least ten characters. A
 * valid form is sent to the server, and the success dialog's 确定 button closes the screen.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Feedback is checked, then sent to the server, which answers in a dialog; success closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class Feedback_ActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @Test
    public void checksThenSends() {
        Feedback_Activity a = Robolectric.buildActivity(Feedback_Activity.class).setup().get();
        EditText contact = a.findViewById(R.id.edit_num);
        EditText content = a.findViewById(R.id.edit_content);

        // With both fields empty the contact check fails first.
        a.findViewById(R.id.ok).performClick();
        assertTrue(Jobs.dialogText(), Jobs.dialogText().contains("联系方式不能为空"));

        contact.setText("13900000009");
        // 太短了 has three characters, below the ten-character minimum.
        content.setText("太短了");
        a.findViewById(R.id.ok).performClick();
        assertTrue(Jobs.dialogText().contains("反馈内容不能少于10个字"));

        // Exactly ten characters passes the local check, so the form is sent and the test waits
        // for the server's answer.
        content.setText("字体太小，希望调大些"); // ten characters are enough
        a.findViewById(R.id.ok).performClick();
        Jobs.await(() -> Jobs.dialogText().contains("提交成功"));
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(a.isFinishing());
    }
}
