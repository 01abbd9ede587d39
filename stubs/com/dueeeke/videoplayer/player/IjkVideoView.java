// Stand-in for the DKPlayer video view: plays its URL through android.widget.VideoView and reports its state.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class IjkVideoView extends FrameLayout {
    private final VideoView videoView;
    private String url;
    private boolean fullScreen;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String videoUrl) {
        url = videoUrl;
    }

    public void start() {
        if (url == null) {
            return;
        }
        VideoViewManager.instance().setCurrentVideoPlayer(this);
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
        fullScreen = false;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Only sets the flag here; DKPlayer's view also moves itself into a full-screen layout over
     * the window.
     */
    public void startFullScreen() {
        fullScreen = true;
    }

    public void stopFullScreen() {
        fullScreen = false;
    }
}
