// Stand-in for the Google VR panorama widget: shows the loaded bitmap flat (top half of an over-under stereo image); no VR rendering.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VrPanoramaView extends FrameLayout {
    private final ImageView imageView;
    private boolean rendering = true;

    public VrPanoramaView(Context context) {
        this(context, null);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * These setters ignore their argument, while the Google VR widget shows or hides the matching
     * button or turns touch tracking on or off.
     */
    public void setTouchTrackingEnabled(boolean enabled) {
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        if (bitmap != null && options != null && options.inputType == Options.TYPE_STEREO_OVER_UNDER && bitmap.getHeight() > 1) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);
        }
        imageView.setImageBitmap(bitmap);
    }

    public void resumeRendering() {
        rendering = true;
    }

    public void pauseRendering() {
        rendering = false;
    }

    public void shutdown() {
        rendering = false;
        imageView.setImageDrawable(null);
    }

    public boolean isRendering() {
        return rendering;
    }

    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;
        public int inputType = TYPE_MONO;
    }
}
