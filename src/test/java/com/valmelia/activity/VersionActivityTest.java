/*
 * Checks VersionActivity's version comparison by rewriting the installed versionName in
 * Robolectric's package manager and then clicking the check row. setUp first runs
 * GetAllVersionsService and waits until the server's newest version name is stored, so every
 * screen compares against it. An equal version must give the up-to-date toast and an older one the
 * update dialog, whose button starts the download screen. A refused storage permission must give
 * an explanatory toast. One test instead opens the main shell and waits for the same dialog with
 * no click at all.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.valmelia.Jobs;
import com.valmelia.service.GetAllVersionsService;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.UserPrefs;

/** The version check against the server: same version, newer version with its update dialog. */
@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Jobs.backend();
        // the version list that the splash fetches
        Robolectric.buildService(GetAllVersionsService.class).create().startCommand(0, 1);
        // The test goes on only once the service's reply has been stored. Otherwise check() could
        // compare the installed version against an empty newest name.
        Jobs.await(() -> !UserPrefs.getNewVersionName(ctx).isEmpty());
    }

    private VersionActivity check(String installed) {
        // getInternalMutablePackageInfo edits the info that the package manager reports for this
        // app, so the screen sees this string as its installed version. It is set before the
        // screen is built so that any read during creation already sees it.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = installed;
        VersionActivity a = Robolectric.buildActivity(VersionActivity.class).setup().get();
        a.findViewById(R.id.checkversion_layout).performClick();
        return a;
    }

    @Test
    public void sameVersionIsUpToDate() {
        VersionActivity a = check("1.0.0");
        Jobs.await(() -> "当前为最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the check writes the compared version under versionName in the "user"
        // preferences.
        assertEquals("1.0.0", ctx.getSharedPreferences("user", 0).getString("versionName", ""));

        a.findViewById(R.id.versionmessage_layout).performClick();
        Jobs.await(() -> Jobs.text(a.findViewById(R.id.layout_updata)).contains("修复已知问题，提升使用体验。"));
    }

    @Test
    public void newerVersionOffersTheDownload() {
        // Storage is granted up front so no permission prompt is raised before the update dialog.
        // refusedStorageIsExplained leaves it ungranted so that it gets the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VersionActivity a = check("0.9.0");
        Jobs.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = Jobs.text(d.getWindow().getDecorView());
        // Passing shown as the message puts the whole dialog text into the failure report.
        assertTrue(shown, shown.contains("全新V1.0.0版本上线啦！") && shown.contains("首个版本\n新闻、栏目、发现、我的"));
        Jobs.find(d.getWindow().getDecorView(), "立即更新").performClick();
        Intent download = shadowOf(a).getNextStartedActivity();
        // The download screen must get the APK address made from AppConfig.HOST and the version
        // 1.0.0 that the dialog announced.
        assertEquals(AppConfig.HOST + "/download/xinfu-1.0.0.apk", download.getStringExtra("loadUrl"));
    }

    @Test
    public void shellOffersTheNewerVersionOnItsOwn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "0.9.0";
        MainActivityTest.open();
        // Advancing the main looper's clock by two seconds lets work that the shell posts with a
        // delay run before the polling starts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Jobs.await(() -> {
            // The shell can show other dialogs as well, so every shown dialog is searched for the
            // update text instead of taking only the latest one.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && Jobs.text(d.getWindow().getDecorView()).contains("全新V1.0.0版本上线啦！")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void refusedStorageIsExplained() {
        VersionActivity a = check("0.9.0");
        // With storage not granted, RxPermissions adds its fragment under the tag "RxPermissions"
        // while asking. The test waits until that fragment exists and then answers through it.
        Jobs.await(() -> a.getFragmentManager().findFragmentByTag("RxPermissions") != null);
        Fragment asking = a.getFragmentManager().findFragmentByTag("RxPermissions");
        // Calling onRequestPermissionsResult directly plays the user's denial as the system would
        // deliver it.
        asking.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请先授权读取内存卡权限，方便APK安装", ShadowToast.getTextOfLatestToast());
    }
}
