package com.valmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

    /** A plain page of the new screens: a vertical root whose first child is the title bar (back word, title). */
    public static LinearLayout page(final Activity activity, CharSequence title, int barColor, int textColor) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(barColor);
        TextView back = new TextView(activity);
        back.setText("返回");
        back.setTextColor(textColor);
        back.setPadding(30, 30, 30, 30);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        bar.addView(back);
        TextView text = new TextView(activity);
        text.setText(title);
        text.setTextColor(textColor);
        text.setTextSize(17);
        bar.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        return root;
    }
}
