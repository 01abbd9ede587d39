/*
 * Dialog built in code as a white vertical panel. It holds a centred title when one is given, a
 * message set later through setMessage, and a row of two equal-width buttons. Callers reach the
 * cancel and confirm TextViews through BtnCancel() and BtnYes() to attach their own click
 * handling, since the dialog adds none.
 */
package com.valmelia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Notice with an optional title, a message and two buttons whose listeners the caller sets. */
public class PublicNoticeContentDialog extends Dialog {
    private final TextView messageView, btnCancel, btnYes;

    public PublicNoticeContentDialog(Context context, String title) {
        super(context);
        // This must come before setContentView so the window drops its system title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, e.g. 48 px at density 3, reused for the panel, message and button
        // padding.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        // A null or empty title adds no title view at all.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        btnCancel = new TextView(context);
        btnCancel.setText("取消");
        btnYes = new TextView(context);
        btnYes.setText("确定");
        btnYes.setTextColor(0xFF1E88E5);
        for (TextView button : new TextView[]{btnCancel, btnYes}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, pad / 2, 0, pad / 2);
            // Width 0 with weight 1 splits the row evenly between the two buttons.
            buttons.addView(button, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(root);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public TextView BtnCancel() {
        return btnCancel;
    }

    public TextView BtnYes() {
        return btnYes;
    }
}
