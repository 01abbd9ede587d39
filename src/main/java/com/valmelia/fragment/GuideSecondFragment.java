package com.valmelia.fragment;

/** Second page of the first-run guide. */
public class GuideSecondFragment extends GuideFristFragment {

    public GuideSecondFragment() {
        page = 2;
        words = "生活服务 随时随地";
        background = 0xFF43A047;
    }
}
