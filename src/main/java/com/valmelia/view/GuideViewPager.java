package com.valmelia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the first-run guide pages. */
public class GuideViewPager extends ViewPager {

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
