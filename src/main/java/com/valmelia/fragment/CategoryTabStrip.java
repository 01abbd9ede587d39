package com.valmelia.fragment;

import android.content.Context;
import android.util.AttributeSet;

import com.valmelia.newslist.PagerSlidingTabStrip;

/** The tab strip of the video-on-demand category pages. */
public class CategoryTabStrip extends PagerSlidingTabStrip {

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
