package com.valmelia.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the scanner and the dialog-styled download screen: the theme colour for dialogs and title.
 */
public class BaseOtherActivity extends Activity {
    protected int dialogStyle;
    protected int themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeColors colors = new ThemeColors(this);
        dialogStyle = colors.theme;
        themeColor = colors.theme;
    }
}
