/*
 * Copies the stored title-bar background and font colours into three fields, set in onCreate so
 * subclasses can read them after super.onCreate.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the web screens: the title-bar colours.
 */
public class BaseWebActivity extends Activity {
    protected int titleBgColor;
    protected int titleTintColor;
    protected int titleIconColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeColors colors = new ThemeColors(this);
        // The title background takes the background colour, and both tint and icon fields share
        // the font colour.
        titleBgColor = colors.background;
        titleTintColor = colors.font;
        titleIconColor = colors.font;
    }
}
