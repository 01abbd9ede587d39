package com.valmelia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Verification-code button: start() disables it and counts the seconds down ("<n>" + textAfter),
 * then it shows textBefore again and is enabled.
 */
public class TimeButton extends Button {
    private String textAfter = "";
    private String textBefore = "";
    private long lenght = 60 * 1000;
    private long remaining;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining -= 1000;
            if (remaining <= 0) {
                setText(textBefore);
                setEnabled(true);
            } else {
                setText(remaining / 1000 + textAfter);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton setTextAfter(String text) {
        textAfter = text;
        return this;
    }

    public TimeButton setTextBefore(String text) {
        textBefore = text;
        setText(text);
        return this;
    }

    /** Length of the countdown in milliseconds. */
    public TimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }

    public void start() {
        handler.removeCallbacks(tick);
        remaining = lenght;
        setEnabled(false);
        setText(remaining / 1000 + textAfter);
        handler.postDelayed(tick, 1000);
    }

    /** Stops the countdown, e.g. when the screen is destroyed. */
    public void clear() {
        handler.removeCallbacks(tick);
    }
}
