package com.valmelia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that hold fragments (main shell, video lists): the theme colours.
 */
public class BaseFragmentActivity extends FragmentActivity {
    protected int themeColor;
    protected int titleTextColor;
    protected int titleBarColor;
    protected int titleBgColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeColors colors = new ThemeColors(this);
        themeColor = colors.theme;
        titleTextColor = colors.font;
        titleBarColor = colors.background;
        titleBgColor = colors.background;
    }
}
