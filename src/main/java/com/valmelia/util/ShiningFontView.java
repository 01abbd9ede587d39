/*
 * Animates a shine across a TextView: onSizeChanged puts a three-colour gradient on the text
 * paint, and each onDraw shifts that gradient and schedules the next frame 100 ms later while the
 * view is shown.
 */
package com.valmelia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/** Loading label whose text shines: a light band sweeps across it while it is shown. */
public class ShiningFontView extends TextView {
    private LinearGradient gradient;
    private final Matrix matrix = new Matrix();
    private int translate;

    public ShiningFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            int color = getCurrentTextColor();
            // The band spans x from -w to 0, so at offset 0 it sits just left of the text; both
            // ends use the text colour and white is in the middle.
            gradient = new LinearGradient(-w, 0, 0, 0, new int[]{color, 0xFFFFFFFF, color},
                    null, Shader.TileMode.CLAMP);
            getPaint().setShader(gradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradient != null && isShown()) {
            // The offset steps by a tenth of the width and wraps at twice the width: for w = 200
            // it runs 20, 40 … 380, 0, so the band crosses the text and then moves a further width
            // off the right before it restarts.
            translate = (translate + getWidth() / 10) % (2 * getWidth());
            matrix.setTranslate(translate, 0);
            gradient.setLocalMatrix(matrix);
            postInvalidateDelayed(100);
        }
    }
}
