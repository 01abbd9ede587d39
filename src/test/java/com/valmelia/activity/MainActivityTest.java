/*
 * Tests the main shell of five bottom tabs, and exposes static helpers that other screen tests use
 * to open it and drive it. open() builds the shell from the splash's intent and runs the main
 * looper until idle. tab(), tap() and page() find views by their shown text, click them, and then
 * idle the looper again so posted work runs before the next assertion. lastStarted() drains
 * Robolectric's queue of started activities. The tests cover tab switching, the two-press back
 * exit, the error image's reload, the user checks on open and resume, and the prompt about an old
 * password.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.UserPrefs;

/** The main shell built from the module list: tabs, title bar, error image, user checks, password age, back key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric's application context, which the connectivity and user-preference calls share.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test so the shell's module and user requests get answers.
        Jobs.backend();
    }

    /** The shell as the splash opens it. */
    public static MainActivity open() {
        // setup() runs create, start and resume. Idling the main looper then runs the work those
        // steps posted, so the tabs exist when the shell is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, WelcomeActivityTest.shellIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the bottom tab with this title. */
    public static void tab(MainActivity main, String title) {
        // The label is a text view inside a tab item, so the loop climbs to the
        // R.id.layout_item_main_channel ancestor and clicks that. The loop assumes the title sits
        // inside such an item.
        View label = Jobs.find(main.findViewById(R.id.layout_allviews_control), title);
        while (label.getId() != R.id.layout_item_main_channel) {
            label = (View) label.getParent();
        }
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the shell's tab fragment of this class. */
    public static View page(MainActivity main, Class<?> type) {
        // Returns the view of the first attached fragment of the type. It throws an AssertionError
        // rather than returning null when none matches.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps a shown text as a user does: the nearest clickable view holding it, or its row in a list. */
    public static void tap(View root, String text) {
        // Climbs from the text's view until it reaches a view with a click listener or a direct
        // child of an AdapterView. If a row has its own listener, the listener wins over the
        // list's item click.
        View view = Jobs.find(root, text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.hasOnClickListeners()) {
            // The row has no listener, so the tap goes through the list. getPositionForView counts
            // header rows, so the position passed on is the adapter position and not the index
            // among data rows.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last screen that an activity (or its fragments) started, or null. */
    public static Intent lastStarted(Activity activity) {
        // Each getNextStartedActivity call removes one intent from the queue. This loop therefore
        // empties the queue: afterwards the activity reports no further started screens, and the
        // result is null if none were queued.
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    @Test
    public void tabsSwitchByTapAndBackTwiceLeaves() {
        MainActivity main = open();
        ViewPager pager = main.findViewById(R.id.id_viewpage);
        // Each tab item holds a selected text and a normal text with the same title. That is why
        // every title appears twice in a row, e.g. "首页\n首页".
        String tabs = Jobs.text(main.findViewById(R.id.layout_allviews_control));
        assertTrue(tabs, tabs.startsWith("首页\n首页\n新闻\n新闻\n栏目\n栏目\n发现\n发现\n我\n我"));
        assertEquals(5, pager.getAdapter().getCount());

        assertEquals("首页", Jobs.text(main.findViewById(R.id.title_name)).trim());
        View first = ((ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(0);
        // The first tab starts selected, so its selected text is fully opaque (alpha 1) and its
        // normal text is hidden (alpha 0).
        assertEquals(1f, first.findViewById(R.id.one_text_select).getAlpha(), 0f);
        assertEquals(0f, first.findViewById(R.id.one_text_normal).getAlpha(), 0f);
        tab(main, "我");
        // "我" is the fifth tab, at pager index 4. On that tab the title bar gives way to the
        // center_more view.
        assertEquals(4, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.center_more).isShown());
        assertFalse(main.findViewById(R.id.title_name).isShown());
        tab(main, "新闻");
        main.findViewById(R.id.search_image_layout).performClick();
        // Tapping "新闻" while another tab is showing only switches to it, and its search icon opens
        // the news search.
        assertEquals(SearchNewsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tapping "新闻" again while it is already showing sends an app broadcast instead of
        // switching. The assertion reads the first broadcast recorded in this test.
        tab(main, "新闻");
        assertEquals("com.valmelia.xinfuNEWS_TOFIRSTPOSITION",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // The first back press only shows the "press again to exit" toast and leaves the shell
        // open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // The second back press finishes the shell and stores "yes" under "tag" in the "user"
        // preferences.
        assertEquals("yes", main.getSharedPreferences("user", 0).getString("tag", ""));
    }

    @Test
    public void errorImageReloadsTheModulesWhenOnline() {
        // Built without the splash's intent, the shell has no module list. It shows the error
        // image and hides the bottom bar.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fault = main.findViewById(R.id.Rel_fault);
        assertTrue(fault.isShown());
        assertFalse(main.findViewById(R.id.bottom_layout).isShown());

        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so that it can be restored after the offline click.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        fault.performClick();
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());

        // Back online, the click reloads the modules. idleFor(1 s) runs the main-thread work that
        // is due within that second, and the await then waits for the pager's adapter.
        shadowOf(net).setActiveNetworkInfo(online);
        fault.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = main.findViewById(R.id.id_viewpage);
        Jobs.await(() -> pager.getAdapter() != null);
        assertEquals(5, pager.getAdapter().getCount());
        assertFalse(fault.isShown());
    }

    @Test
    public void userInfoRefreshAndSingleDeviceCheck() {
        Jobs.login(app);
        String name = UserPrefs.getUserName(app);
        // A stale name is stored so that the refresh on open can be seen: the wait at the next
        // step only ends once the server's name has been written back. The "loginCheckFlag" "1"
        // config turns on the single-device check used further down.
        UserPrefs.setUserName(app, "旧昵称");
        UserPrefs.setConfig(app, "loginCheckFlag", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, WelcomeActivityTest.shellIntent()).setup().get();
        Jobs.await(() -> name.equals(UserPrefs.getUserName(app)));
        assertFalse(UserPrefs.getUserId(app).isEmpty());

        // a login on another device replaces the fresh token: the next resume logs this one out
        UserPrefs.setFreshToken(app, "an-older-token");
        main.onPause();
        main.onResume();
        Jobs.await(() -> UserPrefs.getUserId(app).isEmpty());
    }

    @Test
    public void unknownUserIsLoggedOut() {
        // An id the server does not know; opening the shell must clear it.
        UserPrefs.setUserId(app, "no-such-user");
        Robolectric.buildActivity(MainActivity.class).setup();
        Jobs.await(() -> UserPrefs.getUserId(app).isEmpty());
    }

    @Test
    public void oldPasswordAsksForAChange() {
        // 181 days before now, i.e. 181 × 86,400,000 = 15,638,400,000 ms earlier.
        long old = System.currentTimeMillis() - 181L * 24 * 60 * 60 * 1000;
        UserPrefs.setPasswordChangeTime(app, old);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Jobs.text(ask.getWindow().getDecorView()).contains("检测长时间未修改密码"));
        // Confirming the prompt opens the password-change screen.
        Jobs.find(ask.getWindow().getDecorView(), "确定修改").performClick();
        assertEquals(Change_pwd_Activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The old time is stored again so that the second shell also opens with the prompt,
        // whatever the first one stored.
        UserPrefs.setPasswordChangeTime(app, old);
        Robolectric.buildActivity(MainActivity.class).setup();
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不修改").performClick();
        // Declining the prompt moves the stored change time later than the old one.
        assertTrue(UserPrefs.getPasswordChangeTime(app) > old);
    }
}
