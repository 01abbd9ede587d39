/*
 * The Builder collects texts and listeners, and create() builds the whole layout in code. The
 * result is a white vertical panel with an optional title and message, then a right-aligned row of
 * buttons. Each button is a coloured TextView that calls its listener with this dialog and the
 * matching BUTTON_ constant.
 */
package com.valmelia.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Message dialog with a title, a message and up to two buttons in the given colour. */
public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context) {
        super(context);
    }

    /** Holds the texts; create() makes a new dialog each time, so one builder serves many messages. */
    public static class Builder {
        private final Context context;
        /**
         * Sets the text colour of the buttons only; the title and message use fixed colours.
         */
        private final int color;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context, int color) {
            this.context = context;
            this.color = color;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog2 create() {
            CustomDialog2 dialog = new CustomDialog2(context);
            // Must come before setContentView, or the window rejects the feature request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp in pixels, e.g. 48 px at density 3; the bottom padding is half of that.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(pad, pad, pad, pad / 2);
            // Title and message are skipped when null or empty, but a button appears for any
            // non-null text, even "".
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = text(title, Color.BLACK, 18, pad);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                layout.addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                layout.addView(text(message, Color.DKGRAY, 16, pad));
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // Added first, so the negative button sits to the left of the positive one.
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, pad));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, pad));
            }
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * sp goes to setTextSize, which reads it as scaled pixels; the bottom padding spaces the
         * blocks apart.
         */
        private TextView text(String s, int textColor, int sp, int pad) {
            TextView view = new TextView(context);
            view.setText(s);
            view.setTextColor(textColor);
            view.setTextSize(sp);
            view.setPadding(0, 0, 0, pad / 2);
            return view;
        }

        private TextView button(final CustomDialog2 dialog, String s, final DialogInterface.OnClickListener listener,
                                final int which, int pad) {
            TextView view = text(s, color, 16, pad);
            // Replaces the bottom-only padding from text() to give the button a larger touch area.
            view.setPadding(pad, pad / 2, pad, pad / 2);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener takes over closing, so the dialog stays open unless the listener
                    // dismisses it. With no listener, the click just dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return view;
        }
    }
}
