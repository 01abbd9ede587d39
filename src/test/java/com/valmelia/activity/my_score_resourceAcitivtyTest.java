/*
 * Checks the points-history screen against both data sources. setUp logs a user in and runs the
 * config service until authEnabled has a value. One test opens the screen with that fetched
 * config, and the other first overrides authEnabled to "1". Both wait for a "每日登录" row and expect
 * a 5 in the list.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.valmelia.Jobs;
import com.valmelia.service.UserUpDateService;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserPrefs;

/** The points history, from the app server's bill list or, when configured, from the points server. */
@RunWith(RobolectricTestRunner.class)
public class my_score_resourceAcitivtyTest {

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        Jobs.login(app);
        // the server configuration as the splash has the app fetch it
        Robolectric.buildService(UserUpDateService.class).create().startCommand(0, 1);
        // The wait ends once authEnabled is non-empty, so every test starts from the server's
        // config.
        Jobs.await(() -> !UserPrefs.getAuthEnabled(app).isEmpty());
    }

    /** The rows as the list shows them. */
    private static String rows(my_score_resourceAcitivty a) {
        // A list that is never attached to a laid-out window creates no rows. Measuring and laying
        // it out at 720x1280 by hand gives Jobs.text child views to read.
        ListView list = a.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return Jobs.text(list);
    }

    private static void showsLoginPoints() {
        my_score_resourceAcitivty a = Robolectric.buildActivity(my_score_resourceAcitivty.class).setup().get();
        Jobs.await(() -> rows(a).contains("每日登录"));
        // Only checks that a "5" appears somewhere in the list text, for example the points of the
        // login row.
        assertTrue(rows(a), rows(a).contains("5"));
    }

    @Test
    public void fromBillList() {
        showsLoginPoints();
    }

    @Test
    public void fromPointsServer() {
        // The override is written after setUp has stored the server's value, so this "1" is what
        // the screen reads when it opens.
        UserPrefs.setConfig(RuntimeEnvironment.getApplication(), "authEnabled", "1");
        showsLoginPoints();
    }
}
