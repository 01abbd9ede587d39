/*
 * Checks the discover tab. It waits until its CMS page shows "电动车", checks the hot-title ticker's
 * text, then taps an icon and expects a WebActivity with the shop page url. RealSleep makes
 * SystemClock.sleep block for real so the ticker keeps a real pace. stopTickers interrupts and
 * joins the ticker threads after each test.
 */
package com.valmelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.valmelia.Jobs;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.MainActivityTest;
import com.valmelia.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import unnamed.AppConfig;

/** The discover tab renders its CMS page (hot titles, icons); an icon opens its link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindFragmentTest.RealSleep.class)
public class FindFragmentTest {

    /** The hot-title ticker waits with SystemClock.sleep, which Robolectric's clock returns from at once: wait really. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Thread.sleep blocks for the full delay. Catching InterruptedException clears the
         * interrupt flag, so the catch sets it again and the interrupt sent by stopTickers is not
         * lost.
         */
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Before
    public void setUp() {
        Jobs.backend();
    }

    /** The tickers never end by themselves: stop them before the next test, whose clock would make them spin. */
    @After
    public void stopTickers() throws InterruptedException {
        // Ticker threads are found by class name: any thread class named with FindFragment's name
        // as prefix, such as its nested classes. Each is interrupted and joined for at most one
        // second.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(FindFragment.class.getName())) {
                t.interrupt();
                t.join(1000);
            }
        }
    }

    @Test
    public void sectionsAndLinks() {
        MainActivity main = MainActivityTest.open();
        MainActivityTest.tab(main, "发现");
        View find = MainActivityTest.page(main, FindFragment.class);
        // "电动车" marks the loaded page; the hot title is checked only after it appears.
        Jobs.await(() -> Jobs.text(find).contains("电动车"));
        String text = Jobs.text(find);
        assertTrue(text, text.contains("今日热点：地铁新线开通"));

        // Reads and drops the last started intent, so the one after the tap belongs to that tap.
        MainActivityTest.lastStarted(main);
        MainActivityTest.tap(find, "附近商家");
        Intent page = MainActivityTest.lastStarted(main);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The shop link carries showStyle=1, unlike the column tab's guide link with showStyle=2.
        assertEquals(AppConfig.HOST + "/page/shops?showStyle=1&onapp=yes", page.getStringExtra("url"));
    }
}
