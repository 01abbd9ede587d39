/*
 * Tests the red-packet withdrawal screen. Logged out, the screen asks for a login. Logged in, it
 * loads a balance and enables the button. The first withdrawal fails while the WeChat platform in
 * ShareSDK holds no account, and the second succeeds after wechatAccount sets one. tearDown sets
 * the platform result back to null so that one test's account does not carry into the next.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** The red-packet balance, withdrawn whole to WeChat after a WeChat authorization. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTiXianActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @After
    public void tearDown() {
        ShareSDK.getPlatform(Wechat.NAME).setResult(null);
    }

    /** The WeChat account that the sign-in stand-in answers with. */
    static void wechatAccount() {
        // The map holds token, userID and nickname, the fields handed to setResult as the
        // authorized WeChat account.
        Map<String, String> account = new HashMap<String, String>();
        account.put("token", "wx-token");
        account.put("userID", "wx-open-1");
        account.put("nickname", "微信用户");
        ShareSDK.getPlatform(Wechat.NAME).setResult(account);
    }

    static void toast(String text) {
        // Polls instead of asserting once, because toasts that follow a server reply show up
        // later.
        Jobs.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOut() {
        Robolectric.buildActivity(WeChatTiXianActivity.class).setup();
        toast("请先登录");
    }

    @Test
    public void withdrawsBalance() {
        Jobs.login(RuntimeEnvironment.getApplication());
        WeChatTiXianActivity a = Robolectric.buildActivity(WeChatTiXianActivity.class).setup().get();
        TextView money = a.findViewById(R.id.money_num);
        // Waiting for the button to become enabled gives the balance time to load before it is
        // parsed.
        Jobs.await(() -> a.findViewById(R.id.tixian_money).isEnabled());
        // The balance must be at least 1 for the withdrawal to go ahead. For example, "1.50"
        // parses to 1.5 and passes.
        assertTrue(Float.parseFloat(money.getText().toString()) >= 1);

        a.findViewById(R.id.tixian_money).performClick();
        // No account is set on the WeChat platform yet, so the authorization fails and no money is
        // withdrawn.
        toast("授权失败");

        wechatAccount();
        a.findViewById(R.id.tixian_money).performClick();
        toast("提现成功");
        // The whole balance is withdrawn, so the figure must read 0.00 afterwards and the button
        // must be disabled.
        Jobs.await(() -> "0.00".equals(money.getText().toString()));
        assertFalse(a.findViewById(R.id.tixian_money).isEnabled());
        assertEquals("红包余额", ((TextView) a.findViewById(com.daasuu.ei.R.id.title)).getText().toString());
    }
}
