package com.valmelia.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the plain screens: the theme colours, read before the subclass builds its views.
 */
public class BaseActivity extends Activity {
    protected int color;
    protected int color_half;
    protected int color_tbb;
    protected int color_tbt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeColors colors = new ThemeColors(this);
        color = colors.theme;
        color_half = colors.vice;
        color_tbb = colors.background;
        color_tbt = colors.font;
    }
}
