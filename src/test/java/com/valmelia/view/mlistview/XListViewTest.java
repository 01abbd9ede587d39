package com.valmelia.view.mlistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {
    private XListView list;
    private int refreshes, loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c"}));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pullDownRefreshesOnceUntilStopped() {
        drag(10, 40); // too short
        assertEquals(0, refreshes);
        drag(10, 400);
        drag(10, 400); // still refreshing
        assertEquals(1, refreshes);
        list.stopRefresh();
        drag(10, 400);
        assertEquals(2, refreshes);
    }

    @Test
    public void pullUpOrFooterTapLoadsMoreOnlyWhenEnabled() {
        drag(400, 100);
        assertEquals(0, loads);
        list.setPullLoadEnable(true);
        drag(400, 100);
        assertEquals(1, loads);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick(); // still loading
        assertEquals(1, loads);
        list.stopLoadMore();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        assertEquals(2, loads);
    }
}
