// Stand-in for the DKPlayer manager: knows the playing video view, releases it and leaves full screen on back.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static final VideoViewManager instance = new VideoViewManager();
    private IjkVideoView current;

    public static VideoViewManager instance() {
        return instance;
    }

    void setCurrentVideoPlayer(IjkVideoView player) {
        if (current != null && current != player) {
            current.stopPlayback();
        }
        current = player;
    }

    public IjkVideoView getCurrentVideoPlayer() {
        return current;
    }

    public void releaseVideoPlayer() {
        if (current != null) {
            current.stopPlayback();
            current = null;
        }
    }

    /** True when the back press was used to leave full screen. */
    public boolean onBackPressed() {
        if (current != null && current.isFullScreen()) {
            current.stopFullScreen();
            return true;
        }
        return false;
    }
}
