package com.valmelia.fragment;

/** Last page of the first-run guide: it opens the splash screen. */
public class GuideLastFragment extends GuideFristFragment {

    public GuideLastFragment() {
        page = 3;
        background = 0xFFFB8C00;
        last = true;
    }
}
