/*
 * Frame layout built in code that stacks a VideoView, a centred play label, and a translucent
 * bottom bar holding play/pause and full-screen labels. Both play labels share one toggle that
 * calls start() or pause() according to the VideoView's playing state. Those two methods keep the
 * bar text and the centre label in step. The full-screen label only rotates the Activity passed to
 * setOnFullScreenClickListener and does nothing when none is set.
 */
package com.valmelia.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Video player: the video with a centre play button and a bottom bar (play/pause, full screen).
 * A tap on the video pauses it when touch-for-pause is on.
 */
public class VideoPlayerView extends FrameLayout {
    private final VideoView videoView;
    private final TextView centerButton, playButton, fullScreenButton;
    private final LinearLayout bottomBar;
    private boolean showCenterButton = true, touchForPause;
    private Activity host;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        centerButton = label("▶");
        centerButton.setTextSize(40);
        addView(centerButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        bottomBar = new LinearLayout(context);
        bottomBar.setBackgroundColor(0x88000000);
        playButton = label("播放");
        fullScreenButton = label("全屏");
        bottomBar.addView(playButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(fullScreenButton);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        // Chooses the action from what the VideoView reports at tap time, not from the label text.
        OnClickListener toggle = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        };
        centerButton.setOnClickListener(toggle);
        playButton.setOnClickListener(toggle);
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video can only pause; resuming needs one of the play labels. With
                // touchForPause off, taps on the video are ignored.
                if (touchForPause && videoView.isPlaying()) {
                    pause();
                }
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    // Any requested orientation other than landscape, including unspecified,
                    // switches to landscape. Landscape switches back to portrait.
                    boolean landscape = host.getRequestedOrientation()
                            == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    host.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    /**
     * Builds each white label with 10 dp of padding on every side.
     */
    private TextView label(String text) {
        TextView label = new TextView(getContext());
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        return label;
    }

    /** The full-screen button turns the host screen between portrait and landscape. */
    public void setOnFullScreenClickListener(Activity host) {
        this.host = host;
    }

    public void isShowFullScreenBtn(boolean show) {
        fullScreenButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void isShowPlayerBottomBar(boolean show) {
        bottomBar.setVisibility(show ? VISIBLE : GONE);
    }

    public void isShowCenterPlayerBtn(boolean show) {
        showCenterButton = show;
        // The flag is kept for later pause() calls. The centre label shows now only if the setting
        // allows it and nothing is playing.
        centerButton.setVisibility(show && !videoView.isPlaying() ? VISIBLE : GONE);
    }

    public void isTouchForPause(boolean enable) {
        touchForPause = enable;
    }

    /**
     * Returns this so a call such as setPlayerPath(path).start() can be chained.
     */
    public VideoPlayerView setPlayerPath(String path) {
        videoView.setVideoPath(path);
        return this;
    }

    public void start() {
        videoView.start();
        playButton.setText("暂停");
        centerButton.setVisibility(GONE);
    }

    public void pause() {
        videoView.pause();
        playButton.setText("播放");
        // The centre label stays hidden on pause when isShowCenterPlayerBtn(false) was set.
        // start() hides it in every case.
        centerButton.setVisibility(showCenterButton ? VISIBLE : GONE);
    }

    public void onDestroy() {
        // Stops and releases the VideoView's player.
        videoView.stopPlayback();
    }
}
