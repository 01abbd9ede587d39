package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** A logged-in user enters a friend's referral code; empty and unknown codes get their messages; the "more" popup's entry follows the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class Tuijian_ActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Jobs.backend();
    }

    /** A friend registers through the register screen; the code it is given is kept as the friend's own. */
    private String friendCode() {
        Rejest_Acitivy r = Robolectric.buildActivity(Rejest_Acitivy.class).setup().get();
        ((EditText) r.findViewById(R.id.edit_phone_num)).setText("13900001831");
        r.findViewById(R.id.approve_verify).performClick();
        Jobs.await(() -> "短信发送成功，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) r.findViewById(R.id.edit_name)).setText("好友");
        ((EditText) r.findViewById(R.id.edit_yanzhengma)).setText(Jobs.backend().smsCode("13900001831"));
        ((EditText) r.findViewById(R.id.edit_password)).setText("abcd1234");
        ((CheckBox) r.findViewById(R.id.checkbox)).setChecked(true);
        r.findViewById(R.id.rejest).performClick();
        Jobs.await(r::isFinishing);
        // the login screen that opened the register screen closes when it comes back
        Robolectric.buildActivity(LoginActivity.class).setup();
        return ctx.getSharedPreferences("user", 0).getString("mine_tuijianma", "");
    }

    @Test
    public void entersFriendsCode() {
        String code = friendCode();
        Jobs.login(ctx);
        Tuijian_Activity a = Robolectric.buildActivity(Tuijian_Activity.class).setup().get();
        EditText field = a.findViewById(R.id.edit_num);

        a.findViewById(R.id.ok).performClick();
        assertEquals("邀请码不能为空\n确定\n", Jobs.dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        field.setText("NOSUCH");
        a.findViewById(R.id.ok).performClick();
        Jobs.await(() -> Jobs.dialogText().contains("邀请码不存在"));
        ShadowDialog.getLatestDialog().dismiss();

        field.setText(code);
        a.findViewById(R.id.ok).performClick();
        Jobs.await(() -> Jobs.dialogText().contains("提交成功"));
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals(code, ctx.getSharedPreferences("user", 0).getString("other_tuijianma", ""));
        Jobs.await(a::isFinishing);

        // the "more" popup offers the entry to whoever logs in without a code entered, and no longer to the seeded account
        Jobs.login(ctx, "13900001831", "abcd1234");
        MainActivity main = MainActivityTest.open();
        MainActivityTest.tab(main, "我");
        assertTrue(offersReferral(main));
        Jobs.login(ctx);
        assertFalse(offersReferral(main));
    }

    /** Whether the shell's "more" popup shows the 推荐码 entry. */
    private boolean offersReferral(MainActivity main) {
        main.findViewById(R.id.center_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.dismiss();
        return more.getContentView().findViewById(R.id.layout_center_tuijian).getVisibility() == View.VISIBLE;
    }
}
