package com.valmelia.fragment;

/** Second page of the first-run guide. */
public class GuideSecondFragment extends GuideFristFragment {

    public GuideSecondFragment() {
        page = 2;
        background = 0xFF43A047;
    }
}
