/*
 * Makes drawables in given colours: a rounded background that changes colour while pressed, and a
 * resource icon tinted in one colour.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/** Button backgrounds in the theme colours, and tinted icons. */
public final class ShapeUtils {

    private ShapeUtils() {
    }

    /** Rounded background: normalColor, pressedColor while pressed. */
    public static Drawable createRoundBackground(int normalColor, int pressedColor, float radius) {
        StateListDrawable states = new StateListDrawable();
        // Order matters here. A StateListDrawable uses the first state that matches, and the empty
        // set matches every state, so the pressed entry must be added first.
        states.addState(new int[]{android.R.attr.state_pressed}, round(pressedColor, radius));
        states.addState(new int[]{}, round(normalColor, radius));
        return states;
    }

    /** The drawable resource drawn in one colour. */
    public static Drawable tintDrawable(Context context, int drawableRes, int color) {
        // mutate() gives this drawable its own state, so tinting it leaves other drawables from
        // the same resource unchanged; wrap lets the tint apply on older platform versions.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    private static GradientDrawable round(int color, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        return shape;
    }
}
