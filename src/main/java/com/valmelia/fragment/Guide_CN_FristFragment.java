package com.valmelia.fragment;

/** First page of the first-run guide of the 18cnapp build. */
public class Guide_CN_FristFragment extends GuideFristFragment {

    public Guide_CN_FristFragment() {
        background = 0xFFD32F2F;
    }
}
