/*
 * Drives the video-on-demand screens under Robolectric against the test backend. setUp runs the
 * update service so the server configuration, including channel mode "0", is stored before a
 * screen opens. The tests cover the tabs and the movie grid, paging past the last page, a tap that
 * plays or refuses an empty URL, a failed load and its retry, the separate party channels, and a
 * list opened from a link. grid polls the view tree until one GridView shows every given title.
 * pull sends a raw drag to the grid's parent.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valmelia.Jobs;
import com.valmelia.bean.MovieInfo;
import com.valmelia.service.UserUpDateService;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig;
import unnamed.UserPrefs;

/** Video on demand: channel tabs, a channel's movie grid, paging, a tap that plays, the party server. */
@RunWith(RobolectricTestRunner.class)
public class Dianbo_ActivitysTest {

    @Before
    public void setUp() {
        // The backend is started before the service asks it for the configuration.
        Jobs.backend();
        // the server configuration as the splash has the app fetch it (channel mode "0": a "全部" tab first)
        Robolectric.buildService(UserUpDateService.class).create().startCommand(0, 1);
        // The wait ends only when the configuration is in UserPrefs, so the screens that follow
        // read the fetched channel mode.
        Jobs.await(() -> "0".equals(UserPrefs.getChannelMode(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void channelsMoviesPagingAndPlay() {
        Activity page = Robolectric.buildActivity(WebActivity.class).get();
        // Handling the callapp:dianbo link makes the web page start the VOD screen; that started
        // intent is then used to build the screen as the link would open it.
        JumpInterfaceUtil.setData(page, "callapp:dianbo", null, null);
        Dianbo_Activitys vod = Robolectric.buildActivity(Dianbo_Activitys.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // This is the first grid that lists both titles, which is the 全部 page of the first
        // channel.
        GridView all = grid(vod, "城市故事 第1集", "长安往事");   // the "全部" page of 电视剧
        String text = Jobs.text(vod.getWindow().getDecorView());
        // The tab order puts the channels first and then 全部 before the categories, as channel mode
        // "0" requires.
        assertTrue(text, text.contains("电视剧\n纪录片\n全部\n都市\n古装"));
        assertEquals(2, all.getAdapter().getCount());

        // An upward drag of 400 px asks for the next page; with nothing more the screen toasts
        // that the end is reached and the count stays 2.
        pull(all, -400);
        Jobs.await(() -> "已经到底了...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, all.getAdapter().getCount());

        all.performItemClick(all, 0, 0);
        Intent play = shadowOf(vod).getNextStartedActivity();
        assertEquals(JZPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The play URL has the movie's video file appended as videoUrl, and the share URL uses the
        // VOD share path with a title parameter.
        assertTrue(play.getStringExtra("url").endsWith("videoUrl=m1.mp4"));
        assertEquals("城市故事 第1集", play.getStringExtra("title"));
        assertTrue(play.getStringExtra("shareUrl").contains(AppConfig.shareVodPath + "title="));

        MovieInfo movie = (MovieInfo) all.getAdapter().getItem(0);
        // Clearing the item's URL makes the next tap show a toast and start nothing.
        movie.setUrl("");
        all.performItemClick(all, 0, 0);
        assertEquals("该节目暂无播放地址", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(vod).getNextStartedActivity());
    }

    @Test
    public void failedLoadShowsRetryAndPartyServerHasItsOwnChannels() {
        Activity page = Robolectric.buildActivity(WebActivity.class).get();
        // Nothing listens on port 1, so the first load fails, the error image appears and the
        // get_fail toast is shown.
        UserPrefs.setConfig(page, "serverUrl", "http://127.0.0.1:1");
        Dianbo_Activitys vod = Robolectric.buildActivity(Dianbo_Activitys.class).setup().get();
        Jobs.await(() -> vod.findViewById(R.id.img_error).getVisibility() == View.VISIBLE);
        assertEquals(vod.getString(R.string.get_fail), ShadowToast.getTextOfLatestToast());

        UserPrefs.setConfig(page, "serverUrl", AppConfig.HOST);
        // With the host restored, tapping the error image loads again and the grid appears.
        vod.findViewById(R.id.img_error).performClick();
        grid(vod, "城市故事 第1集", "长安往事");

        // The isDJ extra switches the screen to the party channels, whose tab and list differ from
        // the ordinary ones.
        Dianbo_Activitys party = Robolectric.buildActivity(Dianbo_Activitys.class,
                new Intent(page, Dianbo_Activitys.class).putExtra("isDJ", true)).setup().get();
        grid(party, "党史学习第一课");
        assertTrue(Jobs.text(party.getWindow().getDecorView()).contains("党建课堂\n学习"));
    }

    @Test
    public void videoListFromALink() {
        Activity page = Robolectric.buildActivity(WebActivity.class).get();
        // The calldp link opens DianBoNewsActivity, and the channel it names becomes the screen's
        // title at 235.
        JumpInterfaceUtil.setData(page, "calldp:qb:v1:%E7%94%B5%E8%A7%86%E5%89%A7", null, null);
        DianBoNewsActivity list = Robolectric.buildActivity(DianBoNewsActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        GridView grid = grid(list, "长安往事");
        assertEquals("电视剧", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(grid, 1, 1);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(JZPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("url").endsWith("videoUrl=m2.mp4"));
        assertTrue(play.getStringExtra("shareUrl").startsWith(AppConfig.HOST + AppConfig.SHARE_VIDEO_PATH));

        // Position 2 lies past the two loaded items, so the tap ends in a data-error toast.
        grid.performItemClick(grid, 2, 2);
        assertEquals("数据异常，请重新加载数据", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the movie grid that shows all the titles. */
    private static GridView grid(Activity activity, String... titles) {
        // grids and found are only read and written inside the await lambda; the one-element array
        // lets the lambda store its result.
        List<GridView> grids = new ArrayList<>();
        GridView[] found = new GridView[1];
        Jobs.await(() -> {
            // The list is cleared on every poll because ShortVideoMainActivityTest.grids adds to
            // it, and stale views would pile up.
            grids.clear();
            ShortVideoMainActivityTest.grids(activity.getWindow().getDecorView(), grids);
            for (GridView grid : grids) {
                // A grid without an adapter counts as showing nothing, so Jobs.text is never
                // called on it.
                String shown = grid.getAdapter() == null ? "" : Jobs.text(grid);
                // Each title must be followed by a newline, so it has to end a line of text; the
                // first grid that matches is kept.
                if (found[0] == null && Arrays.stream(titles).allMatch(t -> shown.contains(t + "\n"))) {
                    found[0] = grid;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A finger drag of dy pixels on the refresh layout around the view (negative: pull up). */
    static void pull(View view, int dy) {
        // The parent is taken to be the refresh layout that handles the drag.
        View layout = (View) view.getParent();
        long t = SystemClock.uptimeMillis();
        // The drag starts at (100, 500) and ends at y = 500 + dy; with dy = -400 the finger ends
        // at y = 100, an upward pull.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
    }
}
