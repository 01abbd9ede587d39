/*
 * Shows a short-lived points popup: a themed TextView reading "+N 积分" is placed in a PopupWindow
 * centred on the anchor's window. A main-thread handler dismisses the popup after 2000 ms if it is
 * still showing.
 */
package com.valmelia.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import unnamed.UserPrefs;

/** Shows "+N 积分" over a view for two seconds after points were awarded. */
public class show_score {

    /** flag: false at every call; the popup is the same either way. */
    public static void showPopWindows(Context context, View anchor, String points, boolean flag) {
        // A view that is not attached has no window token, and showAtLocation cannot show a popup
        // without one, so the method returns early; empty points also show nothing.
        if (TextUtils.isEmpty(points) || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TextView text = new TextView(context);
        text.setText("+" + points + " 积分");
        text.setTextSize(18);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        // This converts 12 dp to pixels: on a density-2 screen pad is 24, which gives 24 px on the
        // left and right and 12 px on the top and bottom.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setBackgroundColor(UserPrefs.getThemeColor(context));
        final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check covers a popup that was already closed by an outside touch, which
                // setOutsideTouchable allows.
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }, 2000);
    }
}
