package com.valmelia.qnvideo.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Control layer of a live-stream player, handed on when a player goes full screen. */
public class MediaController extends FrameLayout {

    public MediaController(Context context) {
        super(context);
    }
}
