/*
 * Drives the live-stream screen from its link to the player. The config service runs until the
 * live list mode is stored as "0". A "callapp:zhibo" link followed from a web page yields the
 * intent that starts Zhibo_Activity. The test waits for the first grid to hold two items and
 * checks the tab and channel text. It then taps the second channel and checks the player intent's
 * url, title, share id and share url.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.valmelia.Jobs;
import com.valmelia.service.UserUpDateService;
import com.valmelia.util.JumpInterfaceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.UserPrefs;

/** Live streams: the channel groups as tabs ("全部" first), a tap plays the stream in the live player. */
@RunWith(RobolectricTestRunner.class)
public class Zhibo_ActivityTest {

    @Test
    public void channelsAndPlay() {
        Jobs.backend();
        Robolectric.buildService(UserUpDateService.class).create().startCommand(0, 1);
        // The link is followed only after the service has stored list mode "0", so the screen is
        // opened with that mode in place.
        Jobs.await(() -> "0".equals(UserPrefs.getLiveListMode(RuntimeEnvironment.getApplication())));
        Activity page = Robolectric.buildActivity(WebActivity.class).get();
        JumpInterfaceUtil.setData(page, "callapp:zhibo", null, null);
        // The live screen is built from the intent the jump started on the web page, so its extras
        // are exactly the ones the link produced.
        Zhibo_Activity live = Robolectric.buildActivity(Zhibo_Activity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        List<GridView> grids = new ArrayList<>();
        // The condition clears and re-collects the grids each time it is checked, so a check that
        // runs before the adapter exists leaves no stale views in the list.
        Jobs.await(() -> {
            grids.clear();
            ShortVideoMainActivityTest.grids(live.getWindow().getDecorView(), grids);
            return !grids.isEmpty() && grids.get(0).getAdapter() != null && grids.get(0).getAdapter().getCount() == 2;
        });
        GridView all = grids.get(0);
        String text = Jobs.text(live.getWindow().getDecorView());
        assertTrue(text, text.contains("全部\n频道1\n") && text.contains("新闻综合频道\n") && text.contains("生活频道\n"));

        // Position 1 is the second channel; the asserts below expect it to be "生活频道" with stream
        // id "l2".
        all.performItemClick(all.getChildAt(1), 1, 1);
        Intent play = shadowOf(live).getNextStartedActivity();
        assertEquals(PLMediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The url is the host, then "/page/live?videoUrl=", then the stream file "l2.m3u8".
        assertEquals(AppConfig.HOST + "/page/live?videoUrl=l2.m3u8", play.getStringExtra("url"));
        assertEquals("生活频道", play.getStringExtra("title"));
        assertEquals("l2", play.getStringExtra("shareId"));
        assertTrue(play.getStringExtra("shareUrl").startsWith(AppConfig.HOST + AppConfig.SHARE_VIDEO_PATH + "title="));
    }
}
