// Stand-in for android-gif-drawable's GifDrawable: an animated Drawable whose frames Glide's pure-Java gifdecoder decodes.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;

public class GifDrawable extends Drawable implements Runnable {
    private final StandardGifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private boolean scheduled;

    public GifDrawable(byte[] bytes) throws IOException {
        decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            public void release(Bitmap bitmap) {
            }

            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            public void release(byte[] bytes) {
            }

            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            public void release(int[] array) {
            }
        });
        // A null array gives an IOException here, whereas the library's GifDrawable throws
        // NullPointerException for null bytes.
        if (bytes == null || decoder.read(bytes) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("not a GIF image");
        }
        decoder.advance();
        frame = decoder.getNextFrame();
        if (frame == null) {
            throw new IOException("GIF frame could not be decoded");
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
        if (!scheduled && decoder.getFrameCount() > 1) {
            scheduled = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(decoder.getNextDelay(), 20));
        }
    }

    /** shows the next frame */
    @Override
    public void run() {
        scheduled = false;
        // The decoder's advance wraps from the last frame back to the first, so the animation
        // repeats without end here, whereas the library's GifDrawable stops after the loop count
        // the GIF names.
        decoder.advance();
        Bitmap next = decoder.getNextFrame();
        if (next != null) {
            frame = next;
        }
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
