/*
 * Tests the settings screen. Most checks click a row and read the screen it starts. Some row urls
 * come from configuration that must be in the preferences first: the config service fills the
 * logout page, and the agreement addresses load when the screen opens. Other checks cover the exit
 * result of the back button, clearing a 3 MiB cache file with its timed toast, and logging out
 * through the confirm dialog.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valmelia.Jobs;
import com.valmelia.service.UserUpDateService;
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

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.UserPrefs;

/** The settings screen's rows, cache clearing and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    /**
     * Robolectric's application context, used to reach the cache folder and the user preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Prepares the server answers for the configuration and the user requests.
        Jobs.backend();
    }

    /**
     * Returns the intent of the screen the click started, taking it from the queue. It returns
     * null if the click started nothing.
     */
    private static Intent tap(SetActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        // the server configuration that the splash fetches (the logout page among it)
        Robolectric.buildService(UserUpDateService.class, new Intent().putExtra("Interface", AppConfig.APP_TYPE))
                .create().startCommand(0, 1);
        Jobs.await(() -> !UserPrefs.getLogoutUrl(ctx).isEmpty());
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        // No user is logged in, so the log-out row is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.set_loginout).getVisibility());
        assertEquals(VersionActivity.class.getName(), tap(a, R.id.set_version_layout).getComponent().getClassName());
        assertEquals(Feedback_Activity.class.getName(), tap(a, R.id.set_messageback_layout).getComponent().getClassName());
        assertEquals(PushActivity.class.getName(), tap(a, R.id.ll_set_push).getComponent().getClassName());
        // The notification row opens the system's details screen for the app.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, tap(a, R.id.Notify_layout).getAction());
        // The about page is built from the stored server url plus a fixed path.
        assertEquals(UserPrefs.getServerUrl(a) + "/syncott/Modile/WirelessLY/about.jsp",
                tap(a, com.valmelia.libs.R.id.set_about_layout).getStringExtra("url"));
        // the agreement addresses come from the server when the screen opens
        Jobs.await(() -> !UserPrefs.getPrivacyPolicyUrl(a).isEmpty());
        assertEquals(AppConfig.HOST + "/page/agreement?onapp=yes", tap(a, R.id.layout_useragree).getStringExtra("url"));
        assertEquals(AppConfig.HOST + "/page/privacy?onapp=yes", tap(a, R.id.layout_private).getStringExtra("url"));
        Intent cancel = tap(a, R.id.set_Logout_layout);
        assertEquals(WebActivity.class.getName(), cancel.getComponent().getClassName());
        // The account-cancellation row opens the server's logout page in WebActivity.
        assertTrue(cancel.getStringExtra("url").startsWith(UserPrefs.getLogoutUrl(a)));

        // performClick still runs the listener of a hidden view; logged out, the click only asks
        // the user to log in first.
        a.findViewById(R.id.set_loginout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.back).performClick();
        // Back finishes with result code 2001 and "isExt" set to "1".
        assertEquals(2001, shadowOf(a).getResultCode());
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("isExt"));
    }

    @Test
    public void clearsCache() throws Exception {
        File junk = new File(ctx.getCacheDir(), "page.bin");
        try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
            // A 3 × 1024 × 1024 = 3,145,728-byte file in the app's cache folder, so there is
            // something to clear.
            f.setLength(3 * 1024 * 1024);
        }
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        a.findViewById(R.id.set_clear_layout).performClick();
        assertTrue(Jobs.text(a.getWindow().getDecorView()).contains("正在清除缓存"));
        // The file is gone as soon as the click returns; only the closing toast waits for the main
        // looper.
        assertFalse(junk.exists());
        // Advancing the main looper by 3.5 s runs the delayed step that shows "清除完成" (done).
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.set_clear_layout).performClick();
        // With the cache already empty, a second click only says there is nothing to clear.
        assertTrue(ShadowToast.showedToast("不需要清除缓存"));
    }

    @Test
    public void logsOut() {
        Jobs.login(ctx);
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        a.findViewById(R.id.set_loginout).performClick();
        assertTrue(Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否退出登录"));
        // Confirming the dialog clears the stored user id and finishes the screen.
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("", UserPrefs.getUserId(a));
        assertTrue(a.isFinishing());
    }
}
