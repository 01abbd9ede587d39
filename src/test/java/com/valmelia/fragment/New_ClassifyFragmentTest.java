/*
 * Builds a main shell with one module of load type "duanshipin", under a shortVideoShowType config
 * of "3". It finds the New_ClassifyFragment among the shell's fragments and waits for its first
 * grid to get an adapter. It then expects the tab labels to begin with "推荐" then "同城", and the
 * grid to hold three items.
 */
package com.valmelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.valmelia.Jobs;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.ShortVideoMainActivityTest;
import com.valmelia.bean.MainInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserPrefs;

/** The short-video tab of the main shell (module load type "duanshipin"), in the tab order the server sets. */
@RunWith(RobolectricTestRunner.class)
public class New_ClassifyFragmentTest {

    @Test
    public void shortVideoTabRecommendedFirst() {
        Jobs.backend();
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // The config is written before the shell is built, so it is in place when the fragment is
        // created.
        UserPrefs.setConfig(app, "shortVideoShowType", "3");
        // A single module becomes the only tab. Every field is set, with "" or "0" where no value
        // matters, so none is left null.
        MainInfo tab = new MainInfo();
        tab.setcMDTPYE("短视频");
        tab.setMdtpyename("短视频");
        tab.setlOADTYPE("duanshipin");
        tab.setV1("0");
        tab.setV2("");
        tab.setMdico("");
        tab.setlOADORDERNUM("0");
        ArrayList<MainInfo> modules = new ArrayList<>();
        modules.add(tab);
        Bundle extras = new Bundle();
        extras.putSerializable("array", modules);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtras(extras)).setup().get();
        // The fragment is picked by type from the shell's fragments; get() throws if the shell
        // created none.
        New_ClassifyFragment shortVideos = (New_ClassifyFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof New_ClassifyFragment).findFirst().get();
        List<GridView> grids = new ArrayList<>();
        // Grids are re-collected on each check, so views found before the adapter was set are
        // discarded.
        Jobs.await(() -> {
            grids.clear();
            ShortVideoMainActivityTest.grids(shortVideos.getView(), grids);
            return !grids.isEmpty() && grids.get(0).getAdapter() != null;
        });
        String text = Jobs.text(shortVideos.getView());
        // The labels must start the page's text, in the order recommended, then same city.
        assertTrue(text, text.startsWith("推荐\n同城\n"));
        assertEquals(3, grids.get(0).getAdapter().getCount());
    }
}
