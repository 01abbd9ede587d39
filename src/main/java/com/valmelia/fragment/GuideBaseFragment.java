package com.valmelia.fragment;

import android.support.v4.app.Fragment;

/**
 * A page of the first-run guide, told when it becomes the current page and when it stops being it.
 */
public abstract class GuideBaseFragment extends Fragment {

    public abstract void onPageEnter();

    public abstract void onPageLeave();
}
