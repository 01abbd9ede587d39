package com.valmelia.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

/** Builds one wide boom button (a rounded bar with a line of text, or a picture). */
public class HamButtonBuilder {
    private static final int NORMAL_COLOR = 0xFFFF7043;

    public TextView build(Context context, CharSequence text) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setSingleLine(true);
        int pad = (int) (16 * density);
        button.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(NORMAL_COLOR);
        bg.setCornerRadius(6 * density);
        button.setBackground(bg);
        return button;
    }

    /** A button that shows a picture (an entry with no title), its height following the picture. */
    public ImageView buildPicture(Context context, String picture) {
        ImageView button = new ImageView(context);
        button.setAdjustViewBounds(true);
        new BitmapUtils(context).display(button, picture);
        return button;
    }
}
