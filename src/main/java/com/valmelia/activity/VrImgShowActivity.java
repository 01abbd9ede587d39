/*
 * Shows a panoramic image whose URL comes from the launching intent, along with a title, an image
 * type and an optional audio URL, and plays that audio while the screen is in the foreground. The
 * image is fetched as a bitmap with OkGo and loaded into the VR panorama view as mono or as
 * over-under stereo. Three flags tie the async work to the lifecycle: audioPrepared holds back
 * start and pause until the player is ready, resumed decides whether a just-prepared player starts
 * at once, and destroyed keeps a late image from reaching a view that has been shut down.
 */
package com.valmelia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.request.GetRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.xinfu.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class VrImgShowActivity extends BaseCompatActivity implements View.OnClickListener {
    private VrPanoramaView panoramaView;
    /**
     * Null when no audio URL was given or when setting the data source threw.
     */
    private MediaPlayer audioPlayer;
    private View loadingView;
    private boolean audioPrepared;
    private boolean resumed;
    private boolean destroyed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_vr_img_show);
        updateImgShowPage();
    }

    private void updateImgShowPage() {
        View layout = findViewById(R.id.layout_main_bg);
        View title = findViewById(R.id.layout_maintitle_bg);
        layout.setBackgroundColor(titleBarColor);
        title.setBackgroundColor(titleBarColor);
        initVrImgShow();
    }

    private void initVrImgShow() {
        panoramaView = (VrPanoramaView) findViewById(R.id.vr_pano);
        panoramaView.setTouchTrackingEnabled(true);
        panoramaView.setFullscreenButtonEnabled(true);
        panoramaView.setInfoButtonEnabled(false);
        panoramaView.setStereoModeButtonEnabled(false);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title_text = (TextView) findViewById(com.daasuu.ei.R.id.title);
        loadingView = findViewById(R.id.pb_loading);
        Intent intent = getIntent();
        String vrTitle = intent.getStringExtra("vrTitle");
        final String vrImgType = intent.getStringExtra("vrImgType");
        String vrUrl = intent.getStringExtra("vrUrl");
        String vrMp3 = intent.getStringExtra("vrMp3");
        title_text.setText(vrTitle);
        back.setColorFilter(titleTextColor);
        title_text.setTextColor(titleTextColor);

        // Audio preparation starts before the image request, so either one may finish first.
        initAudio(vrMp3);


        ((GetRequest) OkGo.get(vrUrl).cacheKey(vrUrl)).execute(new BitmapCallback() {

            @Override
            public void onSuccess(Bitmap bitmap, Call call, Response response) {
                // The callback can arrive after onDestroy has shut the view down; in that case the
                // bitmap is dropped.
                if (destroyed) {
                    return;
                }
                // The loading view is hidden when the image arrives or the request fails.
                loadingView.setVisibility(View.GONE);
                VrPanoramaView.Options viewOptions = new VrPanoramaView.Options();

                // "1" and any unknown value show one mono image, and "2" treats the bitmap as two
                // images stacked top and bottom. vrImgType must be present in the intent, since
                // equals is called on it.
                if (vrImgType.equals("1")) {
                    viewOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
                } else if (vrImgType.equals("2")) {
                    viewOptions.inputType = VrPanoramaView.Options.TYPE_STEREO_OVER_UNDER;
                } else {
                    viewOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
                }

                panoramaView.loadImageFromBitmap(bitmap, viewOptions);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void initAudio(String url) {
        if (!TextUtils.isEmpty(url)) {
            audioPlayer = new MediaPlayer();
            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                audioPlayer.setDataSource(this, Uri.parse(url));
                // prepareAsync() returns at once; playback starts once the source is ready.
                audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // If the screen is paused when preparation ends, playback waits, and
                        // onResume starts it later because audioPrepared is already set.
                        audioPrepared = true;
                        if (resumed) {
                            mp.start();
                        }
                    }
                });
                audioPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                audioPlayer.release();
                audioPlayer = null;
            }
        }
    }

    @Override
    public void onResume() {
        // Always call the superclass first.
        super.onResume();
        panoramaView.resumeRendering();
        resumed = true;
        // Calling start or pause on a MediaPlayer before it is prepared is an illegal state, so
        // both calls wait on audioPrepared.
        if (audioPlayer != null && audioPrepared) {
            audioPlayer.start();
        }
    }

    @Override
    public void onPause() {
        // Always call the superclass first.
        super.onPause();
        panoramaView.pauseRendering();
        resumed = false;
        if (audioPlayer != null && audioPrepared) {
            audioPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Always call the superclass first.
        super.onDestroy();
        // Set before the view is shut down, so a pending image callback returns early. stop is
        // only called on a prepared player, and release frees the player in either case.
        destroyed = true;
        panoramaView.shutdown();
        if (audioPlayer != null) {
            if (audioPrepared) {
                audioPlayer.stop();
            }
            audioPlayer.release();
        }
        audioPlayer = null;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item finishes the activity just as the back icon does; both paths
        // report the item to the analytics helper before returning.
        if (item.getItemId() == android.R.id.home) {
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean ret = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return ret;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
