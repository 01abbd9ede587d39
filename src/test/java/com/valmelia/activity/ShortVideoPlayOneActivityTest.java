/*
 * Tests the short-video feed ShortVideoPlayOneActivity, opened with the intent the list screen's
 * local grid starts. setUp registers three video sources with ShadowMediaPlayer so the player can
 * play them. The logged-in test plays the first video, then toggles like and follow, shares, opens
 * comments, refreshes, scrolls to the next video and presses back. It checks each step in the
 * views and also against the server's list, read through video. The logged-out test shows that
 * like, follow and share each bring up the login prompt and start nothing.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.Jobs;
import com.valmelia.fragment.ShortVideoCommentFragment;
import com.valmelia.xinfu.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import unnamed.AppConfig;
import unnamed.UserPrefs;

/** Short-video feed: plays the tapped video, records plays, like, follow, comment and share (logged in and out). */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayOneActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
        for (String id : new String[] {"s1", "s2", "s3"}) {
            // ShadowMediaPlayer plays only sources it has been told about; each URL matches the
            // path the player gets (checked for s1 below), with a 15000 ms duration and no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.HOST + "/page/video?videoUrl=" + id + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(15000, 0));
        }
    }

    @Test
    public void loggedInFeedPlaysLikesFollowsAndShares() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        Jobs.login(app);
        String user = UserPrefs.getUserId(app);
        ActivityController<ShortVideoPlayOneActivity> screen =
                Robolectric.buildActivity(ShortVideoPlayOneActivity.class, openFromList(0)).setup();
        ShortVideoPlayOneActivity feed = screen.get();
        // Both UserPrefs flags must read true before any tap, so the taps below run with the
        // short-video user linked.
        Jobs.await(() -> UserPrefs.isNeedBindPhone(feed) && UserPrefs.isShortVideoUserLinked(feed));
        View item = item(feed, 0);
        PLVideoTextureView video = item.findViewById(R.id.play);
        Jobs.await(video::isPlaying);
        assertTrue(video.getVideoPath().endsWith("videoUrl=s1.mp4"));

        // The server's state is read first, so the checks hold from either starting state: a like
        // on 10 unliked shows 11, on 10 liked shows 9.
        JSONObject before = video(user, "s1");   // the server may keep state from an earlier run
        boolean liked = before.optBoolean("like");
        item.findViewById(R.id.layout_like).performClick();
        assertEquals(String.valueOf(before.optInt("likeNumber") + (liked ? -1 : 1)),
                ((TextView) item.findViewById(R.id.likeNumber)).getText().toString());
        TextView follow = item.findViewById(R.id.name_guanzhu);
        // The expected label is the opposite of the server's concern flag, since a tap flips the
        // follow.
        String followed = before.optBoolean("concern") ? "关注" : "已关注";
        follow.performClick();
        Jobs.await(() -> followed.contentEquals(follow.getText()));
        // Polling the server until both like and concern have flipped confirms that the taps
        // reached the server, not only the views.
        Jobs.await(() -> {
            JSONObject s1 = video(user, "s1");
            return s1.optBoolean("like") != liked && s1.optBoolean("concern") != before.optBoolean("concern");
        });

        item.findViewById(R.id.layout_share).performClick();
        Intent share = shadowOf(feed).getNextStartedActivity();
        assertEquals(Sharedialog_Activity.class.getName(), share.getComponent().getClassName());
        // is_video 2 is the same mode the dialog test sets up by hand for a video.
        assertEquals(2, share.getIntExtra("is_video", 0));
        int shares = video(user, "s1").optInt("shareNumber");
        // The dialog is not run; its answer is handed to the feed directly, code 2001 with
        // shareType Wechat, and the feed then raises the server's shareNumber by one.
        shadowOf(feed).receiveResult(share, 2001, new Intent().putExtra("shareType", "Wechat"));
        Jobs.await(() -> video(user, "s1").optInt("shareNumber") == shares + 1);

        item.findViewById(R.id.layout_comment).performClick();
        // The comment fragment is added by a transaction on the main looper, so the looper is
        // idled before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feed.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ShortVideoCommentFragment);

        RecyclerView list = feed.findViewById(R.id.shortvideo_RecyclerView);
        // The old adapter is kept so the wait can tell that the 400-pixel pull replaced it with a
        // fresh page 1 of two items.
        RecyclerView.Adapter<?> first = list.getAdapter();
        Dianbo_ActivitysTest.pull(list, 400);   // pull down: page 1 again
        Jobs.await(() -> list.getAdapter() != first && list.getAdapter().getItemCount() == 2);

        int seen = video(user, "s1").optInt("seeNumber");
        // Scrolling one list height brings item 1 into view, and two idle seconds let the scroll
        // settle; leaving s1 then counts one view on the server and records s1 first in the browse
        // records.
        list.smoothScrollBy(0, list.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PLVideoTextureView next = item(feed, 1).findViewById(R.id.play);
        Jobs.await(next::isPlaying);
        Jobs.await(() -> video(user, "s1").optInt("seeNumber") == seen + 1);
        assertEquals("s1", new JSONArray(UserPrefs.getBrowseRecords(feed)).getJSONObject(0).getString("videoId"));

        // back hands the list its position again
        feed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back puts the position in view and the next page into the result intent, so the list can
        // resume at item 1 and load page 2.
        assertEquals(1, shadowOf(feed).getResultIntent().getIntExtra("firstItem", -1));
        assertEquals(2, shadowOf(feed).getResultIntent().getIntExtra("page", -1));   // and the next page to load
    }

    @Test
    public void loggedOutTapsAskForLogin() {
        ShortVideoPlayOneActivity feed = Robolectric.buildActivity(ShortVideoPlayOneActivity.class, openFromList(1))
                .setup().get();
        Jobs.await(() -> UserPrefs.isNeedBindPhone(feed));
        assertFalse(UserPrefs.isShortVideoUserLinked(feed));
        View item = item(feed, 1);
        // Dialogs are reset before each tap so getLatestDialog can only return the prompt that
        // this tap opened.
        for (int id : new int[] {R.id.layout_like, R.id.name_guanzhu, R.id.layout_share}) {
            ShadowDialog.reset();
            item.findViewById(id).performClick();
            assertTrue(Jobs.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未登录，请先登录"));
        }
        // None of the three taps started a screen.
        assertEquals(null, shadowOf(feed).getNextStartedActivity());
    }

    /** Opens the short-video list (local tab) and taps the video at position, as a user does. */
    private static Intent openFromList(int position) {
        // A new list screen is built on each call, and only the first, local grid has to get its
        // adapter.
        ShortVideoMainActivity main = Robolectric.buildActivity(ShortVideoMainActivity.class).setup().get();
        List<GridView> grids = new ArrayList<>();
        Jobs.await(() -> {
            grids.clear();
            ShortVideoMainActivityTest.grids(main.getWindow().getDecorView(), grids);
            return !grids.isEmpty() && grids.get(0).getAdapter() != null;
        });
        grids.get(0).performItemClick(grids.get(0).getChildAt(position), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The feed's item view at position, once laid out. */
    private static View item(ShortVideoPlayOneActivity feed, int position) {
        RecyclerView list = feed.findViewById(R.id.shortvideo_RecyclerView);
        View[] found = new View[1];
        // Items are tagged with their adapter position; the assignment inside the condition keeps
        // the view once the list has laid it out.
        Jobs.await(() -> (found[0] = list.findViewWithTag(position)) != null);
        return found[0];
    }

    /** The video as the server now reports it to the user. */
    private static JSONObject video(String user, String id) {
        // Reads page 1, up to 20 videos, of the user's recommended list; the \A delimiter makes
        // the Scanner return the whole body as one token.
        try (InputStream in = new URL(AppConfig.HOST + AppConfig.RECOMMEND_VIDEO_LIST + "userId=" + user
                + "&size=20&page=1").openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray all = new JSONObject(s.next()).getJSONObject("data").getJSONArray("content");
            for (int i = 0; i < all.length(); i++) {
                if (id.equals(all.getJSONObject(i).getString("videoId"))) {
                    return all.getJSONObject(i);
                }
            }
            // An unknown id fails with the id as the message; AssertionError is an Error, so the
            // catch below does not wrap it.
            throw new AssertionError(id);
        } catch (Exception e) {
            // Network and JSON errors become AssertionError, so video can be called inside lambdas
            // without checked exceptions.
            throw new AssertionError(e);
        }
    }
}
