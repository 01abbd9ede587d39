/*
 * A TextSwitcher that shows one line at a time. Once next() has run, each later text change slides
 * the new line in from below while the old one leaves upward.
 */
package com.valmelia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/** One-line text ticker: after next(), the following setText slides the new line up. */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view as the factory, so makeView() builds both child TextViews that
        // TextSwitcher alternates between.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView text = new TextView(getContext());
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setGravity(Gravity.CENTER_VERTICAL);
        return text;
    }

    /** Sets the slide-up animations for the next text change. */
    public void next() {
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        // Offsets are fractions of the child's own height. Going from 1 to 0 enters from one
        // height below, going from 0 to -1 exits one height above, and each move lasts 500 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }
}
