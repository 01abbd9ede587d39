/*
 * Animates twenty red rectangles falling down the view. onSizeChanged scatters them across the
 * width and above the top, giving each a speed scaled to the view height. Each onDraw moves every
 * item by its speed times the real time since the previous frame and sends items past the bottom
 * back to the top. It then asks for the next animation frame, so the motion continues for as long
 * as the view keeps being drawn.
 */
package com.valmelia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.Random;

/** Red packets (small red cards) falling down the view at different speeds. */
public class FlakeView extends android.view.View {
    private static final int COUNT = 20;
    /**
     * Parallel arrays indexed by item: the top-left position in pixels and the fall speed in
     * pixels per second.
     */
    private final float[] x = new float[COUNT], y = new float[COUNT], speed = new float[COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private long lastTime;

    public FlakeView(Context context) {
        super(context);
        paint.setColor(0xFFE53935);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < COUNT; i++) {
            x[i] = random.nextFloat() * w;
            // Start heights go up to one view height above the top, so items enter one after
            // another instead of all together.
            y[i] = -random.nextFloat() * h;
            // Speed ranges from a quarter to three quarters of the height per second. With h = 800
            // that is 200 to 600 px/s, so an item takes between about 1.3 and 4 seconds to cross
            // the view.
            speed[i] = h / 4f + random.nextFloat() * h / 2f; // pixels per second
        }
        lastTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // Moving by elapsed time rather than a fixed step per frame keeps the fall speed the same
        // at any frame rate.
        float seconds = (now - lastTime) / 1000f;
        lastTime = now;
        float size = 12 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < COUNT; i++) {
            y[i] += speed[i] * seconds;
            if (y[i] > getHeight()) {
                // The restart point is two sizes above the top, so the whole card, 1.4 sizes tall,
                // is hidden before it falls back in.
                y[i] = -size * 2;
                x[i] = random.nextFloat() * getWidth();
            }
            canvas.drawRect(x[i], y[i], x[i] + size, y[i] + size * 1.4f, paint);
        }
        postInvalidateOnAnimation();
    }
}
