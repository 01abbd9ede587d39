/*
 * Draws one dot per colour, each centred in an equal-width slot. It redraws every animation frame
 * while shown, which keeps the dots bouncing.
 */
package com.valmelia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Loading indicator: a row of dots in the given colours that bounce one after the other. */
public class MonIndicator extends View {
    private int[] colors = {0xFFCCCCCC};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = colors.length;
        float step = getWidth() / (float) n;
        // The radius is a quarter of the smaller of slot width and view height. The lift reaches
        // its full value when a dot touches the top edge.
        float radius = Math.min(step, getHeight()) / 4;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < n; i++) {
            // Each dot runs a 600 ms cycle that lags the previous dot by 0.15 of a cycle. Only the
            // positive half of the sine lifts a dot, so it rests for half of each cycle.
            double phase = (time / 600.0 - i * 0.15) * 2 * Math.PI;
            float lift = (float) Math.max(0, Math.sin(phase)) * (getHeight() / 2f - radius);
            paint.setColor(colors[i]);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f + radius - lift, radius, paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
