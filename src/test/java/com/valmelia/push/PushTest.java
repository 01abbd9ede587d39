/*
 * Exercises push handling in MyApp. registered() stores the privacy consent, reruns the
 * application's onCreate, runs the splash config services and waits for a registration id. The
 * first test delivers two messages and checks that builder id 1 gets a custom content view from
 * R.layout.notification_view, while builder 0 gets a standard notification. The second checks that
 * a stored "tsUrl" link and a clicked notification's "url" extra open WebActivity from
 * MainActivity. It also checks that destroying MainActivity starts ExitService, which stops
 * NotificationService.
 */
package com.valmelia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.valmelia.Jobs;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.WelcomeActivityTest;
import com.valmelia.activity.WebActivity;
import com.valmelia.application.MyApp;
import com.valmelia.bean.MainInfo;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppConfig;
import unnamed.UserPrefs;

/** Pushed messages are shown (builder 1 in the app's layout), clicked links open from the main screen, services follow it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * This is cast to MyApp so that registered() can rerun its onCreate.
     */
    private MyApp app;

    @Before
    public void setUp() {
        Jobs.backend();
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a message with the given builder id and title; the ticker repeats the title and the
     * body text is fixed.
     */
    private static UMessage message(int builder, String title) {
        UMessage msg = new UMessage();
        msg.builder_id = builder;
        msg.title = title;
        msg.text = "今晚八点停电检修";
        msg.ticker = title;
        return msg;
    }

    /** A start after the consent: push registers with the keys that the splash's config service stores. */
    private PushAgent registered() {
        // Consent is stored before onCreate reruns, so the start behaves as one after consent.
        UserPrefs.setPrivacyAgreed(app, true);
        app.onCreate();
        WelcomeActivityTest.configServices();
        // Registration finishes asynchronously, so the agent is returned only once it has an id.
        Jobs.await(() -> PushAgent.getInstance(app).getRegistrationId() != null);
        return PushAgent.getInstance(app);
    }

    /** The pushed messages' notifications (those that carry a click; the services' own notifications don't). */
    private List<Notification> shown() {
        List<Notification> shown = new ArrayList<Notification>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // Only notifications carrying a click intent count, which leaves out those the
            // services post themselves.
            if (n.contentIntent != null) {
                shown.add(n);
            }
        }
        return shown;
    }

    @Test
    public void pushedMessagesAreShownWithTheAppsLayout() throws Exception {
        PushAgent agent = registered();
        agent.deliver(message(1, "停电通知"));
        agent.deliver(message(0, "天气提醒"));

        List<Notification> shown = shown();
        // Exactly two are expected: one per delivered message.
        assertEquals(2, shown.size());
        // Posting order is not assumed; the notification with a content view is taken as the
        // builder-1 one.
        Notification custom = shown.get(0).contentView != null ? shown.get(0) : shown.get(1);
        Notification plain = custom == shown.get(0) ? shown.get(1) : shown.get(0);
        assertEquals(R.layout.notification_view, custom.contentView.getLayoutId());
        FrameLayout parent = new FrameLayout(app);
        android.view.View view = custom.contentView.apply(app, parent);
        // The title is read from the inflated custom layout, whose text view id comes from the
        // libs module's R.
        assertEquals("停电通知", ((TextView) view.findViewById(com.valmelia.libs.R.id.notification_title)).getText().toString());
        assertEquals("天气提醒", plain.extras.getString(Notification.EXTRA_TITLE));

        // a click on a message whose action is custom: the app's handler only logs it
        custom.contentIntent.send();
        // Idling the main looper lets the click's broadcast be handled before the test checks that
        // no activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushLinksOpenFromTheMainScreen() throws Exception {
        PushAgent agent = registered();
        String page = AppConfig.HOST + "/page/about.jsp";
        // A pending link is stored under "tsUrl" in the "user" preferences before MainActivity
        // starts, so its setup should open it.
        app.getSharedPreferences("user", 0).edit().putString("tsUrl", page).apply();
        Intent intent = new Intent(app, MainActivity.class).putExtra("array", new ArrayList<MainInfo>());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Setting up MainActivity starts NotificationService first.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent web = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page + "?onapp=yes", web.getStringExtra("url"));
        // After opening, the stored link is reset to "", so a later start does not open it again.
        assertEquals("", app.getSharedPreferences("user", 0).getString("tsUrl", null));

        // a clicked notification for the main screen hands its link on as the extra url
        UMessage msg = message(0, "新闻推送");
        // With after_open "go_activity" and MainActivity as the target, the click starts
        // MainActivity with the message's "url" extra.
        msg.after_open = "go_activity";
        msg.activity = MainActivity.class.getName();
        msg.extra = Collections.singletonMap("url", AppConfig.HOST + "/page/news3");
        agent.deliver(msg);
        shown().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is delivered to the running screen through newIntent, which then
        // opens the link in WebActivity.
        main.newIntent(shadowOf(app).getNextStartedActivity());
        web = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AppConfig.HOST + "/page/news3?onapp=yes", web.getStringExtra("url"));

        main.destroy();
        Intent exit = shadowOf(app).getNextStartedService();
        assertEquals(ExitService.class.getName(), exit.getComponent().getClassName());
        // Creating the service and running one start command is what stops NotificationService.
        Robolectric.buildService(ExitService.class, exit).create().startCommand(0, 1);
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
