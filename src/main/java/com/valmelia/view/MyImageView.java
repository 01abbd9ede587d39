/*
 * Clips an AppCompatImageView's drawing to a rectangle whose corners can each have a different
 * radius. Radii come from styled XML attributes read in init, or from setRound at runtime.
 * onLayout stores the view size, and onDraw uses it with the radii to build a path and clip the
 * canvas before the image is drawn. The radius fields are the state these steps share, so values
 * set by setRound take effect at the next draw.
 */
package com.valmelia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.valmelia.xinfu.R;

public class MyImageView extends AppCompatImageView {
    private int defaultRadius = 0;

    /**
     * Pixel radii per corner; radius is the shared value that a corner left at zero falls back to.
     */
    private int radius, rightTopRadius, rightBottomRadius, leftTopRadius,
            leftBottomRadius;

    Path path;

    float width, height;

    public MyImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void init(Context context, AttributeSet attrs) {
        // Before API 18, canvas.clipPath is not supported under hardware acceleration, so on those
        // versions the view draws in a software layer.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Custom_Round_Image_View);

        // Attribute indices within Custom_Round_Image_View
        radius = mTypedArray.getDimensionPixelOffset(2, defaultRadius);
        leftTopRadius = mTypedArray.getDimensionPixelOffset(1,
                defaultRadius);
        rightTopRadius = mTypedArray.getDimensionPixelOffset(4,
                defaultRadius);
        rightBottomRadius = mTypedArray.getDimensionPixelOffset(3,
                defaultRadius);
        leftBottomRadius = mTypedArray.getDimensionPixelOffset(0,
                defaultRadius);

        // A corner still equal to zero takes the shared radius. For example, radius 10 with only
        // leftTop set to 4 gives corners 4, 10, 10, 10. A corner set to 0 explicitly also gets
        // radius.
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = radius;
        }
        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }
        mTypedArray.recycle();

    }

    /**
     * Parameters come in leftTop, rightTop, leftBottom, rightBottom order, which differs from the
     * field order. radius is reset to 0 because these values replace it.
     */
    public void setRound(int leftTop, int rightTop, int leftBottom,
                         int rightBottom) {
        this.radius = 0;
        this.leftTopRadius = leftTop;
        this.rightTopRadius = rightTop;
        this.rightBottomRadius = rightBottom;
        this.leftBottomRadius = leftBottom;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.width = getWidth();
        this.height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clip only when opposite corners fit side by side. A largest left radius of 20 and a
        // largest right radius of 30 need a width of at least 50; the height check is strict.
        int widthIsBigEnough = Math.max(leftTopRadius, leftBottomRadius)
                + Math.max(rightTopRadius, rightBottomRadius);
        int heightIsBigEnough = Math.max(leftTopRadius, rightTopRadius)
                + Math.max(leftBottomRadius, rightBottomRadius);
        if (width >= widthIsBigEnough && height > heightIsBigEnough) {
            // Each corner is a quadratic curve whose control point is the rectangle's corner,
            // traced clockwise from the top edge.
            path = new Path();
            path.moveTo(leftTopRadius, 0);
            path.lineTo(width - rightTopRadius, 0);
            path.quadTo(width, 0, width, rightTopRadius);
            path.lineTo(width, height - rightBottomRadius);
            path.quadTo(width, height, width - rightBottomRadius, height);
            path.lineTo(leftBottomRadius, height);
            path.quadTo(0, height, 0, height - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);
            canvas.clipPath(path);
        }
        // Clipping before the superclass draws keeps the image inside the path; when the size
        // check fails, the image draws unclipped.
        super.onDraw(canvas);

    }

}
