/*
 * Tests Sign_Activity for a logged-in user, after UserUpDateService has stored the server
 * configuration. tap clicks one grid cell, waits for a dialog with the expected message and
 * dismisses it. In this backend's calendar cell 2 is today: an earlier cell and a later cell each
 * get their own message, today signs once and adds a day, and a second tap on today is refused.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.valmelia.Jobs;
import com.valmelia.service.UserUpDateService;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.UserPrefs;

/** The sign-in calendar of the logged-in user; only today's cell signs, once a day. */
@RunWith(RobolectricTestRunner.class)
public class Sign_ActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    private static void tap(Sign_Activity a, int cell, String message) {
        GridView grid = a.findViewById(R.id.grid);
        // With no view passed, the grid's listener works from position and id alone.
        grid.performItemClick(null, cell, cell);
        Jobs.await(() -> Jobs.dialogText().contains(message));
        // Dismissing here closes this message's dialog before the next tap.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void signsTodayOnce() {
        Jobs.login(RuntimeEnvironment.getApplication());
        // the server configuration as the splash has the app fetch it (points server off)
        Robolectric.buildService(UserUpDateService.class).create().startCommand(0, 1);
        Jobs.await(() -> "0".equals(UserPrefs.getAuthEnabled(RuntimeEnvironment.getApplication())));
        Sign_Activity a = Robolectric.buildActivity(Sign_Activity.class).setup().get();
        TextView state = a.findViewById(R.id.txt_sign_ok);
        TextView days = a.findViewById(R.id.txt_sign_days);
        // signDays is filled once the server answers, so the labels are read only after it becomes
        // positive.
        Jobs.await(() -> a.signDays > 0);
        assertEquals("今日还没签到", state.getText().toString());
        assertEquals("已经签到2天", days.getText().toString());
        assertEquals("+5 积分", ((TextView) a.findViewById(R.id.txt_score)).getText().toString());

        tap(a, 0, "向前看,别回头!");
        tap(a, 3, "别急,一天一签到!");
        tap(a, 2, "签到成功");
        assertEquals("今日签到成功", state.getText().toString());
        // A successful sign moves the count from 2 to 3 days and leaves a positive score in the
        // "user" preferences.
        assertEquals("已经签到3天", days.getText().toString());
        assertTrue(Integer.parseInt(a.getSharedPreferences("user", 0).getString("score", "0")) > 0);
        tap(a, 2, "今日已经签到!");
    }
}
