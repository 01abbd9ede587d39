/*
 * Exercises the e-bike screen for one account given by the appid and userPhone extras. The test
 * waits for two bike rows and checks the first row's name and number. On the first bike it sends
 * disarm, then arm, waiting for each command's toast and for the row's state text to change. It
 * then checks that cancelling an alarm fails on the bike without one, works once on the second
 * bike, and fails when repeated.
 */
package com.valmelia.bycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import java.time.Duration;

/** The user's e-bikes are listed, and a row's command buttons disarm and arm a bike; the list then shows its state. */
@RunWith(RobolectricTestRunner.class)
public class BycleMainActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    /** The shown row's text (the list lays its rows out on the next frame). */
    private static String row(ListView list, int position) {
        // Rows are laid out on a later frame, so idling the main looper for 20 ms runs that pass
        // before the row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View row = list.getChildAt(position);
        // An absent row gives "" rather than null, so an await on a non-empty row keeps waiting
        // instead of failing.
        return row == null ? "" : Jobs.text(row);
    }

    @Test
    public void listsBikesAndSendsCommands() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BycleMainActivity.class)
                .putExtra("appid", "20001").putExtra("userPhone", "13900000001");
        BycleMainActivity a = Robolectric.buildActivity(BycleMainActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.mListView);
        // Row 1 exists only once both bikes are listed, so this waits for the whole list rather
        // than the first row.
        Jobs.await(() -> !row(list, 1).isEmpty());
        assertTrue(row(list, 0), row(list, 0).contains("小蓝  B10001"));

        // Jobs.find looks up the button inside row 0 by its label, so each command targets the
        // first bike.
        Jobs.find(list.getChildAt(0), "撤防").performClick();
        Jobs.await(() -> "取消设防：指令已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The toast only confirms that the command was sent; the row must then show the new state
        // "未设防".
        Jobs.await(() -> row(list, 0).contains("未设防"));
        Jobs.find(list.getChildAt(0), "设防").performClick();
        Jobs.await(() -> "准备设防：指令已发送".equals(ShadowToast.getTextOfLatestToast()));
        Jobs.await(() -> row(list, 0).contains("已设防"));

        // The first bike has no active alarm, so cancelling fails with the "车辆没有报警" toast.
        Jobs.find(list.getChildAt(0), "取消报警").performClick();
        Jobs.await(() -> "取消报警失败：车辆没有报警".equals(ShadowToast.getTextOfLatestToast()));
        // the alarmed bike's alarm is cancelled, once
        Jobs.find(list.getChildAt(1), "取消报警").performClick();
        Jobs.await(() -> "取消报警：指令已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Repeating the cancel on the same bike fails, because its alarm was already cleared by
        // the previous click.
        Jobs.find(list.getChildAt(1), "取消报警").performClick();
        Jobs.await(() -> "取消报警失败：车辆没有报警".equals(ShadowToast.getTextOfLatestToast()));
        // The commands neither add nor drop rows; the list still holds both bikes.
        assertEquals(2, list.getAdapter().getCount());
    }
}
