/*
 * Copies the four stored theme colours onto seven fields named for their uses, filled in onCreate
 * so subclass code after super.onCreate can read them.
 */
package com.valmelia.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the login and nearby-shop screens: the theme colours.
 */
public class BaseCompatActivity extends AppCompatActivity {
    protected int themeColor;
    protected int themePressedColor;
    protected int titleBarColor;
    protected int bgColor;
    protected int titleTextColor;
    protected int tintColor;
    protected int themeTextColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeColors colors = new ThemeColors(this);
        themeColor = colors.theme;
        themePressedColor = colors.vice;
        // Title bar and page background share one colour, and the title text, tint and theme text
        // fields all take the font colour.
        titleBarColor = colors.background;
        bgColor = colors.background;
        titleTextColor = colors.font;
        tintColor = colors.font;
        themeTextColor = colors.font;
    }
}
