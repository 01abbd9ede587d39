package com.valmelia.fragment;

/** Second page of the first-run guide of the 18cnapp build. */
public class Guide_CN_SecondFragment extends GuideFristFragment {

    public Guide_CN_SecondFragment() {
        page = 2;
        background = 0xFFC2185B;
    }
}
