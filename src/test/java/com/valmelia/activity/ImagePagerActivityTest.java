/*
 * Drives the image viewer and the VR panorama viewer under Robolectric against the test backend.
 * The image viewer gets two URLs, their captions and a start index. It shows an index/total
 * counter and each page's caption, toggles the text panel on a tap, and saves the current picture
 * with a toast naming the file. The panorama viewer gets a title, an image type, an image URL and
 * an MP3 URL. It draws the picture into the panorama view's first child and stops rendering when
 * the screen pauses.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppConfig;

/** Image viewer (swipe, caption, tap, save to the gallery) and VR panorama viewer. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @Test
    public void swipeCaptionAndSave() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_urls", new String[] {AppConfig.HOST + "/img/1.png", AppConfig.HOST + "/img/2.png"})
                .putExtra("image_contents", new String[] {"", "第二张"})
                .putExtra("image_index", 0);
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        TextView indicator = viewer.findViewById(R.id.indicator);
        // The counter reads position + 1 over the number of URLs: index 0 of 2 gives 1/2.
        assertEquals("1/2", indicator.getText().toString());
        assertEquals(View.GONE, viewer.findViewById(R.id.layout_scroll).getVisibility());

        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        assertEquals("第二张", ((TextView) viewer.findViewById(R.id.image_content)).getText().toString());

        View text = viewer.findViewById(R.id.layout_partoftext);
        // The panel's starting visibility is recorded, so the test only expects a tap on the page
        // to change it, whatever it was.
        int shown = text.getVisibility();
        ((ViewPager) viewer.findViewById(R.id.pager)).getChildAt(1).performClick();
        Jobs.await(() -> text.getVisibility() != shown);

        View save = viewer.findViewById(R.id.text_down);
        save.performClick();
        // Save disables its button until the picture is written and enables it again afterwards,
        // which is what the await waits for.
        assertFalse(save.isEnabled());
        Jobs.await(() -> save.isEnabled());
        // The saved file is named by digits followed by .jpg.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("已保存：\\d+\\.jpg"));
        assertEquals(View.VISIBLE, save.getVisibility());
    }

    @Test
    public void vrPanoramaShowsTheImage() {
        String mp3 = AppConfig.HOST + "/page/audio.mp3";
        // Registering the MP3 with a 30000 ms duration lets Robolectric's MediaPlayer prepare that
        // URL instead of failing on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrImgShowActivity.class)
                .putExtra("vrTitle", "全景广场").putExtra("vrImgType", "2")
                .putExtra("vrUrl", AppConfig.HOST + "/img/pano.png").putExtra("vrMp3", mp3);
        ActivityController<VrImgShowActivity> screen = Robolectric.buildActivity(VrImgShowActivity.class, intent).setup();
        VrImgShowActivity vr = screen.get();
        assertEquals("全景广场", ((TextView) vr.findViewById(R.id.title)).getText().toString());
        VrPanoramaView pano = vr.findViewById(R.id.vr_pano);
        // The picture is drawn into the panorama view's first child, an ImageView.
        ImageView shown = (ImageView) pano.getChildAt(0);
        Jobs.await(() -> shown.getDrawable() != null);
        // The loading indicator is hidden once the bitmap is in place.
        assertEquals(View.GONE, vr.findViewById(R.id.pb_loading).getVisibility());
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertTrue(pano.isRendering());

        // The controller is kept so the screen can be paused, and pausing stops the panorama
        // rendering.
        screen.pause();
        assertFalse(pano.isRendering());
    }
}
