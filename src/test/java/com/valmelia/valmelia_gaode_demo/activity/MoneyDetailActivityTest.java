/*
 * Follows the wallet flow for a logged-in user. The balance screen opens MoneyTiXianActivity with
 * the balance, and a preset WeChat account lets the withdrawal succeed down to 0.00. The screen's
 * result is fed back to the wallet, after which a second withdrawal is refused below 10. The
 * history screen and the help screen are also opened. The WeChat platform result set here is reset
 * after each test.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import unnamed.UserPrefs;

/** The treasure-hunt balance ("我的钱包" of the map), its withdrawal to WeChat from 10 yuan, the history and help. */
@RunWith(RobolectricTestRunner.class)
public class MoneyDetailActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts logged in, since the wallet is opened with the stored user id.
        Jobs.login(app);
    }

    @After
    public void tearDown() {
        // Clearing the preset WeChat result keeps it from reaching other tests.
        ShareSDK.getPlatform(Wechat.NAME).setResult(null);
    }

    private static void toast(String text) {
        Jobs.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns "" when nothing was started, so a comparison fails with a readable mismatch
        // instead of a null pointer.
        return next == null ? "" : next.getComponent().getClassName();
    }

    @Test
    public void withdrawsFromTen() {
        // opened as the map's "我的钱包" opens it
        Intent wallet = new Intent(app, MoneyDetailActivity.class).putExtra("uid", UserPrefs.getUserId(app));
        MoneyDetailActivity a = Robolectric.buildActivity(MoneyDetailActivity.class, wallet).setup().get();
        TextView money = a.findViewById(R.id.money_num);
        Jobs.await(() -> money.length() > 0);
        // The withdrawal below needs a balance of at least 10.
        assertTrue(Float.parseFloat(money.getText().toString()) >= 10);

        a.findViewById(R.id.tixian_money).performClick();
        Intent withdraw = shadowOf(a).getNextStartedActivity();
        assertEquals(MoneyTiXianActivity.class.getName(), withdraw.getComponent().getClassName());
        // The balance is handed to the withdrawal screen as text under "moneyNum".
        assertEquals(money.getText().toString(), withdraw.getStringExtra("moneyNum"));

        Map<String, String> account = new HashMap<String, String>();
        account.put("token", "wx-token");
        account.put("userID", "wx-open-2");
        account.put("nickname", "微信用户");
        // The WeChat account is set before the withdrawal screen is built; the wait below lasts
        // until that screen enables its button.
        ShareSDK.getPlatform(Wechat.NAME).setResult(account);
        ActivityController<MoneyTiXianActivity> tixian = Robolectric.buildActivity(MoneyTiXianActivity.class, withdraw).setup();
        Jobs.await(() -> tixian.get().findViewById(R.id.tixian_money).isEnabled());
        tixian.get().findViewById(R.id.tixian_money).performClick();
        toast("提现成功");
        TextView left = tixian.get().findViewById(R.id.money_num);
        // The whole balance is withdrawn, leaving "0.00".
        Jobs.await(() -> "0.00".equals(left.getText().toString()));
        tixian.get().finish();
        // Delivering the withdrawal screen's result to the wallet makes it show the new balance,
        // which the next tap then finds below 10.
        shadowOf(a).receiveResult(withdraw, Activity.RESULT_OK, shadowOf(tixian.get()).getResultIntent());
        Jobs.await(() -> "0.00".equals(money.getText().toString()));
        a.findViewById(R.id.tixian_money).performClick();
        toast("您的余额不足10元无法提现");

        a.findViewById(R.id.line_share).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        // The history screen receives the same user id.
        assertEquals(UserPrefs.getUserId(app), history.getStringExtra("uid"));
        RedBagMingXiActivity list = Robolectric.buildActivity(RedBagMingXiActivity.class, history).setup().get();
        Jobs.await(() -> Jobs.text(list.getWindow().getDecorView()).contains("提现到微信"));

        a.findViewById(R.id.hongbaohelp).performClick();
        // The help tap is expected to start MoreQuestionActivity.
        assertEquals(MoreQuestionActivity.class.getName(), started(a));
    }
}
