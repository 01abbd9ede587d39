package unnamed;

import android.content.Context;
import android.view.GestureDetector;

/** Gesture listener of the live-video list; it consumes no gesture. */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    public GestureHandler(Context context) {
    }
}
