// Stand-in for the JiaoZi player engine contract: Jzvd drives an engine subclass (the app's JZMediaIjk) through it.
package cn.jzvd;

import android.view.Surface;

/**
 * An engine plays jzvd.getUrl() (looping if jzvd.isLooping()): prepare() opens it and reports
 * jzvd.onPrepared() when ready; at the end it reports jzvd.onCompletion(), and errors and infos as
 * jzvd.onError(what, extra) / jzvd.onInfo(what, extra). Subclasses need a (Jzvd) constructor.
 */
public abstract class JZMediaInterface {
    public final Jzvd jzvd;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long timeMs);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);

    public abstract void release();
}
