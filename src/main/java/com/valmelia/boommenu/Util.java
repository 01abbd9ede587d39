package com.valmelia.boommenu;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

public class Util {

    /** A drawable of its own (mutated), so recolouring it leaves other users of the resource alone. */
    public static Drawable getDrawable(View view, int id, Resources.Theme theme) {
        Drawable drawable = ResourcesCompat.getDrawable(view.getResources(), id, theme);
        return drawable == null ? null : drawable.mutate();
    }

    public static void setDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
