/*
 * Checks the column tab in the main shell. Online, its page shows the weather of the app's area
 * followed by the sections, and tapping a section or the weather opens a WebActivity with the
 * matching url. Offline, a toast says so and the sections still load without weather. A third test
 * points a shell tab with load type "lanmu" at a CMS base of its own and expects the sections to
 * load.
 */
package com.valmelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.valmelia.Jobs;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.MainActivityTest;
import com.valmelia.activity.WebActivity;
import com.valmelia.activity.WelcomeActivityTest;
import com.valmelia.bean.MainInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.AppConfig;

/** The column tab shows the weather of the app's area and the column sections; both open their pages. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @Test
    public void weatherSectionsAndLinks() {
        MainActivity main = MainActivityTest.open();
        MainActivityTest.tab(main, "栏目");
        View column = MainActivityTest.page(main, ClassifyFragment.class);
        Jobs.await(() -> Jobs.text(column).contains("办事指南") && Jobs.text(column).contains("晴"));
        // The order is fixed: temperature, condition, area name and visibility, then the first
        // section group and its first entry.
        assertTrue(Jobs.text(column).startsWith("6°\n晴\n信服\n能见度：10km\n政务\n政务公开\n"));

        // Reads and drops any earlier started intent, so the next call returns only the one the
        // tap starts.
        MainActivityTest.lastStarted(main);
        MainActivityTest.tap(column, "办事指南");
        Intent page = MainActivityTest.lastStarted(main);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The guide link carries showStyle=2 plus the onapp=yes flag that every page link here
        // gets.
        assertEquals(AppConfig.HOST + "/page/guide?showStyle=2&onapp=yes", page.getStringExtra("url"));
        MainActivityTest.tap(column, "晴");
        assertEquals(AppConfig.HOST + "/page/weather?onapp=yes", MainActivityTest.lastStarted(main).getStringExtra("url"));
    }

    @Test
    public void offlineItSaysSoAndShowsNoWeather() {
        MainActivity main = MainActivityTest.open();
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline. It is set after the shell opens and
        // before the tab switch, so only the tab's loading sees it.
        shadowOf(net).setActiveNetworkInfo(null);
        MainActivityTest.tab(main, "栏目");
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        View column = MainActivityTest.page(main, ClassifyFragment.class);
        Jobs.await(() -> Jobs.text(column).contains("办事指南"));
        // The sections still appear offline, but no weather condition text is shown.
        assertFalse(Jobs.text(column).contains("晴"));
    }

    @Test
    public void aSecondColumnTabKeepsItsOwnServer() {
        Intent shell = WelcomeActivityTest.shellIntent();
        @SuppressWarnings("unchecked")
        ArrayList<MainInfo> tabs = (ArrayList<MainInfo>) shell.getSerializableExtra("array");
        // Tab 3 of the splash's tab list is turned into a column tab whose V2 is HOST +
        // "/cms/home".
        tabs.get(3).setlOADTYPE("lanmu");
        tabs.get(3).setV2(AppConfig.HOST + "/cms/home");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shell.putExtra("array", tabs)).setup().get();
        MainActivityTest.tab(main, "栏目");
        View column = MainActivityTest.page(main, ClassifyFragment.class);
        Jobs.await(() -> Jobs.text(column).contains("办事指南"));
    }
}
