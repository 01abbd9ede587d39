/*
 * Draws a four-character captcha. getValidataAndSetImage picks new characters from CHARS, stores
 * them and invalidates the view. onDraw then paints a grey background, four random lines, forty
 * random points and the characters, each in a fresh random dark colour. Because the noise and
 * colours are drawn anew on every pass, each redraw looks different while the code stays the same.
 */
package com.valmelia.util.checkcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** Picture captcha: four random characters over noise lines and points. */
public class CheckView extends View {

    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The elements start as null, so onDraw shows only the background until the first call fills
     * them.
     */
    private String[] code = new String[4];

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws four new characters and returns them, one per element. */
    public String[] getValidataAndSetImage() {
        String[] next = new String[4];
        for (int i = 0; i < next.length; i++) {
            next[i] = String.valueOf(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = next;
        invalidate();
        return next;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.rgb(235, 235, 235));
        if (code[0] == null || w == 0 || h == 0) {
            return;
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h), paint);
        }
        for (int i = 0; i < 40; i++) {
            paint.setColor(randomColor());
            canvas.drawPoint(random.nextInt(w), random.nextInt(h), paint);
        }
        paint.setTextSize(h * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length; i++) {
            paint.setColor(randomColor());
            // Each character is centred on one of four equal slots, at 1/8, 3/8, 5/8 and 7/8 of
            // the width, and shifted left by a third of the text size. For w = 400 and h = 100 the
            // text size is 60, the first x is 50 − 20 = 30 and the baseline is at 70.
            canvas.drawText(code[i], w * (i * 2 + 1) / 8f - paint.getTextSize() / 3, h * 0.7f, paint);
        }
    }

    private int randomColor() {
        // Every channel stays below 150, which keeps the colours dark against the light grey
        // background.
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
