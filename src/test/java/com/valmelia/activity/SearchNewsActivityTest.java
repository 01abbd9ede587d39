/*
 * Tests the news search screen. One button, R.id.mBtnCancel, serves both to search and to cancel:
 * search() types a word and clicks it. The test then checks the results against the server's news
 * and the word kept in "shared_search_content". A blank entry is not kept, and the same click then
 * closes the screen. A search with no results shows the empty page, and clicking that page while
 * offline shows the "network not connected" toast.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** News search with its history, results that open, and the no-results page with its retry. */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsActivityTest {
    /**
     * Robolectric's application context, used here to read the search history and to reach the
     * connectivity service.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Prepares the server's news answers before each test.
        Jobs.backend();
    }

    /**
     * Sets the text before the click, because the button's action depends on what the field holds
     * at the time.
     */
    private static void search(SearchNewsActivity a, String text) {
        ((EditText) a.findViewById(R.id.mEditContent)).setText(text);
        a.findViewById(R.id.mBtnCancel).performClick();
    }

    @Test
    public void searchesKeepsHistoryAndOpensNews() {
        SearchNewsActivity a = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        Button action = a.findViewById(R.id.mBtnCancel);
        // With the field empty, the button reads "取消" (cancel).
        assertEquals("取消", action.getText().toString());
        search(a, "开");
        ListView news = a.findViewById(R.id.mListView_news);
        // Waits for more than three rows, so the assertions below see a full result list rather
        // than a partial one.
        Jobs.await(() -> news.getAdapter() != null && news.getAdapter().getCount() > 3);
        String shown = Jobs.text(news);
        // A title that contains "开" is listed and one without it is not.
        assertTrue(shown, shown.contains("城市新闻发布会") && shown.contains("篮球联赛开赛") && !shown.contains("周末活动预告"));
        SharedPreferences history = ctx.getSharedPreferences("shared_search_content", 0);
        // The history keeps its count under "shared_search_size" and each word under
        // "content_<index>".
        assertEquals(1, history.getInt("shared_search_size", 0));
        assertEquals("开", history.getString("content_0", ""));

        shadowOf(news).performItemClick(1);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        // The opened news url ends with the app mark "onapp=yes".
        assertTrue(open.getStringExtra("url").endsWith("onapp=yes"));

        // a blank search is not kept, and the button then closes the screen
        ((EditText) a.findViewById(R.id.mEditContent)).setText("  ");
        assertEquals("取消", action.getText().toString());
        action.performClick();
        // The history still holds one word after the blank click.
        assertEquals(1, history.getInt("shared_search_size", 0));
        assertTrue(a.isFinishing());

        SearchNewsActivity again = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        // A reopened screen lists the kept word in its history view.
        assertTrue(Jobs.text(again.findViewById(R.id.mListView_search)).contains("开"));
    }

    @Test
    public void noResultsShowsTheEmptyPage() {
        SearchNewsActivity a = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        search(a, "开");
        // The first search fills the result list, so the next search must replace those results.
        Jobs.await(() -> ((ListView) a.findViewById(R.id.mListView_news)).getAdapter() != null);
        // a new search without results replaces the earlier results
        search(a, "火星");
        // The empty page is shown once the search without matches has come back.
        Jobs.await(() -> a.findViewById(R.id.nonewstext).getVisibility() == View.VISIBLE);

        ConnectivityManager net = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        // Offline, a click on the empty page shows a toast instead of searching again.
        a.findViewById(R.id.nonewstext).performClick();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
    }
}
