/*
 * Drives User_Info_Activity through Robolectric in two cases. With no login, only the toast it
 * raises is checked. After Jobs.login, the account's phone number and a referral code must appear,
 * and each row's click must start its own screen. Jobs.awaitStarted hands back the started Intent
 * so that its extras can be checked.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user centre shows the logged-in account and its own referral code and opens its change screens; logged out it says so. */
@RunWith(RobolectricTestRunner.class)
public class User_Info_ActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @Test
    public void loggedOut() {
        // setup() runs create, start and resume in order, so the toast read next is the one the
        // screen raised while coming up with no login ("you are not logged in yet").
        Robolectric.buildActivity(User_Info_Activity.class).setup();
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsAccountAndOpensRows() {
        Jobs.login(RuntimeEnvironment.getApplication());
        User_Info_Activity a = Robolectric.buildActivity(User_Info_Activity.class).setup().get();
        assertTrue(Jobs.text(a.getWindow().getDecorView()).contains("13900000001"));
        // The test does not fix the referral code, only its shape: four or more digits or capital
        // letters. For example, "A7K2" passes and "a7k" fails.
        assertTrue(((TextView) a.findViewById(R.id.mine_tuijianma)).getText().toString().matches("[0-9A-Z]{4,}"));

        a.findViewById(R.id.changephone).performClick();
        Jobs.awaitStarted(a, Change_phone_Activity.class);
        a.findViewById(R.id.changepwd).performClick();
        // The password screen must get leibie_type 1. The default 0 would show that the extra was
        // never put.
        assertEquals(1, Jobs.awaitStarted(a, Change_pwd_Activity.class).getIntExtra("leibie_type", 0));
        a.findViewById(R.id.change_userinfo).performClick();
        Jobs.awaitStarted(a, Change_Info_Activity.class);
        a.findViewById(R.id.login_san).performClick();
        Intent third = Jobs.awaitStarted(a, Bind_San_Activity.class);
        // Because the default is true, this check fails if isQQ is absent, so the row has to send
        // false explicitly.
        assertFalse(third.getBooleanExtra("isQQ", true));
    }
}
