/*
 * Tests the favourites list. Two favourites are saved directly through CollectDao, then the list
 * screen is opened. A tap on a row opens the page in WebActivity with "&onapp=yes" appended to its
 * url. A leftward drag on a row brings up a delete popup, and clicking it removes the favourite
 * from both the list and the store.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import unnamed.AppConfig;
import unnamed.CollectDao;
import unnamed.FavoriteItem;

/** The favourites that the share dialog stored are listed, open their page, and are deleted by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class Save_ActivityTest {
    /**
     * CollectDao writes and reads through this context; the screen then sees the same data.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void listsOpensAndDeletes() {
        // The url already has a query, so the app mark is appended with "&".
        String url = AppConfig.HOST + "/page/news?id=3";
        new CollectDao(ctx).saveAll(Arrays.asList(
                new FavoriteItem("本地新闻", "今天的新闻", url, "", ""),
                new FavoriteItem("天气预报", "明天晴", AppConfig.HOST + "/page/news?id=4", "", "")));
        Save_Activity a = Robolectric.buildActivity(Save_Activity.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        String shown = Jobs.text(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("本地新闻") && shown.contains("天气预报"));

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url + "&onapp=yes", open.getStringExtra("url"));

        // swipe the first row to the left, then tap its delete button
        View row = list.getChildAt(0);
        // Aims at the vertical middle of the first row, so both touch events fall inside it.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down near the right edge (width − 10) and a move to x = 10, 50 ms later. This leftward
        // drag of width − 20 pixels opens the row's delete popup.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
        // The popup's content view is the delete button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertEquals(1, list.getAdapter().getCount());
        // After the first row is deleted, the second favourite is the only one left in the store.
        assertEquals("天气预报", new CollectDao(ctx).getAll().get(0).title);
    }
}
