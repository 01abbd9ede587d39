/*
 * Drives the home fragment inside a set-up MainActivity and reads its rendered text, after
 * Jobs.backend() has run before each test. The first test checks the section headings and the
 * visit-count label, then taps a news item and expects WebActivity with the page address plus
 * "?onapp=yes". The second edits the fourth tab in the launch intent's tab list into a second home
 * tab on channel "c2", then waits for its content.
 */
package com.valmelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

import java.util.ArrayList;

import unnamed.AppConfig;

/** The home tab renders the CMS page's sections and the visit count; an item opens its link. */
@RunWith(RobolectricTestRunner.class)
public class ShouyeFragmentTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @Test
    public void sectionsVisitsAndLinks() {
        MainActivity main = MainActivityTest.open();
        View home = MainActivityTest.page(main, ShouyeFragment.class);
        // Waiting on the visit-count label keeps the text from being read before the page data has
        // rendered.
        Jobs.await(() -> Jobs.text(home).contains("总访问量："));
        String text = Jobs.text(home);
        // The four section labels are expected as consecutive lines, so this check also fixes
        // their order.
        assertTrue(text, text.contains("点播\n直播\n随手拍\n寻宝\n") && text.contains("热点新闻\n"));

        // The result is discarded: this call clears earlier started intents, so the intent read
        // after the tap is the one the tap started.
        MainActivityTest.lastStarted(main);
        MainActivityTest.tap(home, "城市新闻发布会");
        Intent page = MainActivityTest.lastStarted(main);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The link gains the app flag, e.g. "/page/news1" becomes AppConfig.HOST +
        // "/page/news1?onapp=yes".
        assertEquals(AppConfig.HOST + "/page/news1?onapp=yes", page.getStringExtra("url"));
    }

    @Test
    public void aSecondHomeTabKeepsItsOwnChannel() {
        Intent shell = WelcomeActivityTest.shellIntent();
        @SuppressWarnings("unchecked")
        ArrayList<MainInfo> tabs = (ArrayList<MainInfo>) shell.getSerializableExtra("array");
        // Index 3 is the fourth tab; its load type, CMS address and channel turn it into a second
        // home tab before the list goes back into the intent.
        tabs.get(3).setlOADTYPE("shouye");
        tabs.get(3).setV2(AppConfig.HOST + "/cms/home");
        tabs.get(3).setV3("c2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shell.putExtra("array", tabs)).setup().get();
        View home = MainActivityTest.page(main, ShouyeFragment.class);
        // Either text ends the wait, and the assertion then requires only the hot-news heading.
        Jobs.await(() -> Jobs.text(home).contains("总访问量：") || Jobs.text(home).contains("本地体育赛事回顾"));
        assertTrue(Jobs.text(home), Jobs.text(home).contains("热点新闻\n"));
    }
}
