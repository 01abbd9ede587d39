package com.valmelia.activity;

import android.content.Context;

import unnamed.UserPrefs;

/**
 * The four theme colours stored by the module list (theme, pressed, title-bar background, title text),
 * read once for the base screens, which hand them on under their own field names.
 */
public class ThemeColors {
    public final int theme;
    public final int vice;
    public final int background;
    public final int font;

    public ThemeColors(Context context) {
        theme = UserPrefs.getThemeColor(context);
        vice = UserPrefs.getViceColor(context, null);
        background = UserPrefs.getBackgroundColor(context);
        font = UserPrefs.getFontColor(context);
    }
}
