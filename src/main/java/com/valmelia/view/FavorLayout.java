/*
 * Overlay that floats a pink heart up from its bottom centre on each addFavor() call. Each call
 * adds its own Heart child and drives it with a two-second ValueAnimator from 0 to 1. The animator
 * moves, sways and fades the heart, then removes it when finished, so several hearts can rise at
 * the same time.
 */
package com.valmelia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

/** Layer over a video: addFavor() sends up a heart that drifts upwards and fades out. */
public class FavorLayout extends RelativeLayout {
    private final Random random = new Random();

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        final Heart heart = new Heart(getContext());
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        // Random sideways amplitude of up to a quarter of the layout width either way; a width of
        // 800 gives -200 to 200 px. Because the sway is multiplied by sin(t·π), it starts and ends
        // on the centre line and peaks mid-flight.
        final float drift = (random.nextFloat() - 0.5f) * getWidth() / 2;
        final float rise = getHeight() * 0.8f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                heart.setTranslationY(-rise * t);
                heart.setTranslationX(drift * (float) Math.sin(t * Math.PI));
                heart.setAlpha(1f - t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each finished heart keeps spent children from piling up in the layout.
                removeView(heart);
            }
        });
        animator.start();
    }

    private static class Heart extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        Heart(Context context) {
            super(context);
            paint.setColor(0xFFFF4081);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight();
            path.reset();
            path.moveTo(w / 2, h);
            // Two cubic curves run from the bottom tip to a point a quarter down from the top.
            // Their control points bulge past the left and right edges to form the two lobes.
            path.cubicTo(-w / 4, h / 2, w / 4, -h / 4, w / 2, h / 4);
            path.cubicTo(w * 3 / 4, -h / 4, w * 5 / 4, h / 2, w / 2, h);
            canvas.drawPath(path, paint);
        }
    }
}
