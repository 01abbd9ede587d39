// Stand-in for the JiaoZi video player view: holds the video, shows a texture and drives the engine class it is given.
package cn.jzvd;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

public abstract class Jzvd extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    private static Jzvd current;
    private static int textureRotation;
    private static int videoImageDisplayType;

    private String url;
    private String title;
    private int screen;
    private Class mediaInterfaceClass;
    private boolean looping;
    private int state = STATE_IDLE;
    private JZMediaInterface mediaInterface;
    private TextureView textureView;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setTextureViewRotation(int rotation) {
        textureRotation = rotation;
        if (current != null && current.textureView != null) {
            current.textureView.setRotation(rotation);
        }
    }

    public static void setVideoImageDisplayType(int type) {
        videoImageDisplayType = type;
    }

    public static int getVideoImageDisplayType() {
        return videoImageDisplayType;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.reset();
            current = null;
        }
    }

    public void setUp(String url, String title, int screen, Class mediaInterfaceClass) {
        this.url = url;
        this.title = title;
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        state = STATE_NORMAL;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public int getState() {
        return state;
    }

    public JZMediaInterface getMediaInterface() {
        return mediaInterface;
    }

    public void startVideo() {
        if (current != null && current != this) {
            releaseAllVideos();
        }
        current = this;
        try {
            mediaInterface = (JZMediaInterface) mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (Exception e) {
            Log.e("Jzvd", "cannot create the media engine " + mediaInterfaceClass, e);
            state = STATE_ERROR;
            return;
        }
        textureView = new TextureView(getContext());
        textureView.setRotation(textureRotation);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        state = STATE_PREPARING;
        mediaInterface.prepare();
    }

    public void onPrepared() {
        if (state == STATE_PREPARING && mediaInterface != null) {
            mediaInterface.start();
            state = STATE_PLAYING;
        }
    }

    public void onCompletion() {
        state = STATE_AUTO_COMPLETE;
    }

    public void onError(int what, int extra) {
        Log.e("Jzvd", "error " + what + " " + extra + " playing " + url);
        state = STATE_ERROR;
    }

    public void onInfo(int what, int extra) {
    }

    private void reset() {
        if (mediaInterface != null) {
            mediaInterface.release();
            mediaInterface = null;
        }
        if (textureView != null) {
            removeView(textureView);
            textureView = null;
        }
        state = STATE_NORMAL;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaInterface != null) {
            mediaInterface.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
