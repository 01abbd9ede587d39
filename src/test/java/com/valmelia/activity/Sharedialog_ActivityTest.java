/*
 * Tests the share dialog that WebActivity opens from its share button. sharePage builds a
 * WebActivity, sends its web view a page start and a title, taps share and returns the started
 * intent, and each test builds Sharedialog_Activity from that intent. The first test follows a
 * WeChat share through the dialog's result back to the page and the points it stores in the "user"
 * preferences. The second goes through copy, favourite, font size, Weibo and desktop shortcut. The
 * third opens the dialog as the video player does, from WebActivity's static fields and an
 * is_video extra.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.ViewGroup;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import unnamed.AppConfig;
import unnamed.CollectDao;
import unnamed.FavoriteItem;
import unnamed.UserPrefs;

/** The share dialog of a web page: share, copy link, favourite, font size, desktop shortcut, video download. */
@RunWith(RobolectricTestRunner.class)
public class Sharedialog_ActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by sharePage so a test can later hand the dialog's result back to the page that opened
     * it.
     */
    private WebActivity web;

    @Before
    public void setUp() {
        Jobs.backend();
    }

    /** Opens a page in WebActivity, lets it start loading and name its title, and taps its share button: the intent that opens the dialog. */
    private Intent sharePage(String url, String title) {
        web = Robolectric.buildActivity(WebActivity.class, new Intent(ctx, WebActivity.class).putExtra("url", url))
                .setup().get();
        // The web view has no id of its own; it is the first child of the web_x5 container.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.web_x5)).getChildAt(0);
        ShadowWebView shadow = shadowOf(page);
        shadow.getWebViewClient().onPageStarted(page, url, null);
        // The title given here is the one the dialog later returns as shareTitle and saves as the
        // favourite's title.
        shadow.getWebChromeClient().onReceivedTitle(page, title);
        web.findViewById(R.id.share_btn).performClick();
        // Null if the tap started nothing, which would make the dialog build below fail.
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void sharedPageEarnsSharePoints() {
        Jobs.login(ctx);
        Intent open = sharePage(AppConfig.HOST + "/page/news?id=7", "本地新闻");
        Sharedialog_Activity dialog = Robolectric.buildActivity(Sharedialog_Activity.class, open).setup().get();
        ShareSDK.getPlatform(Wechat.NAME).setResult(new HashMap<String, String>());
        // The finally block clears the platform result even if the click or the wait throws, so a
        // stale share answer cannot reach other tests.
        try {
            dialog.findViewById(R.id.share_wx).performClick();
            Jobs.await(dialog::isFinishing);
        } finally {
            ShareSDK.getPlatform(Wechat.NAME).setResult(null);
        }
        // On a share the dialog finishes with code 1002 and a URL built from the page URL by
        // appending the user id, the app id, pt=1 and fxbs=1, so news?id=7 becomes
        // news?id=7&uid=…&aid=…&pt=1&fxbs=1.
        assertEquals(1002, shadowOf(dialog).getResultCode());
        Intent result = shadowOf(dialog).getResultIntent();
        assertEquals(AppConfig.HOST + "/page/news?id=7&uid=" + UserPrefs.getUserId(ctx) + "&aid=" + AppConfig.appId
                + "&pt=1&fxbs=1", result.getStringExtra("shareURL"));
        assertEquals("本地新闻", result.getStringExtra("shareTitle"));

        // get_score is emptied first, so the wait below can only pass on a value written after the
        // page receives the result.
        ctx.getSharedPreferences("user", 0).edit().putString("get_score", "").commit();
        // The page gets the dialog's result under the intent that opened the dialog; the poll then
        // waits until the page has stored "2" as get_score.
        shadowOf(web).receiveResult(open, 1002, result);
        Jobs.await(() -> "2".equals(ctx.getSharedPreferences("user", 0).getString("get_score", "")));
    }

    @Test
    public void copiesFavouritesSetsFontAndPinsPage() {
        String url = AppConfig.HOST + "/page/news?id=9";
        // The page URL carries &onapp=yes while the clipboard and the shortcut hold url without
        // it, so the dialog strips that parameter from what it hands out.
        Sharedialog_Activity dialog = Robolectric.buildActivity(Sharedialog_Activity.class,
                sharePage(url + "&onapp=yes", "天气预报")).setup().get();

        dialog.findViewById(R.id.copy).performClick();
        assertEquals("地址已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Save toggles: the first tap stores a favourite with the page title and relabels the
        // button, and the second tap removes it, leaving the store empty.
        dialog.findViewById(R.id.save).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已收藏", ((TextView) dialog.findViewById(R.id.save_text)).getText().toString());
        List<FavoriteItem> saved = new CollectDao(ctx).getAll();
        assertEquals("天气预报", saved.get(0).title);
        dialog.findViewById(R.id.save).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(new CollectDao(ctx).getAll().isEmpty());

        SeekBar seek = dialog.findViewById(R.id.seek);
        // setProgress alone saves nothing; the stop-tracking callback, called as a finished drag
        // would call it, stores the size, so progress 80 is read back as ziti_size 100 (50 is only
        // the default when the key is absent).
        seek.setProgress(80);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(100, ctx.getSharedPreferences("user", 0).getInt("ziti_size", 50));

        // The dialog checks for the Weibo client first, and here it only shows the not-installed
        // toast.
        dialog.findViewById(R.id.share_wb).performClick();
        assertEquals("您还未安装新浪微博客户端", ShadowToast.getTextOfLatestToast());

        // The desktop action pins exactly one shortcut whose intent carries the stripped page URL
        // as keyword, and then finishes the dialog.
        dialog.findViewById(R.id.layout_todesk).performClick();
        List<ShortcutInfo> pinned = ctx.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(url, pinned.get(0).getIntent().getStringExtra("keyword"));
        assertTrue(dialog.isFinishing());

        // the desktop icon starts the app; the splash hands its extras to the shell, which opens the page
        Intent icon = pinned.get(0).getIntent();
        // The shortcut's intent is not started; the test builds the shell intent with isFromDesk
        // plus the shortcut's creatType and keyword, as the splash passes them on, and
        // MainActivity then opens WebActivity at keyword plus &onapp=yes.
        Intent shell = WelcomeActivityTest.shellIntent().putExtra("isFromDesk", "YES")
                .putExtra("creatType", icon.getStringExtra("creatType")).putExtra("keyword", icon.getStringExtra("keyword"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shell).setup().get();
        assertEquals(url + "&onapp=yes", Jobs.awaitStarted(main, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void shortVideoSharesItsPageAndDownloads() {
        // what the short-video player sets before it opens the dialog (ShortVideoPlayOneActivity)
        WebActivity.lastShareUrl = AppConfig.HOST + "/video/v1.mp4";
        // With is_video 2 there is no opening page, so the dialog reads these static fields: copy
        // builds a link ending in ?videoId= plus lastLink, and download forwards lastShareUrl as
        // loadUrl.
        WebActivity.lastLink = "v1";
        WebActivity.pageTitle = "小视频";
        Sharedialog_Activity dialog = Robolectric.buildActivity(Sharedialog_Activity.class,
                new Intent(ctx, Sharedialog_Activity.class).putExtra("is_video", 2)).setup().get();

        dialog.findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("?videoId=v1"));

        dialog.findViewById(R.id.share_download).performClick();
        Intent download = shadowOf(dialog).getNextStartedActivity();
        assertEquals(com.valmelia.download.activity.DownloadMainActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(AppConfig.HOST + "/video/v1.mp4", download.getStringExtra("loadUrl"));
    }
}
