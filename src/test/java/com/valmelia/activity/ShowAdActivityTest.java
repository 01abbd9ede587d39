/*
 * Tests ShowAdActivity through open, which puts the given markup into the advUrl extra and runs
 * the activity through setup. The markup ends up as data loaded into the web view inside
 * lin_webad; the close button or a pause finishes the page, and an empty advUrl finishes it during
 * setup.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.valmelia.xinfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The ad page shows the splash ad's markup; close or leaving ends it; without an ad it closes at once. */
@RunWith(RobolectricTestRunner.class)
public class ShowAdActivityTest {

    private static ActivityController<ShowAdActivity> open(String advUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAdActivity.class).putExtra("advUrl", advUrl);
        return Robolectric.buildActivity(ShowAdActivity.class, intent).setup();
    }

    @Test
    public void showsTheAdMarkupUntilClosedOrLeft() {
        // This markup is only loaded as data and compared with what the web view received; the
        // test itself fetches nothing.
        String ad = "<iframe src=\"http://127.0.0.1:18080/page/ad\"></iframe>";
        ShowAdActivity page = open(ad).get();
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.lin_webad)).getChildAt(0);
        assertEquals(ad, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertFalse(page.isFinishing());
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());

        // A pause straight after setup is enough to finish the page, so leaving it ends the ad the
        // same way close does.
        assertTrue(open(ad).pause().get().isFinishing());
    }

    @Test
    public void withoutAnAdItCloses() {
        assertTrue(open("").get().isFinishing());
    }
}
