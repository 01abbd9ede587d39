/*
 * Tests the share-for-red-packet flow under Robolectric. A task page opens in WebActivity, its
 * share button starts Sharedialog_Activity, and the dialog's result goes back to the page, which
 * then starts ShareGetRedbagActivity. Robolectric does not pass results between activities by
 * itself, so the helpers relay each result with receiveResult, keyed by the exact intent the page
 * started. The popup field carries the latest red-packet intent from redPacket to the test that
 * must return that screen's result.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;
import unnamed.AppConfig;

/** A task page shows the share guide once a day; sharing it earns the task's red packet, once. */
@RunWith(RobolectricTestRunner.class)
public class ShareGetRedbagActivityTest {
    /**
     * Both tests open this same URL; the logged-out test opens it twice, so the second open falls
     * under the page's once-a-day guide rule.
     */
    private static final String TASK_PAGE = AppConfig.HOST + "/page/news3?taskFlag=t1&onapp=yes";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @After
    public void tearDown() {
        // share sets a result on the WeChat moments platform, and clearing it after each test
        // keeps one test's share answer out of the next.
        ShareSDK.getPlatform(WechatMoments.NAME).setResult(null);
    }

    /** Opens the task page as a news link opens it, and lets its web view finish loading it. */
    private WebActivity openTaskPage() {
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("url", TASK_PAGE)).setup().get();
        android.webkit.WebView web = WebActivityTest.page(a);
        // Robolectric's WebView loads nothing, so the client's start and finish callbacks are
        // called directly, in that order, so the page reacts as it would after a real load.
        shadowOf(web).getWebViewClient().onPageStarted(web, TASK_PAGE, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, TASK_PAGE);
        return a;
    }

    /** Shares the page to WeChat moments through the share dialog; the page gets the dialog's answer. */
    private static void share(WebActivity page) {
        page.findViewById(R.id.share_btn).performClick();
        Intent dialog = next(page, Sharedialog_Activity.class);
        // The platform result is set before the tap so the share the tap starts has an answer to
        // report.
        ShareSDK.getPlatform(WechatMoments.NAME).setResult(new HashMap<String, String>());
        Sharedialog_Activity share = Robolectric.buildActivity(Sharedialog_Activity.class, dialog).setup().get();
        share.findViewById(R.id.share_wx_circle).performClick();
        // The dialog's result code and intent hold the answer only once it is finishing, so the
        // relay to the page waits for that.
        Jobs.await(share::isFinishing);
        shadowOf(page).receiveResult(dialog, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
    }

    /** The next screen that the page opens (permission requests passed over). */
    private static Intent next(Activity page, Class<?> screen) {
        // A one-element array lets the lambda keep the intent it found, because a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        Jobs.await(() -> {
            next[0] = shadowOf(page).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so intents without a
            // component are dropped and the poll moves on to the next one.
            return next[0] != null && next[0].getComponent() != null;
        });
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private Intent popup;

    private ShareGetRedbagActivity redPacket(WebActivity page) {
        // The intent is kept so the test can later give the popup's result back to the page under
        // the intent that started it.
        popup = next(page, ShareGetRedbagActivity.class);
        return Robolectric.buildActivity(ShareGetRedbagActivity.class, popup).setup().get();
    }

    @Test
    public void sharedTaskEarnsRedPacketOnce() {
        Jobs.login(app);
        WebActivity page = openTaskPage();
        View guide = page.findViewById(R.id.layout_share_yindao);
        Jobs.await(() -> guide.getVisibility() == View.VISIBLE);

        share(page);
        ShareGetRedbagActivity money = redPacket(page);
        // 1.50 is the amount the backend pays for this task, shown on the first claim.
        assertEquals("1.50", ((TextView) money.findViewById(R.id.share_redbag_num)).getText().toString());
        // "去分享" opens the share dialog again
        money.findViewById(R.id.share_redbag_toshare).performClick();
        // Given the popup's result, the page opens the share dialog again, which next both
        // confirms and removes from the queue.
        shadowOf(page).receiveResult(popup, shadowOf(money).getResultCode(), shadowOf(money).getResultIntent());
        next(page, Sharedialog_Activity.class);

        // A second share of the same task reaches the popup again, now with the already-claimed
        // message, so the packet is paid only once.
        share(page);
        TextView message = redPacket(page).findViewById(R.id.textView_message);
        assertEquals("您已领取过该任务红包", message.getText().toString());
    }

    @Test
    public void loggedOutGuideOnceAndShareIsTold() {
        WebActivity page = openTaskPage();
        // Logged out, the guide still shows on the first open, but the share button only shows a
        // toast instead of opening the dialog.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_share_yindao).getVisibility());
        page.findViewById(R.id.share_btn).performClick();
        assertEquals("您还未登录，登陆后分享此页面可得红包，", ShadowToast.getTextOfLatestToast());
        // the guide shows once a day for a page
        assertEquals(View.GONE, openTaskPage().findViewById(R.id.layout_share_yindao).getVisibility());
    }
}
