/*
 * Tests ShortVideoMainActivity, reached either through the callapp:dsp link that JumpInterfaceUtil
 * handles or built directly. The first test waits until both grids have adapters, checks their
 * counts and labels, taps a local video and checks the extras of the feed intent, tries shooting
 * while logged out, and then scrolls with no network. The second logs in, follows the shoot button
 * to VideoMainActivity and shows that a "0" shoot setting hides that button. grids is public so
 * the feed test can reuse it to find the local grid.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.valmelia.Jobs;
import com.valmelia.add.common.activity.VideoMainActivity;
import com.valmelia.bean.shortvideoInfo;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserPrefs;

/** Short-video lists: local and recommended grids, a tap opens the feed, "拍摄" needs a login. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoMainActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @Test
    public void localAndRecommendedListsOpenTheFeed() {
        // WebActivity is only created, not set up; it serves as the context JumpInterfaceUtil
        // starts from, and its next started intent opens the list screen.
        Activity page = Robolectric.buildActivity(WebActivity.class).get();
        JumpInterfaceUtil.setData(page, "callapp:dsp", null, null);
        ShortVideoMainActivity main = Robolectric.buildActivity(ShortVideoMainActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        List<GridView> grids = new ArrayList<>();
        // The grids fill in after their data arrives, so the tree is searched again on each poll,
        // and clearing first keeps repeated searches from adding duplicates.
        Jobs.await(() -> {
            grids.clear();
            grids(main.getWindow().getDecorView(), grids);
            return grids.size() == 2 && grids.get(0).getAdapter() != null && grids.get(1).getAdapter() != null;
        });
        GridView local = grids.get(0);
        // Grids come in page order, so index 0 is the local list and index 1 the recommended one;
        // the counts are what the backend serves.
        assertEquals(2, local.getAdapter().getCount());       // this area's videos
        assertEquals(3, grids.get(1).getAdapter().getCount()); // all recommended
        String text = Jobs.text(main.getWindow().getDecorView());
        // Passing text as the message shows the whole page text if the check fails.
        assertTrue(text, text.startsWith("短视频\n拍摄\n同城\n推荐\n") && text.contains("街头美食\n"));

        // Tapping local position 1 starts the feed with position 1, type 1, page 2 and the whole
        // list as videoData, so index 1 is that tapped video.
        local.performItemClick(local.getChildAt(1), 1, 1);
        Intent feed = shadowOf(main).getNextStartedActivity();
        assertEquals(ShortVideoPlayOneActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(1, feed.getIntExtra("position", -1));
        assertEquals(1, feed.getIntExtra("type", -1));
        assertEquals(2, feed.getIntExtra("page", -1));
        assertEquals("公园晨练", ((ArrayList<shortvideoInfo>) feed.getSerializableExtra("videoData")).get(1).getName());

        main.findViewById(R.id.secondtitle).performClick();
        assertTrue(Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未登录，请先登录"));
        // Logged out, the shoot button only shows the login prompt and starts no screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // With no active network, the list fragment (it is also the grid's scroll listener) shows
        // the not-connected toast when scrolling comes to rest.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((AbsListView.OnScrollListener) main.getSupportFragmentManager().getFragments().get(0))
                .onScrollStateChanged(local, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shootingOpensWhenLoggedIn() {
        // The activity is only created and serves as the context for the login.
        Jobs.login(Robolectric.buildActivity(Activity.class).get());
        ShortVideoMainActivity main = Robolectric.buildActivity(ShortVideoMainActivity.class).setup().get();
        main.findViewById(R.id.secondtitle).performClick();
        Intent shoot = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), shoot.getComponent().getClassName());
        VideoMainActivity camera = Robolectric.buildActivity(VideoMainActivity.class, shoot).setup().get();
        assertTrue(Jobs.text(camera.getWindow().getDecorView()).contains("拍摄\n开始拍摄"));

        // The setting is written through the camera's context; a fresh list screen reads it during
        // setup and hides the shoot button.
        UserPrefs.setShortVideoShoot(camera, "0");   // the configuration turns shooting off
        ShortVideoMainActivity off = Robolectric.buildActivity(ShortVideoMainActivity.class).setup().get();
        assertEquals(View.GONE, off.findViewById(R.id.secondtitle).getVisibility());
    }

    /** The grids of the view tree, in page order. */
    public static void grids(View view, List<GridView> found) {
        // The search is depth-first in child order, which gives page order; a GridView's own
        // children are not searched.
        if (view instanceof GridView) {
            found.add((GridView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                grids(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
