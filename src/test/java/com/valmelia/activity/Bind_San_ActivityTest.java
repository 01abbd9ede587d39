/*
 * Exercises binding a QQ account. bindQq opens Bind_San_Activity with isQQ false, taps the QQ row,
 * confirms the dialog and waits for the expected toast. The account that ShareSDK's QQ platform
 * returns is set per step: with none the bind fails, and with an account but no session it asks
 * for login. After Jobs.login the bind succeeds, the user info screen shows the QQ mark, and the
 * bind screen it opens ignores taps on the bound row.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.After;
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

/** Bind a QQ account from the user centre (confirm, sign in, bind); bound rows ignore taps. */
@RunWith(RobolectricTestRunner.class)
public class Bind_San_ActivityTest {

    @After
    public void tearDown() {
        // Clears the account given to QQ sign-in, so later tests start with no authorised account.
        ShareSDK.getPlatform(QQ.NAME).setResult(null);
    }

    private static Bind_San_Activity bindQq(Context app, String toast) {
        Bind_San_Activity a = Robolectric.buildActivity(Bind_San_Activity.class,
                new Intent(app, Bind_San_Activity.class).putExtra("isQQ", false)).setup().get();
        a.findViewById(R.id.isbind_san2).performClick();
        // The confirm button is found in the latest dialog by its label.
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "验证").performClick();
        // The reply arrives through the main looper, so the toast is polled rather than read once.
        Jobs.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        return a;
    }

    @Test
    public void bindsQq() {
        Context app = RuntimeEnvironment.getApplication();
        Jobs.backend();
        bindQq(app, "提示：授权错误"); // the stand-in has no account to give
        Map<String, String> account = new HashMap<String, String>();
        account.put("userID", "qq-openid-19");
        account.put("nickname", "QQ号");
        account.put("token", "t19");
        // With an account supplied, QQ authorisation succeeds, but binding still needs a logged-in
        // user.
        ShareSDK.getPlatform(QQ.NAME).setResult(account);
        bindQq(app, "请先登录");

        Jobs.login(app);
        assertTrue(bindQq(app, "绑定成功").isFinishing());
        User_Info_Activity info = Robolectric.buildActivity(User_Info_Activity.class).setup().get();
        // The info screen loads the profile from the server, so the QQ mark is polled until
        // visible.
        Jobs.await(() -> info.findViewById(R.id.login_san_qq).getVisibility() == View.VISIBLE);

        info.findViewById(R.id.login_san).performClick();
        // The Intent is used exactly as the info screen sent it, so the bind screen opens in the
        // state that screen chose.
        Intent bound = Jobs.awaitStarted(info, Bind_San_Activity.class);
        Bind_San_Activity again = Robolectric.buildActivity(Bind_San_Activity.class, bound).setup().get();
        assertTrue(Jobs.text(again.getWindow().getDecorView()).contains("已绑定"));
        // The reset makes the null check below prove that tapping the bound row opened no new
        // dialog.
        ShadowDialog.reset();
        again.findViewById(R.id.isbind_san2).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(false, again.isFinishing());
    }
}
