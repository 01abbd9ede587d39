package com.valmelia.view;

import android.content.Context;
import android.util.AttributeSet;

/** Round image (avatar): the rounded image with each corner radius at half its size. */
public class MyRoundImageView extends MyImageView {

    public MyRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // MyImageView clips only when the radii leave room, so the radius stays just under half.
        int radius = (Math.min(w, h) - 1) / 2;
        setRound(radius, radius, radius, radius);
    }
}
