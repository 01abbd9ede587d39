/*
 * Checks the news fragment inside MainActivity and on its own. The first test waits for the
 * channel tabs and a list item, then taps the item and a banner page and expects WebActivity with
 * the page address plus "?onapp=yes". The second adds the fragment to a bare FragmentActivity with
 * empty addresses and expects the toast about the missing channel address.
 */
package com.valmelia.newslist.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valmelia.Jobs;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.MainActivityTest;
import com.valmelia.activity.WebActivity;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;

/** The news tab builds its channel tabs, list and banner from the module's addresses; items and banner open their pages. */
@RunWith(RobolectricTestRunner.class)
public class NewListMainFragmentTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @Test
    public void channelsAndBanner() {
        MainActivity main = MainActivityTest.open();
        // The news page exists only after switching to the tab with this label.
        MainActivityTest.tab(main, "新闻");
        View news = MainActivityTest.page(main, NewListMainFragment.class);
        // The test waits for a channel label and a list item together, because it needs both
        // before reading the text.
        Jobs.await(() -> Jobs.text(news).contains("体育") && Jobs.text(news).contains("周末活动预告"));
        String text = Jobs.text(news);
        // Channel labels must appear in this order, one per line.
        assertTrue(text, text.contains("推荐\n体育\n专题") && text.contains("周末活动预告"));
        // This clears earlier started intents, so the next read returns the one from the tap.
        MainActivityTest.lastStarted(main);
        MainActivityTest.tap(news, "周末活动预告");
        Intent page = MainActivityTest.lastStarted(main);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.HOST + "/page/news2?onapp=yes", page.getStringExtra("url"));

        ViewPager banner = news.findViewById(R.id.myvp);
        // Banner pages appear only once banner data has arrived, and the first page may be either
        // news page, so the pattern below accepts news1 or news2.
        Jobs.await(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        page = MainActivityTest.lastStarted(main);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").matches(".*/page/news[12]\\?onapp=yes"));
    }

    @Test
    public void withoutAChannelAddressItSaysSo() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The empty arguments include the channel address that the test name refers to.
        NewListMainFragment news = NewListMainFragment.newInstance("新闻", AppConfig.HOST + "/Interface/news/banner", "",
                AppConfig.HOST, "", "", "");
        // commitNow attaches the fragment at once, so its loading starts before the toast wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        Jobs.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取栏目地址为空", ShadowToast.getTextOfLatestToast());
    }
}
