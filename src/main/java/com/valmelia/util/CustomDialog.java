/*
 * Only the Builder's colour differs: create() still returns a CustomDialog2, whose buttons take
 * the theme colour from UserPrefs.
 */
package com.valmelia.util;

import android.content.Context;

import unnamed.UserPrefs;

/** CustomDialog2 in the app's theme colour. */
public class CustomDialog extends CustomDialog2 {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog2.Builder {
        public Builder(Context context) {
            super(context, UserPrefs.getThemeColor(context));
        }
    }
}
