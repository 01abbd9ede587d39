package com.valmelia.fragment;

/** Last page of the first-run guide of the 18cnapp build: it opens the splash screen. */
public class Guide_CN_LastFragment extends GuideFristFragment {

    public Guide_CN_LastFragment() {
        page = 3;
        background = 0xFF7B1FA2;
        last = true;
    }
}
