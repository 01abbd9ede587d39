/*
 * Follows a plug-in link through the download manager. Confirming the offer dialog starts
 * DownloadMainActivity, which saves the APK, lists it, fails to open it and deletes it. A second
 * test checks how malformed and flagged links are handled. A third starts DownloadService from the
 * P2P screen's intent and waits for its progress text to reach 100%.
 */
package com.valmelia.download.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelia.Jobs;
import com.valmelia.activity.Down_yyp2p_Activity;
import com.valmelia.service.DownloadService;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.AppConfig;

/** A plug-in link offers its APK, the download manager fetches it, lists it, opens it and removes it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMainActivityTest {
    /**
     * The link is split on ";" into an action, a flag, the app name, the version, the package, the
     * main class and the APK URL on the app host. The name field is URL-encoded.
     */
    private static final String PLUGIN = "callapp:openapp;1;%E6%99%BA%E6%85%A7%E5%81%9C%E8%BD%A6;1.0;com.other.parking;"
            + "com.other.parking.Main;" + AppConfig.HOST + "/download/parking.apk";

    @Before
    public void setUp() {
        Jobs.backend();
        // an unknown app or file type can't be opened (as on a phone without it)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void pluginApkIsDownloadedListedOpenedAndRemoved() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpInterfaceUtil.setData(from, PLUGIN, null, null);
        // Following the link shows a confirm dialog naming the plug-in. Pressing "确定" starts the
        // download screen, and its intent is checked next.
        assertTrue(Jobs.dialogText(), Jobs.dialogText().contains("发现智慧停车插件，是否需要下载?"));
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Intent start = shadowOf(from).getNextStartedActivity();
        // The fileName extra is the app name with ".apk" appended.
        assertEquals("智慧停车.apk", start.getStringExtra("fileName"));

        DownloadMainActivity a = Robolectric.buildActivity(DownloadMainActivity.class, start).setup().get();
        ListView list = a.findViewById(R.id.lv_content);
        // Exactly one row must show the completed state with the save folder before the saved file
        // is inspected.
        Jobs.await(() -> list.getChildCount() == 1
                && Jobs.text(list.getChildAt(0)).contains("下载完成，已保存至/sdcard/A_QCZL_Download/中"));
        // The saved name carries a prefix before "_", so the file is matched by suffix; exactly
        // one such file must exist.
        File[] saved = new File(DownloadService.DOWNLOAD_PATH).listFiles((dir, name) -> name.endsWith("_智慧停车.apk"));
        assertEquals(1, saved.length);
        // The saved bytes are the body served for the requested path, which shows that the file
        // came from the link's URL.
        assertEquals("stand-in download /download/parking.apk", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));

        // Tapping the row tries to open the APK. With activity checks on, nothing handles it, so
        // the "无法打开此文件" dialog appears instead.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(Jobs.dialogText().contains("无法打开此文件，请先安装打开此文件的浏览软件!（如：WPS）"));

        // The row's remove button both empties the list and deletes the file from disk.
        list.getChildAt(0).findViewById(R.id.download_remove_btn).performClick();
        Jobs.await(() -> list.getAdapter().getCount() == 0);
        assertFalse(saved[0].exists());
    }

    @Test
    public void pluginLinkChecks() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // This link stops after the package, with no main class or URL, and is rejected with the
        // "监听字段不正确" toast.
        JumpInterfaceUtil.setData(from, "callapp:openapp;1;智慧停车;1.0;com.other.parking", null, null);
        assertEquals("提示：监听字段不正确", ShadowToast.getTextOfLatestToast());

        // With the flag changed from "1" to "0", and no user logged in here, the link shows the
        // login prompt instead of the download offer.
        JumpInterfaceUtil.setData(from, PLUGIN.replace("openapp;1;", "openapp;0;"), null, null);
        assertTrue(Jobs.dialogText().contains("您还未登录,请先登录!"));
    }

    @Test
    public void downloadServiceReportsProgressToTheP2pScreen() throws Exception {
        // Turns off setUp's activity check for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Down_yyp2p_Activity a = Robolectric.buildActivity(Down_yyp2p_Activity.class).setup().get();
        a.findViewById(R.id.download_bt).performClick();
        // The click only records the service start. The test then builds DownloadService from that
        // intent itself.
        Intent start = shadowOf(a).getNextStartedService();
        // The button label switches to "暂停" as soon as the download is requested, before the
        // service has run.
        assertEquals("暂停", ((Button) a.findViewById(R.id.download_bt)).getText().toString());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The P2P screen's progress text reaches "100%" only through the service's reports, so it
        // waits for that.
        Jobs.await(() -> "100%".equals(((TextView) a.findViewById(R.id.pro_text)).getText().toString()));
        File apk = new File(DownloadService.DOWNLOAD_PATH, "yyp2p.apk");
        assertEquals("stand-in download /download/p2p.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }
}
