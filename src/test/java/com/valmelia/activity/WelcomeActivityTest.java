package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valmelia.Jobs;
import com.valmelia.bean.MainInfo;
import com.valmelia.service.GetAllVersionsService;
import com.valmelia.service.UserUpDateService;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import backend.BackendServer;
import unnamed.AppConfig;
import unnamed.UserPrefs;

/**
 * The splash. The unsigned package stops at the signing-certificate check's message; the parts past the check
 * (the module list and the two configuration services) are run as the splash runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @Test
    public void unsignedPackageStopsAtTheCheck() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请前往官方渠道下载正版APP", shadowOf(dialog).getMessage().toString());
        // nothing past the check runs: neither configuration service is started
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertFalse(s.getComponent().getClassName().startsWith("com.valmelia.service."));
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
    }

    /**
     * The splash's part past the check: binds the views that onCreate binds there, fetches the module list and counts
     * down; returns the Intent that it opens MainActivity with.
     */
    public static Intent shellIntent() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.timeLayout = welcome.findViewById(R.id.time_lin);
        welcome.countdownText = welcome.findViewById(R.id.seconds);
        welcome.fetchModuleList();
        Jobs.await(() -> "3".contentEquals(welcome.countdownText.getText()));
        Intent[] started = new Intent[1];
        Jobs.await(() -> (started[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void moduleListIsSplitSortedAndHandedToTheShell() {
        Intent main = shellIntent();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<MainInfo> tabs = (ArrayList<MainInfo>) main.getSerializableExtra("array");
        StringBuilder titles = new StringBuilder();
        for (MainInfo tab : tabs) {
            titles.append(tab.getcMDTPYE());
        }
        assertEquals("首页新闻栏目发现我", titles.toString());
        // the 我 entry carries the theme colour; the raw reply is kept for offline starts
        assertEquals(0xFFD32F2F, UserPrefs.getThemeColor(app));
        assertTrue(app.getSharedPreferences("user", 0).getString("content", "").contains("开屏"));
    }

    @Test
    public void leavingTheSplashStopsItsCountdown() throws InterruptedException {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = splash.get();
        welcome.timeLayout = welcome.findViewById(R.id.time_lin);
        welcome.countdownText = welcome.findViewById(R.id.seconds);
        welcome.fetchModuleList();
        Jobs.await(() -> "3".contentEquals(welcome.countdownText.getText()));
        // the user presses Home: onStop finishes the splash; past its countdown nothing opens
        splash.pause().stop().destroy();
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /**
     * The splash past the check, fetching the module list from a server that replies with the body (from none when
     * null, so the request fails); returns the Intent that it opens MainActivity with.
     */
    private static Intent splashWith(String body) throws IOException {
        BackendServer.stop();
        HttpServer server = null;
        if (body != null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(AppConfig.HOST).getPort()), 0);
            server.createContext("/", ex -> {
                byte[] reply = body.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            });
            server.start();
        }
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            welcome.timeLayout = welcome.findViewById(R.id.time_lin);
            welcome.countdownText = welcome.findViewById(R.id.seconds);
            welcome.fetchModuleList();
            return Jobs.awaitStarted(welcome, MainActivity.class);
        } finally {
            if (server != null) {
                server.stop(0);
            }
        }
    }

    @Test
    public void splashGoesOnWhenTheModuleListDoesNotParse() throws IOException {
        // a first start offline (nothing cached), then a reply that is not the list: the shell opens without tabs
        assertNull(splashWith(null).getSerializableExtra("array"));
        assertNull(splashWith("<html>busy</html>").getSerializableExtra("array"));
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("content", ""));
    }

    @Test
    public void mineTitleColourWithoutThemeColourAndEmptyLoadOrder() throws IOException {
        Intent main = splashWith("{\"data\":["
                + "{\"v1\":\"0\",\"cMDTPYE\":\"首页\",\"mdtpyename\":\"首页\",\"lOADTYPE\":\"shouye\",\"lOADORDERNUM\":\"\"},"
                + "{\"v1\":\"0\",\"cMDTPYE\":\"我\",\"mdtpyename\":\"我\",\"lOADTYPE\":\"wo\",\"lOADORDERNUM\":\"5\","
                + "\"remark\":\"\",\"pageColor\":\"#F5F5F5\",\"wordColor\":\"#212121\"}]}");
        assertEquals(2, ((ArrayList<?>) main.getSerializableExtra("array")).size());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("#F5F5F5", UserPrefs.getTitleColor(app, 1));
        assertEquals("#212121", UserPrefs.getTitleColor(app, 2));
    }

    /**
     * The splash's configuration services past the check, started with the Intents it builds; waits until both have
     * stored the server's replies.
     */
    public static void configServices() {
        Context app = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putString("Interface", AppConfig.APP_TYPE);
        Intent config = new Intent(app, UserUpDateService.class).putExtras(data);
        Robolectric.buildService(UserUpDateService.class, config).create().startCommand(0, 1);
        Intent versions = new Intent(app, GetAllVersionsService.class).putExtras(new Bundle());
        Robolectric.buildService(GetAllVersionsService.class, versions).create().startCommand(0, 2);
        Jobs.await(() -> !UserPrefs.getLogoutUrl(app).isEmpty()
                && !app.getSharedPreferences("user", 0).getString("versionInfo", "").isEmpty());
    }

    @Test
    public void configServicesFillTheSettings() {
        Context app = RuntimeEnvironment.getApplication();
        configServices();
        assertTrue(UserPrefs.getLogoutUrl(app).endsWith("/account/cancel"));
        assertEquals("信服", UserPrefs.getAppTitle(app));
        assertTrue(app.getSharedPreferences("user", 0).getString("appDownloadUrl", "").endsWith(".apk"));
    }
}
