/*
 * Checks the "我" tab in the main shell. Logged out, it shows "立即登录", each of four guarded buttons
 * only toasts "请先登录", and the login and settings entries open their screens. Logged in, it shows
 * the stored user name and opens the sign-in and saved-items screens. Offline, the balance button
 * toasts the no-network string.
 */
package com.valmelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.valmelia.Jobs;
import com.valmelia.activity.LoginActivity;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.MainActivityTest;
import com.valmelia.activity.Save_Activity;
import com.valmelia.activity.SetActivity;
import com.valmelia.activity.Sign_Activity;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserPrefs;

/** The me tab, logged out (login prompt, guarded buttons) and logged in (name, level, score, its screens). */
@RunWith(RobolectricTestRunner.class)
public class New_Mine_FragmentTest {
    /**
     * The application context is shared by login, preference reads and the connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Jobs.backend();
    }

    private static View mine(MainActivity main) {
        MainActivityTest.tab(main, "我");
        return MainActivityTest.page(main, New_Mine_Fragment.class);
    }

    /**
     * Drops any earlier started intent, clicks the button, then returns the class name of the
     * activity the click started.
     */
    private static String opened(MainActivity main, View mine, int button) {
        MainActivityTest.lastStarted(main);
        mine.findViewById(button).performClick();
        return MainActivityTest.lastStarted(main).getComponent().getClassName();
    }

    @Test
    public void loggedOutAsksToLogIn() {
        MainActivity main = MainActivityTest.open();
        View mine = mine(main);
        assertTrue(Jobs.text(mine).contains("立即登录"));
        // The toast is reset before each click so the check sees only that button's toast, not one
        // left from the previous button.
        for (int button : new int[] {R.id.tv_mynew_collect, R.id.mine_sign, R.id.tv_mynew_score, R.id.tv_mynew_yue}) {
            ShadowToast.reset();
            mine.findViewById(button).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        // The login and settings entries open their screens even when no one is logged in.
        assertEquals(LoginActivity.class.getName(), opened(main, mine, R.id.denglu_now));
        assertEquals(SetActivity.class.getName(), opened(main, mine, R.id.ll_mynew_setting));
    }

    @Test
    public void loggedInShowsTheUserAndOpensItsScreens() {
        Jobs.login(app);
        MainActivity main = MainActivityTest.open();
        View mine = mine(main);
        // The name is the one Jobs.login stored. The page fills it in later, so the test waits for
        // it.
        String name = UserPrefs.getUserName(app);
        Jobs.await(() -> Jobs.text(mine).contains(name));
        assertEquals(Sign_Activity.class.getName(), opened(main, mine, R.id.mine_sign));
        assertEquals(Save_Activity.class.getName(), opened(main, mine, R.id.tv_mynew_collect));

        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline after the page is shown makes the balance button toast no_net instead of
        // opening its screen.
        shadowOf(net).setActiveNetworkInfo(null);
        mine.findViewById(R.id.tv_mynew_yue).performClick();
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }
}
