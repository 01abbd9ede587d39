/*
 * Dialog built in code as a white centred column. It holds an optional warning mark, a title and
 * message that stay hidden until given text, and a row with a hidden cancel button and a confirm
 * button. Setters return the dialog so calls can be chained before show(). Both buttons go through
 * click(): a listener set for that button receives the dialog in place of the default close, while
 * a button without one simply dismisses.
 */
package com.valmelia.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert with a title, a message and a confirm button (plus an optional cancel button). A button
 * without its own listener just closes the dialog.
 */
public class MyAlertDialog extends Dialog {
    /**
     * Only this alert type adds the orange "!" mark. Any other value, including the 0 used by the
     * one-argument constructor, adds nothing.
     */
    public static final int WARNING_TYPE = 3;

    private final TextView titleView, contentView, cancelButton, confirmButton;
    private OnSweetClickListener cancelListener, confirmListener;

    public MyAlertDialog(Context context) {
        this(context, 0);
    }

    public MyAlertDialog(Context context, int alertType) {
        super(context);
        // This has to precede setContentView so the window shows no system title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        if (alertType == WARNING_TYPE) {
            TextView mark = new TextView(context);
            mark.setText("!");
            mark.setTextSize(32);
            mark.setTextColor(0xFFF8BB86);
            root.addView(mark);
        }
        titleView = addText(root, 19, Color.BLACK);
        contentView = addText(root, 15, Color.DKGRAY);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        root.addView(buttons);
        cancelButton = addButton(buttons, "取消", 0xFFD0D0D0, pad);
        // Stays hidden until showCancelButton(true) is called, so by default only the confirm
        // button shows.
        cancelButton.setVisibility(View.GONE);
        confirmButton = addButton(buttons, "确定", 0xFFAEDEF4, pad);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fields are read at click time, so a listener set after
                // construction, or even after show(), still applies.
                click(cancelListener);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(confirmListener);
            }
        });
        setContentView(root);
    }

    private TextView addText(LinearLayout parent, int size, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(size);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        // Each text view starts hidden; setTitleText and setContentText reveal them.
        text.setVisibility(View.GONE);
        parent.addView(text);
        return text;
    }

    private TextView addButton(LinearLayout parent, String label, int color, int pad) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        // At the 16 dp base, buttons get 32 dp of sideways padding, 8 dp of vertical padding, and
        // an 8 dp margin on each side.
        button.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad / 2, 0, pad / 2, 0);
        parent.addView(button, lp);
        return button;
    }

    /**
     * A listener replaces the dismissal, so it has to call dismiss() itself to close the dialog.
     * Passing null to either setter brings back dismiss-on-tap for that button.
     */
    private void click(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public MyAlertDialog setTitleText(String text) {
        titleView.setText(text);
        // Null hides the title; any other text, even an empty string, shows it.
        titleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public MyAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public MyAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public MyAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public MyAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public MyAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public MyAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(MyAlertDialog dialog);
    }
}
