// Stand-in for the PLDroidPlayer texture video view: plays through android.media.MediaPlayer on a TextureView.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

public class PLVideoTextureView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private MediaPlayer player;
    private Surface surface;
    private String path;
    private boolean prepared;
    private boolean startWanted;
    private boolean looping;
    private int aspectRatio;
    private long prepareStart;
    private View bufferingIndicator;
    private AVOptions options = new AVOptions();
    private PLOnInfoListener infoListener;
    private PLOnPreparedListener preparedListener;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAVOptions(AVOptions avOptions) {
        options = avOptions;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    /**
     * Only stored for getDisplayAspectRatio; the TextureView always fills this view, whereas
     * PLDroidPlayer fits or crops the video to the chosen mode.
     */
    public void setDisplayAspectRatio(int mode) {
        aspectRatio = mode;
    }

    public int getDisplayAspectRatio() {
        return aspectRatio;
    }

    public void setLooping(boolean loop) {
        looping = loop;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setVideoPath(String videoPath) {
        path = videoPath;
        open();
    }

    public String getVideoPath() {
        return path;
    }

    private void open() {
        release();
        if (path == null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                showBuffering(false);
                // Of the options only the start position is read; the prepare timeout, live
                // streaming and mediacodec keys have no effect here, unlike in PLDroidPlayer.
                int startPosition = options.getInteger(AVOptions.KEY_START_POSITION, 0);
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - prepareStart));
                }
                if (startWanted) {
                    mp.start();
                    // Reported as soon as playback starts, not when the first frame is actually
                    // drawn, as PLDroidPlayer reports it.
                    info(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (looping) {
                    info(PLOnInfoListener.MEDIA_INFO_LOOP_DONE);
                    mp.seekTo(0);
                    mp.start();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("PLVideoTextureView", "error " + what + " " + extra + " playing " + path);
                showBuffering(false);
                return true;
            }
        });
        try {
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setDataSource(path);
            prepareStart = SystemClock.elapsedRealtime();
            // The indicator shows only while preparing; PLDroidPlayer also shows it when playback
            // stalls to buffer.
            showBuffering(true);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("PLVideoTextureView", "cannot open " + path, e);
            showBuffering(false);
            release();
        }
    }

    private void info(int what) {
        if (infoListener != null) {
            infoListener.onInfo(what, 0);
        }
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void start() {
        startWanted = true;
        if (player == null) {
            open();
        } else if (prepared && !player.isPlaying()) {
            player.start();
            info(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START);
        }
    }

    public void pause() {
        startWanted = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player != null && player.isPlaying();
    }

    public void stopPlayback() {
        startWanted = false;
        release();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
