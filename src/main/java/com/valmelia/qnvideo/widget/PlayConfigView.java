package com.valmelia.qnvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Panel of player settings over the live list; the screen keeps its touches from the list. */
public class PlayConfigView extends FrameLayout {

    public PlayConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
